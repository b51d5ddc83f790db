/*
 * Helpers shared by the screens: SMS texts carrying map links built from the last saved location,
 * SIM id lookup, phone locking through the device admin, distance between two points, and small
 * view tasks.
 */
package welralio.location.tracker.findmylostphone.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.reciever.AdminReciever;
import welralio.location.tracker.findmylostphone.screen.TrackMeScreen;

public class Utils {

    public static boolean isConnected(Context context) {
        return JsonUtils.isNetworkAvailable(context);
    }

    // An empty number is skipped: anti-theft's second number is optional.
    public static void sendSMS(String number, String text) {
        if (TextUtils.isEmpty(number))
            return;
        // Passes no sent or delivery intents, so the caller is not told about failures.
        SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
    }

    // SmsListener parses exactly this text on the receiving phone.
    public static String getLocationSMSDetails(Context context) {
        // For example, latitude 12.5 and longitude 77.6 give "daddr=12.5,77.6" at the end of the
        // text.
        return "Mobile location:\n https://maps.google.com/maps?daddr="
                + AppPreferences.getLatitude(context) + "," + AppPreferences.getLongitude(context);
    }

    public static String getSimId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimSerialNumber needs READ_PHONE_STATE. Without it the SecurityException is
            // caught and "noSim" is returned, the same as for an empty serial.
            String simId = manager.getSimSerialNumber();
            if (!TextUtils.isEmpty(simId))
                return simId;
        } catch (SecurityException ignored) {
        }
        return "noSim";
    }

    // Not in the form SmsListener stores: these texts are not a point of a route.
    private static String getMapLink(Context context) {
        return "https://maps.google.com/maps?q=" + AppPreferences.getLatitude(context) + ","
                + AppPreferences.getLongitude(context);
    }

    public static String getTheftNotificationSMSdetails(Context context) {
        // Reads the SIM id of the card in the phone now.
        return "The SIM of my phone was changed. New SIM: " + getSimId(context) + "\n" + getMapLink(context);
    }

    public static void getStolenPhoneDetails(Context context, String number) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is that of the network the phone is registered on now.
        sendSMS(number, "Phone: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nSIM: " + getSimId(context)
                + "\nOperator: " + manager.getNetworkOperatorName() + "\n" + getMapLink(context));
    }

    public static void lockPhone(Context context, String code) {
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(context, AdminReciever.class);
        // Without active admin rights the method does nothing and reports nothing.
        if (manager.isAdminActive(admin)) {
            // Flag 0 adds no reset options. The code becomes the screen lock before lockNow locks
            // the phone.
            manager.resetPassword(code, 0);
            manager.lockNow();
        }
    }

    public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        // Distance in metres. With a one-element array only the distance is written; longer arrays
        // also receive bearings.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    public static Bitmap createDrawableFromView(Context context, View view) {
        return TrackMeScreen.createDrawableFromView(context, view);
    }

    public static boolean hasText(Context context, EditText editText) {
        // Input made only of whitespace counts as empty and marks the field "Required". The text
        // itself is not trimmed.
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError("Required");
            return false;
        }
        return true;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = new View(activity);
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
