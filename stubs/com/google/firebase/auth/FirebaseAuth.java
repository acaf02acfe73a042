// Stand-in for Firebase Auth: Google's sign-in service needs Google Play services and Google's
// servers, which no machine here has. Only the members that the app calls; signing in does nothing.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Void here; Firebase's returns a Task<AuthResult>.
     */
    public void signInAnonymously() {
    }
}
