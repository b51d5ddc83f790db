package welralio.location.tracker.findmylostphone;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import welralio.location.tracker.findmylostphone.services.LocationService;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone would give the app: permissions, the GPS provider, incoming SMS; and a clean
 * process for each test (the app and its stand-ins keep static state).
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void freshProcess() {
        LocationService.mContext = null;
        LocationService.run = null;
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(
                welralio.location.tracker.findmylostphone.utils.ActivityStackManager.class, "mStackManager", null);
        shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    public static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
    }

    public static void setGps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets that much time pass on the main looper, running the timers that fall due. */
    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    public static welralio.location.tracker.findmylostphone.models.SpecialPlaceModel specialPlace(double lat, double lng) {
        welralio.location.tracker.findmylostphone.models.SpecialPlaceModel model =
                new welralio.location.tracker.findmylostphone.models.SpecialPlaceModel();
        model.setLatitude(lat);
        model.setLongitude(lng);
        return model;
    }

    /** The text of the map stand-in's panel in the fragment with that id. */
    public static String mapText(FragmentActivity activity, int fragmentId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(fragmentId);
        return ((TextView) fragment.getView()).getText().toString();
    }

    /** Taps the button with that text (for buttons that the layouts give no id). */
    public static void clickButton(android.app.Activity activity, String text) {
        java.util.ArrayList<android.view.View> views = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : views) {
            if (view instanceof android.widget.Button && text.contentEquals(((android.widget.Button) view).getText())) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** An SMS_RECEIVED broadcast carrying one SMS-DELIVER PDU (UCS-2 text, up to 70 chars). */
    public static Intent smsReceived(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                       // no SMSC
        pdu.write(0x04);                       // SMS-DELIVER
        pdu.write(from.length());              // sender digits
        pdu.write(0x81);                       // unknown type, ISDN plan
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write((Character.digit(digits.charAt(i + 1), 16) << 4) | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);                       // protocol id
        pdu.write(0x08);                       // UCS-2
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0x43, 0x00, 0x00}, 0, 7); // time stamp
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
    }
}
