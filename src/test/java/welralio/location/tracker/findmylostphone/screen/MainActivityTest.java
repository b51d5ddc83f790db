/*
 * Robolectric tests drive MainActivity through its lifecycle and check what a user sees and what
 * it starts. They cover saved places on the map, the GPS-off banner, location fixes arriving
 * through LocationService, long-press destinations, the security progress bar, the menu tiles and
 * the SIM-change text. Each test seeds permissions, GPS state and AppPreferences before building
 * the activity, because the asserted results depend on what the activity finds while it is
 * created. The start helper builds and idles the activity. Tests that need a later lifecycle step,
 * such as resume or destroy, keep the ActivityController instead.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.kofigyan.stateprogressbar.StateProgressBar;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import welralio.location.tracker.findmylostphone.FindMyLostPhone.LivePhoneTrackActivity;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout3;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout4;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout5;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout6;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.SecurePhoneActivity;
import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.AntiTheftModel;
import welralio.location.tracker.findmylostphone.models.GetPhoneLocationModel;
import welralio.location.tracker.findmylostphone.models.LockPhoneModel;
import welralio.location.tracker.findmylostphone.models.RingPhoneModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.services.LocationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welralio.location.tracker.findmylostphone.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // freshProcess runs before every test, so each test builds its own state from this point.
        freshProcess();
    }

    private MainActivity start() {
        // setup() drives the activity through create, start and resume, and idle follows so the
        // assertions see the screen after start-up work has run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void startShowsPhoneAndSavedPlacesAndStartsTheServiceWithGpsOn() {
        // Permissions are granted and GPS is on, so the activity is expected to hide the banner
        // and start LocationService. The four saved coordinates are the ones the map text must
        // list.
        grantAll();
        setGps(true);
        AppPreferences.saveLocation(RuntimeEnvironment.getApplication(), new LatLng(31.5, 74.3));
        AppPreferences.saveHomePlace(RuntimeEnvironment.getApplication(), specialPlace(31.6, 74.4));
        AppPreferences.saveOfficePlace(RuntimeEnvironment.getApplication(), specialPlace(31.7, 74.5));
        AppPreferences.saveGymPlace(RuntimeEnvironment.getApplication(), specialPlace(31.8, 74.6));

        MainActivity activity = start();

        // mapText gives the map as text, with one "<title> at lat,lng" entry per marker. For
        // example, saveHomePlace with 31.6,74.4 appears as "Home at 31.6,74.4".
        String map = mapText(activity, R.id.map);
        assertTrue(map, map.contains("Your Phone Location at 31.5,74.3"));
        assertTrue(map, map.contains("Home at 31.6,74.4"));
        assertTrue(map, map.contains("Office at 31.7,74.5"));
        assertTrue(map, map.contains("Gym at 31.8,74.6"));
        assertEquals(View.GONE, activity.findViewById(R.id.enableLocationLay).getVisibility());
        assertEquals(LocationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startWithGpsOffShowsTheBannerWhoseTapOpensLocationSettings() {
        // There is no grantAll here, so the activity is expected to request ACCESS_FINE_LOCATION.
        // With GPS off, the banner shows and no service is started.
        setGps(false);
        MainActivity activity = start();

        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        View banner = activity.findViewById(R.id.enableLocationLay);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedService());

        // A tap on the banner starts the system location settings screen for a result, which is
        // read back as the next started-for-result intent.
        banner.performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
    }

    @Test
    public void aLocationFixIsSavedAndMovesTheMainScreenToIt() {
        grantAll();
        setGps(true);
        // The controller is kept so that destroy can be called at the end to check that the
        // activity leaves the EventBus.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Robolectric records services started by an activity but does not create them.
        // LocationService is therefore created here so the simulated fix below has a service to
        // receive it.
        Robolectric.buildService(LocationService.class).create();
        idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        // The fix goes to listeners on the shadow LocationManager. It is expected to be saved in
        // AppPreferences, to hide loadingLay and to move the camera to 48.85,2.35 at zoom 15.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();

        assertEquals(48.85, AppPreferences.getLatitude(activity), 1e-9);
        assertEquals(2.35, AppPreferences.getLongitude(activity), 1e-9);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLay).getVisibility());
        assertTrue(mapText(activity, R.id.map).startsWith("camera: 48.85,2.35 zoom 15"));
        controller.destroy();
        // Once destroyed, the activity must no longer be registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void theLastKnownFixWhenTheServiceConnectsMovesTheMainScreenToIt() {
        grantAll();
        setGps(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.9028);
        fix.setLongitude(12.4964);
        // This fix is simulated before the activity or the service exists, so it can only reach
        // the screen as the last known location when the service is created afterwards.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        MainActivity activity = start();
        Robolectric.buildService(LocationService.class).create();
        idle();

        assertTrue(mapText(activity, R.id.map).startsWith("camera: 41.9028,12.4964 zoom 15"));
    }

    @Test
    public void longPressSetsTheDestinationThatNavigateOpensAndMyLocationReturns() {
        grantAll();
        // The saved location 40.0,-3.0 is also where the long press lands, as the destination
        // checks below expect.
        AppPreferences.saveLocation(RuntimeEnvironment.getApplication(), new LatLng(40.0, -3.0));
        MainActivity activity = start();
        // The long press goes to the root view of the map fragment.
        View panel = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        View navigate = activity.findViewById(R.id.navigate);

        panel.performLongClick();
        idle();
        assertTrue(mapText(activity, R.id.map).contains("Destination at 40.0,-3.0"));
        assertEquals(40.0, AppPreferences.getDestLatitude(activity), 1e-9);
        assertEquals(View.VISIBLE, navigate.getVisibility());

        // Navigate builds an ACTION_VIEW intent whose maps URL puts the destination in the daddr
        // parameter.
        navigate.performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("https://maps.google.com/maps?daddr=40.0,-3.0", directions.getDataString());

        // The my-location button clears the destination, which hides navigate and removes the
        // Destination marker.
        activity.findViewById(R.id.myLocationFab).performClick();
        idle();
        assertEquals(View.GONE, navigate.getVisibility());
        assertFalse(mapText(activity, R.id.map).contains("Destination"));
    }

    @Test
    public void securityBarCountsEnabledRingLockAndLocation() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        StateProgressBar bar = controller.get().findViewById(R.id.securitProgress);
        // The bar's private currentState field is read by reflection. With nothing enabled it
        // holds 1, and each enabled ring, lock or location feature adds one, giving 1, 2, 3 and
        // then 4.
        assertEquals(1, (int) ReflectionHelpers.getField(bar, "currentState"));

        RingPhoneModel ring = new RingPhoneModel();
        ring.setCommand("ring");
        ring.setEnabled(true);
        AppPreferences.saveRingPhoneMOdel(context, ring);
        // pause().resume() makes the activity recount from preferences. The same bar view is
        // re-read after each step.
        controller.pause().resume();
        assertEquals(2, (int) ReflectionHelpers.getField(bar, "currentState"));

        LockPhoneModel lock = new LockPhoneModel();
        lock.setEnabled(true);
        AppPreferences.saveLockPhoneModel(context, lock);
        controller.pause().resume();
        assertEquals(3, (int) ReflectionHelpers.getField(bar, "currentState"));

        GetPhoneLocationModel locate = new GetPhoneLocationModel();
        locate.setCommand("where");
        locate.setEnabled(true);
        AppPreferences.saveGetPhoneLocationModel(context, locate);
        controller.pause().resume();
        assertEquals(4, (int) ReflectionHelpers.getField(bar, "currentState"));
    }

    @Test
    public void menuTilesOpenTheirScreensAndRateUsTheStorePage() {
        MainActivity activity = start();
        // tiles and screens are parallel arrays: a tap on lay1 must start SecurePhoneActivity, and
        // so on through lay6 and ScreenLayout6.
        int[] tiles = {R.id.lay1, R.id.lay2, R.id.lay3, R.id.lay4, R.id.lay5, R.id.lay6};
        Class<?>[] screens = {SecurePhoneActivity.class, LivePhoneTrackActivity.class, ScreenLayout3.class,
                ScreenLayout4.class, ScreenLayout5.class, ScreenLayout6.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // getNextStartedActivity consumes the intent it returns, so each loop pass sees the
            // intent started by its own tap.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Rate Us opens the Play Store details page for this app's package name.
        activity.findViewById(R.id.rateUsBtn).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anotherSimWithAntiTheftOnTextsTheSavedNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        grantAll();
        // The current SIM serial "8992-NEW" differs from the saved "8992-OLD" while anti-theft is
        // enabled, so start is expected to text the saved numbers with the new serial.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("8992-NEW");
        AntiTheftModel antiTheft = new AntiTheftModel();
        antiTheft.setEnabled(true);
        antiTheft.setSimIMEI("8992-OLD");
        antiTheft.setPhone1("5551001");
        antiTheft.setPhone2("5551002");
        AppPreferences.saveAntitheftModel(context, antiTheft);

        start();
        String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        // Only the last sent text is inspected. It goes to phone2, "5551002", and must contain the
        // new serial.
        assertEquals("5551002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(text, text.contains("8992-NEW"));

        // Clearing the record first lets the null check below prove that a start with a matching
        // serial sends nothing.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        antiTheft.setSimIMEI("8992-NEW");
        AppPreferences.saveAntitheftModel(context, antiTheft);
        start();
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
