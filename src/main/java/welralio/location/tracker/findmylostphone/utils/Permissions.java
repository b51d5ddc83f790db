/*
 * Checks and requests the location, phone state and SMS permissions. getMultiplePermissions asks
 * in one request only for the permissions not yet granted, and the result comes back in the
 * activity's onRequestPermissionsResult with the given request code.
 */
package welralio.location.tracker.findmylostphone.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS
    };

    public static void getMultiplePermissions(Activity activity, int requestCode) {
        ArrayList<String> needed = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!isGranted(activity, permission))
                needed.add(permission);
        }
        // When all five are already granted, no request is made and no result callback arrives.
        if (!needed.isEmpty())
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), requestCode);
    }

    public static boolean hasLocationPermissions(Context context) {
        // Both fine and coarse location must be granted; either one alone gives false.
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasSMSPermission(Context context) {
        return isGranted(context, Manifest.permission.SEND_SMS)
                && isGranted(context, Manifest.permission.RECEIVE_SMS);
    }

    private static boolean isGranted(Context context, String permission) {
        // On releases without runtime permissions, permissions declared in the manifest report as
        // granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
