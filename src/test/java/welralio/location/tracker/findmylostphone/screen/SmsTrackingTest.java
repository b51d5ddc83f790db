/*
 * Tests the SMS tracking features end to end under Robolectric. TrackMyPhoneOffline saves a number
 * and interval and starts LocationService, which texts LINK plus the saved coordinates on a timer
 * until sharing is switched off. Incoming location texts, sent as broadcasts, are stored per
 * sender in DatabaseHandler. ScreenLayout3 lists the stored senders and opens TrackMeScreen, which
 * draws the chosen sender's points on the map. Time is advanced with idle and idleFor, and sent
 * texts are checked through ShadowSmsManager's last-message record, which is cleared between
 * checks.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout3;
import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.databases.DatabaseHandler;
import welralio.location.tracker.findmylostphone.models.LocationDataModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.services.LocationService;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welralio.location.tracker.findmylostphone.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class SmsTrackingTest {

    /**
     * Prefix of a location text. Sent texts are expected to start with it, and received texts must
     * carry it to be stored, each time followed by "lat,lng".
     */
    private static final String LINK = "Mobile location:\n https://maps.google.com/maps?daddr=";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshProcess();
    }

    /**
     * Builds the sharing screen and enters the number by calling setText on the view found at
     * text_field_boxes1.
     */
    private TrackMyPhoneOffline openSharing(String number) {
        TrackMyPhoneOffline activity = Robolectric.buildActivity(TrackMyPhoneOffline.class).setup().get();
        ((TextView) activity.findViewById(R.id.text_field_boxes1)).setText(number);
        return activity;
    }

    /**
     * Writes a row straight into DatabaseHandler without going through the SMS receiver.
     * Coordinates are kept as strings.
     */
    private void store(String number, String lat, String lng) {
        LocationDataModel row = new LocationDataModel();
        row.setNumber(number);
        row.setLatitude(lat);
        row.setLongitude(lng);
        new DatabaseHandler(app).addNewLocationData(row);
    }

    private static List<String> described(List<LocationDataModel> rows) {
        List<String> numbers = new ArrayList<>();
        for (LocationDataModel row : rows) {
            numbers.add(row.getNumber() + "@" + row.getLatitude() + "," + row.getLongitude());
        }
        return numbers;
    }

    @Test
    public void shareBySmsTextsTheNumberEveryIntervalUntilStopped() {
        grantAll();
        setGps(true);
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        // Clearing first makes the later null check see only texts sent during this test.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        TrackMyPhoneOffline activity = openSharing("5551234");
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        ((SwitchCompat) activity.findViewById(R.id.enableSw)).setChecked(true);
        // Runs the callbacks posted by the selection and switch changes before the start button is
        // pressed.
        idle();

        activity.findViewById(R.id.trackingBtn).performClick();
        // The click only records the service intent. The test creates LocationService itself from
        // that intent so its timer actually runs.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, service).create();

        assertEquals("5551234", AppPreferences.getNumberToSendLocation(app));
        assertEquals(60, AppPreferences.getSecToSendLocation(app));
        assertTrue(AppPreferences.isTrackMe(app));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 321 is the ongoing notice that names the number being sent to.
        assertEquals("Sending Location to 5551234", shadowOf(notifications).getNotification(321)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // No text arrives at 59 seconds but one does at 60. The first send therefore waits a full
        // interval instead of happening at start.
        idleFor(59);
        assertNull(sms.getLastSentTextMessageParams());
        idleFor(1);
        assertEquals("5551234", sms.getLastSentTextMessageParams().getDestinationAddress());
        // The saved latitude 31.5 and longitude 74.3 are appended to LINK as "31.5,74.3".
        assertEquals(LINK + "31.5,74.3", sms.getLastSentTextMessageParams().getText());

        // A second press on the same button stops sharing. The next 120 seconds, two whole
        // intervals, must then send nothing, clear the flag and remove notification 321.
        activity.findViewById(R.id.trackingBtn).performClick();
        sms.clearLastSentTextMessageParams();
        idleFor(120);

        assertFalse(AppPreferences.isTrackMe(app));
        assertNull(shadowOf(notifications).getNotification(321));
        assertNull(sms.getLastSentTextMessageParams());
    }

    @Test
    public void startRefusesAnEmptyNumberAndAsksForGpsWhenItIsOff() {
        grantAll();
        setGps(false);
        TrackMyPhoneOffline activity = openSharing("");
        TextFieldBoxes number = activity.findViewById(R.id.text_field_boxes1);

        activity.findViewById(R.id.trackingBtn).performClick();
        // The empty number is refused before the GPS check: an error is set on the field and no
        // dialog appears.
        assertEquals("Invalid Phone Number", number.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        number.setText("5551234");
        activity.findViewById(R.id.trackingBtn).performClick();
        // With a valid number but GPS off, a dialog is shown instead, and the tracking flag stays
        // off.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(AppPreferences.isTrackMe(app));
        // The dialog's positive button opens the system location settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // With GPS still off, turning the switch on is undone at once and a new GPS dialog, not
        // the earlier one, is shown.
        SwitchCompat enable = activity.findViewById(R.id.enableSw);
        enable.setChecked(true);
        assertFalse(enable.isChecked());
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void intervalChoicesMapSpinnerPositionsToSecondsAndBack() {
        grantAll();
        setGps(true);
        // Interval in seconds for each spinner position, from position 0 (30 s) to position 6
        // (3600 s).
        int[] seconds = {30, 60, 300, 600, 900, 1800, 3600};
        int shown = 0;
        // The loop runs from the last position down. Each fresh screen is expected to show the
        // position chosen in the previous pass, which proves the saved interval is restored. The
        // first pass expects 0 because nothing has been saved yet.
        for (int position = seconds.length - 1; position >= 0; position--) {
            TrackMyPhoneOffline activity = openSharing("5551234");
            Spinner spinner = activity.findViewById(R.id.spinner);
            assertEquals(shown, spinner.getSelectedItemPosition());
            spinner.setSelection(position);
            idle();
            // Start then stop: the interval is saved while tracking is left off for the next pass.
            activity.findViewById(R.id.trackingBtn).performClick();
            activity.findViewById(R.id.trackingBtn).performClick();
            assertEquals(seconds[position], AppPreferences.getSecToSendLocation(app));
            shown = position;
        }
        // After the final pass chooses position 0, a new screen with an empty number still shows
        // position 0.
        assertEquals(0, ((Spinner) openSharing("").findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void locationSmsIsStoredForItsSender() {
        // A text with LINK and coordinates produces exactly one row for its sender.
        app.sendBroadcast(smsReceived("5551234", LINK + "31.5,74.3"));
        idle();

        assertEquals(asList("5551234@31.5,74.3"), described(new DatabaseHandler(app).getAllLocations("5551234")));
    }

    @Test
    public void smsWithoutTheLocationLinkIsNotStored() {
        // A plain message and a maps link in another form are both ignored, so only texts carrying
        // the exact LINK prefix are stored.
        app.sendBroadcast(smsReceived("5551234", "See you at 5, near the park"));
        app.sendBroadcast(smsReceived("5551234", "https://maps.google.com/?q=31.5,74.3"));
        idle();

        assertTrue(new DatabaseHandler(app).getAllLocations().isEmpty());
    }

    @Test
    public void databaseListsOneRowPerNumberAndEachNumbersPointsInOrder() {
        // Rows are interleaved on purpose: 5550002 is stored first, then 5550001, then two more
        // for 5550002.
        store("5550002", "1.0", "2.0");
        store("5550001", "5.0", "6.0");
        store("5550002", "1.1", "2.1");
        store("5550002", "1.2", "2.2");
        DatabaseHandler database = new DatabaseHandler(app);

        List<String> senders = new ArrayList<>();
        for (LocationDataModel row : database.getAllLocations()) {
            senders.add(row.getNumber());
        }
        // The no-argument query gives one row per number, with 5550001 before 5550002 even though
        // 5550002 was stored first. The per-number query returns that number's points in insertion
        // order.
        assertEquals(asList("5550001", "5550002"), senders);
        assertEquals(asList("5550002@1.0,2.0", "5550002@1.1,2.1", "5550002@1.2,2.2"),
                described(database.getAllLocations("5550002")));
    }

    @Test
    public void kidsButtonListsTheSendersAndPickingOneDrawsItsRoute() {
        grantAll();
        store("5550001", "5.0", "6.0");
        store("5550002", "1.0", "2.0");
        store("5550002", "1.1", "2.1");
        store("5550002", "1.2", "2.2");
        ScreenLayout3 screen = Robolectric.buildActivity(ScreenLayout3.class).setup().get();

        screen.findViewById(R.id.TrackkidsBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the sender list as its first child.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        // Item 1 is 5550002, so the dialog lists senders in the same order as getAllLocations().
        assertEquals("5550002", list.getAdapter().getItem(1));
        // Picking a sender closes the dialog and starts TrackMeScreen, which is then built from
        // that started intent.
        list.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrackMeScreen.class.getName(), started.getComponent().getClassName());

        TrackMeScreen route = Robolectric.buildActivity(TrackMeScreen.class, started).setup().get();
        idle();

        assertEquals("5550002", ((TextView) route.findViewById(R.id.numberTv)).getText().toString());
        // mapText gives a text description of the map. Each assertion passes it as the failure
        // message so a mismatch shows the whole map.
        String map = mapText(route, R.id.map);
        // The camera centres on the newest point, 1.2,2.2, at zoom 14. The polyline joins all
        // three points. The newest point gets the "kid current location" marker, and the two
        // earlier points get "kid" markers listed just before the polyline.
        assertTrue(map, map.startsWith("camera: 1.2,2.2 zoom 14.0"));
        assertTrue(map, map.contains("polyline: 3 points"));
        assertTrue(map, map.contains("marker: kid current location at 1.2,2.2"));
        assertTrue(map, map.contains("marker: kid at 1.0,2.0\nmarker: kid at 1.1,2.1\npolyline"));
    }

    @Test
    public void routeScreenTogglesMapTypeReturnsToThePhoneAndFinishes() {
        grantAll();
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        store("5550001", "5.0", "6.0");
        // Position 0 picks the first sender, here the only one stored, and trackingMode is "kid".
        ActivityController<TrackMeScreen> controller = Robolectric.buildActivity(TrackMeScreen.class,
                new Intent(app, TrackMeScreen.class).putExtra("position", 0).putExtra("trackingMode", "kid")).setup();
        TrackMeScreen route = controller.get();
        idle();

        // The map type button switches between satellite and normal. Each press changes the map
        // and saves the new type in AppPreferences.
        route.findViewById(R.id.mapTypeBtn).performClick();
        assertTrue(mapText(route, R.id.map).contains("map type: satellite"));
        assertEquals("SATELLITE", AppPreferences.getMapType(app));
        route.findViewById(R.id.mapTypeBtn).performClick();
        assertTrue(mapText(route, R.id.map).contains("map type: normal"));
        assertEquals("NORMAL", AppPreferences.getMapType(app));

        // My Location moves the camera to the saved phone location, 31.5,74.3, at zoom 15.
        route.findViewById(R.id.myLocationFab).performClick();
        assertTrue(mapText(route, R.id.map).startsWith("camera: 31.5,74.3 zoom 15.0"));
        route.findViewById(R.id.finishBtn).performClick();
        assertTrue(route.isFinishing());
        // After the activity is destroyed it must no longer be registered on the default EventBus.
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(route));
    }
}
