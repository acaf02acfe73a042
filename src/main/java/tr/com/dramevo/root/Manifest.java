/*
 * Holds the custom C2D_MESSAGE permission name as a constant.
 */
package tr.com.dramevo.root;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "tr.com.dramevo.root.permission.C2D_MESSAGE";
    }
}
