package welralio.location.tracker.findmylostphone.screen;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.SpecialPlaceModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.services.LocationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welralio.location.tracker.findmylostphone.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        freshProcess();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static SpecialPlaceModel place(double lat, double lng) {
        SpecialPlaceModel model = new SpecialPlaceModel();
        model.setLatitude(lat);
        model.setLongitude(lng);
        return model;
    }

    @Test
    public void startShowsPhoneAndSavedPlacesAndStartsTheServiceWithGpsOn() {
        grantAll();
        setGps(true);
        AppPreferences.saveLocation(RuntimeEnvironment.getApplication(), new LatLng(31.5, 74.3));
        AppPreferences.saveHomePlace(RuntimeEnvironment.getApplication(), place(31.6, 74.4));
        AppPreferences.saveOfficePlace(RuntimeEnvironment.getApplication(), place(31.7, 74.5));
        AppPreferences.saveGymPlace(RuntimeEnvironment.getApplication(), place(31.8, 74.6));

        MainActivity activity = start();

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
        setGps(false);
        MainActivity activity = start();

        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        View banner = activity.findViewById(R.id.enableLocationLay);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedService());

        banner.performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
    }
}
