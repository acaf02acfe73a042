/*
 * Joins Build.MANUFACTURER and Build.MODEL with a single space to name the device.
 */
package tr.com.dramevo.root.customs;

import android.os.Build;

public class DeviceName {

    // The device's manufacturer and model, e.g. "samsung SM-G960F".
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
