/*
 * Tests cover saving home, office and gym places in ViewMySpecialPlace, which is opened through
 * its tiles on ScreenLayout5, along with the daily reminder alarms and notifications tied to those
 * places. setUp saves the phone location 31.5,74.3, which is where a place lands when it is saved
 * with no long press and no search. openPlace taps a tile, captures the intent the tap started and
 * builds the place screen from that intent. The alarm and assertDailyAt helpers find and check the
 * scheduled alarms through their "PlaceType" extra, and pickTime answers the latest time picker.
 * PlaceNotifications is checked to confirm that each switch and picker affects only its own place.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout5;
import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.PlacesResult;
import welralio.location.tracker.findmylostphone.models.SpecialPlaceModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.reciever.AlertReciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welralio.location.tracker.findmylostphone.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    /**
     * The application context is shared by every test for preferences, AlarmManager and
     * NotificationManager.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * openPlace sets this to the latest place screen's controller so a test can destroy that
     * screen.
     */
    private ActivityController<ViewMySpecialPlace> placeController;

    @Before
    public void setUp() {
        freshProcess();
        grantAll();
        // Phone location used as the default position of a newly saved place.
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
    }

    private ViewMySpecialPlace openPlace(int tile) {
        ScreenLayout5 places = Robolectric.buildActivity(ScreenLayout5.class).setup().get();
        places.findViewById(tile).performClick();
        // The intent started by the tile is what tells ViewMySpecialPlace which place it edits, so
        // the screen is built from that exact intent.
        Intent intent = shadowOf(places).getNextStartedActivity();
        placeController = Robolectric.buildActivity(ViewMySpecialPlace.class, intent).setup();
        idle();
        return placeController.get();
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries the given "PlaceType", such as
     * "WORK" for the office, or null when there is none.
     */
    private ScheduledAlarm alarm(String placeType) {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (placeType.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("PlaceType"))) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Checks the trigger hour and minute in local time and the daily repeat. The trigger must also
     * be later than now, so a time already past today must be scheduled for a later day.
     */
    private static void assertDailyAt(ScheduledAlarm alarm, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }

    /**
     * Takes the most recent dialog as a TimePickerDialog, sets the time and presses OK, so the
     * screen's time-set handler runs with that hour and minute.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void homeIsSavedAtThePhoneThenSharedNavigatedAndDeleted() {
        ViewMySpecialPlace screen = openPlace(R.id.layAddHome);
        assertEquals(View.GONE, screen.findViewById(R.id.afterSavedOptions).getVisibility());

        // With no long press or search, Home is saved at the phone location 31.5,74.3, and the
        // after-save options appear.
        screen.findViewById(R.id.savePlace).performClick();

        SpecialPlaceModel home = AppPreferences.getHomePlace(app);
        assertEquals(31.5, home.latitude, 0);
        assertEquals(74.3, home.longitude, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.afterSavedOptions).getVisibility());
        assertTrue(mapText(screen, R.id.map).contains("marker: Home at 31.5,74.3"));

        screen.findViewById(R.id.shareBtn).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, a colon, a newline and a space, followed by the same maps
        // URL that navigate opens.
        assertEquals("Home:\n https://maps.google.com/maps?daddr=31.5,74.3", share.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.navigate).performClick();
        assertEquals("https://maps.google.com/maps?daddr=31.5,74.3",
                shadowOf(screen).getNextStartedActivity().getDataString());
        // Navigate also stores the place as the destination in preferences.
        assertEquals(31.5, AppPreferences.getDestLatitude(app), 0);

        // Delete removes Home from preferences and finishes the screen. Destroying the controller
        // then checks that the screen leaves the EventBus.
        screen.findViewById(R.id.deleteBtn).performClick();
        assertNull(AppPreferences.getHomePlace(app));
        assertTrue(screen.isFinishing());
        placeController.destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void officeIsSavedAtTheLongPressedPoint() {
        ViewMySpecialPlace screen = openPlace(R.id.layAddOffice);
        SupportMapFragment fragment = (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the callback store the map, because a local captured by a
        // lambda must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        // The camera moves to 31.52,74.35 with zero duration. The long press must then pick that
        // point, and with no search the address stays the title "Office".
        map[0].animateCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.fromLatLngZoom(new LatLng(31.52, 74.35), 14)), 0, null);

        // performLongClick returns true only if a long-click listener handled the press.
        assertTrue(fragment.getView().performLongClick());
        idle();
        screen.findViewById(R.id.savePlace).performClick();

        SpecialPlaceModel office = AppPreferences.getOfficePlace(app);
        assertEquals(31.52, office.latitude, 0);
        assertEquals(74.35, office.longitude, 0);
        assertEquals("Office", office.address);
        assertTrue(mapText(screen, R.id.map).contains("marker: Office at 31.52,74.35"));
    }

    /** Taps the address, picks "1 Mall Road" at 31.4,74.2 in the search it opens and saves; gives that search. */
    private static ShadowActivity.IntentForResult pickMallRoadAndSave(ViewMySpecialPlace screen) {
        screen.findViewById(R.id.address).performClick();
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        PlacesResult picked = new PlacesResult(31.4, 74.2);
        picked.address = "1 Mall Road";
        // The result is delivered as RESULT_OK with a PlacesResult under "places_result",
        // mimicking a pick in the search screen.
        shadowOf(screen).receiveResult(search.intent, ViewMySpecialPlace.RESULT_OK,
                new Intent().putExtra("places_result", picked));
        idle();
        screen.findViewById(R.id.savePlace).performClick();
        return search;
    }

    @Test
    public void gymIsSavedAtTheAddressPickedInThePlacesSearch() {
        ViewMySpecialPlace screen = openPlace(R.id.layAddGym);
        ShadowActivity.IntentForResult search = pickMallRoadAndSave(screen);
        // Tapping the address field is what opens PlacesMainActivity.
        assertEquals(PlacesMainActivity.class.getName(), search.intent.getComponent().getClassName());

        SpecialPlaceModel gym = AppPreferences.getGymPlace(app);
        assertEquals(31.4, gym.latitude, 0);
        assertEquals(74.2, gym.longitude, 0);
        assertEquals("1 Mall Road", gym.address);
        // The picked address is also written into the on-screen address field.
        assertEquals("1 Mall Road", ((TextView) screen.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void anAddressPickedWithoutLocationPermissionIsSaved() {
        // Location permissions are denied after setUp granted them. An address picked from the
        // search still carries its own coordinates and must be saved.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        pickMallRoadAndSave(openPlace(R.id.layAddHome));

        SpecialPlaceModel home = AppPreferences.getHomePlace(app);
        assertEquals(31.4, home.latitude, 0);
        assertEquals("1 Mall Road", home.address);
    }

    @Test
    public void firstVisitSetsTheDefaultReminderAndALaterVisitKeepsTheUsersTime() {
        // Opening the office screen for the first time stores 8:30 and schedules the WORK alarm,
        // while the unopened home place gets no alarm.
        ViewMySpecialPlace first = openPlace(R.id.layAddOffice);
        assertEquals(8, AppPreferences.getOfficeHour(app));
        assertEquals(30, AppPreferences.getOfficeMin(app));
        assertDailyAt(alarm("WORK"), 8, 30);
        assertNull(alarm("HOME"));

        // The notification button opens the time picker, and choosing 7:15 replaces the stored
        // time and reschedules the WORK alarm.
        first.findViewById(R.id.notificationBtn).performClick();
        pickTime(7, 15);
        assertEquals(7, AppPreferences.getOfficeHour(app));
        assertDailyAt(alarm("WORK"), 7, 15);

        // Reopening the office screen must keep 7:15 instead of resetting it to 8:30.
        openPlace(R.id.layAddOffice);
        assertEquals(7, AppPreferences.getOfficeHour(app));
        assertEquals(15, AppPreferences.getOfficeMin(app));
        assertDailyAt(alarm("WORK"), 7, 15);
    }

    @Test
    public void theDailyAlarmPostsTheReminderAndSavesThePlaceAsDestination() throws Exception {
        AppPreferences.saveHomePlace(app, specialPlace(31.6, 74.4));
        openPlace(R.id.layAddHome);

        // Sending the HOME alarm's PendingIntent runs its receiver. It must post one notification
        // titled timetogoto_home and store Home's 31.6,74.4 as the destination.
        alarm("HOME").operation.send();
        idle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.timetogoto_home),
                shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals(31.6, AppPreferences.getDestLatitude(app), 0);
        assertEquals(74.4, AppPreferences.getDestLongitude(app), 0);
    }

    @Test
    public void anAlarmForAPlaceNoLongerSavedPostsNothing() {
        // The receiver is called directly for GYM while no gym is saved. Nothing is posted, and
        // the destination latitude stays at 0.0.
        new AlertReciever().onReceive(app, new Intent(app, AlertReciever.class).putExtra("PlaceType", "GYM"));

        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertEquals(0.0, AppPreferences.getDestLatitude(app), 0);
    }

    @Test
    public void placeNotificationsShowsSavedPlacesAndEachSwitchAndPickerActsOnItsOwnPlace() {
        // Home is set to 18:00 and gym to 8:00, with no office saved. The noRecord and office rows
        // must be hidden, and the home and gym rows shown.
        AppPreferences.saveHomePlace(app, specialPlace(31.6, 74.4));
        AppPreferences.saveGymPlace(app, specialPlace(31.8, 74.6));
        AppPreferences.setHomeHour(app, 18);
        AppPreferences.setHomeMin(app, 0);
        AppPreferences.setGymHour(app, 8);
        AppPreferences.setGymMin(app, 0);
        PlaceNotifications screen = Robolectric.buildActivity(PlaceNotifications.class).setup().get();

        assertEquals(View.GONE, screen.findViewById(R.id.noRecord).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.homeLay).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.GymLay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.OfficeLay).getVisibility());
        String gymTime = screen.timeTvGym.getText().toString();
        // Both "8:00" and "08:00" are accepted, so the check holds whichever padding the formatter
        // uses.
        assertTrue(gymTime, gymTime.startsWith("8:00") || gymTime.startsWith("08:00"));

        // Switching gym on sets only the gym status and schedules GYM at its stored 8:00. HOME
        // stays unscheduled.
        screen.btnGym.setChecked(true);
        assertTrue(AppPreferences.getGymNotiStatus(app));
        assertFalse(AppPreferences.getHomeNotiStatus(app));
        assertFalse(AppPreferences.getWorkNotiStatus(app));
        assertDailyAt(alarm("GYM"), 8, 0);
        assertNull(alarm("HOME"));

        // With home on and gym off, the gym status is false and HOME is scheduled at 18:00.
        screen.btnHome.setChecked(true);
        screen.btnGym.setChecked(false);
        assertFalse(AppPreferences.getGymNotiStatus(app));
        assertTrue(AppPreferences.getHomeNotiStatus(app));
        assertDailyAt(alarm("HOME"), 18, 0);

        // The gym time picker changes only the gym hour, minute, alarm and label, and home keeps
        // 18:00.
        screen.timeTvGym.performClick();
        pickTime(6, 45);
        assertEquals(6, AppPreferences.getGymHour(app));
        assertEquals(45, AppPreferences.getGymMin(app));
        assertEquals(18, AppPreferences.getHomeHour(app));
        assertDailyAt(alarm("GYM"), 6, 45);
        assertDailyAt(alarm("HOME"), 18, 0);
        String shown = screen.timeTvGym.getText().toString();
        assertTrue(shown, shown.startsWith("6:45") || shown.startsWith("06:45"));
    }
}
