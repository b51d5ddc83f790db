/*
 * Checks AppPreferences against the application's stored preferences under Robolectric. It covers
 * the recent and saved place lists, the rule that drops coordinates containing a zero, the values
 * returned for models never saved, and the click counter behind isShowAdd. Several tests first
 * assert an empty or null result, so they depend on nothing having been stored before the test
 * starts.
 */
package welralio.location.tracker.findmylostphone.prefrences;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import welralio.location.tracker.findmylostphone.models.Place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a Place with only its name set, because the list tests compare entries by name alone.
     */
    private static Place place(String name) {
        Place place = new Place();
        place.name = name;
        return place;
    }

    /**
     * Joins the names with single spaces and trims the trailing one. For example, Park then Mall
     * gives "Park Mall".
     */
    private static String names(ArrayList<Place> places) {
        StringBuilder text = new StringBuilder();
        for (Place place : places) {
            text.append(place.name).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void recentPlacesAreNewestFirstOnePerNameAndHeldToForty() {
        assertNull(AppPreferences.getRecentPlaces(app));
        AppPreferences.setRecentPlaces(app, place("Park"));
        AppPreferences.setRecentPlaces(app, place("Mall"));
        // PARK matches Park when case is ignored, so the older Park entry is dropped and PARK
        // moves to the front. The list is then PARK Mall, not three entries.
        AppPreferences.setRecentPlaces(app, place("PARK"));
        assertEquals("PARK Mall", names(AppPreferences.getRecentPlaces(app)));

        // Adds 45 new names to the two already stored, 47 in all. Only the newest 40 are kept, so
        // p44 comes first and p5 comes last (p44 down to p5 is 40 names). p0 to p4, PARK and Mall
        // are pushed out.
        for (int i = 0; i < 45; i++) {
            AppPreferences.setRecentPlaces(app, place("p" + i));
        }
        ArrayList<Place> recent = AppPreferences.getRecentPlaces(app);
        assertEquals(40, recent.size());
        assertEquals("p44", recent.get(0).name);
        assertEquals("p5", recent.get(39).name);
    }

    @Test
    public void savedPlacesAreNewestFirstAndOnePerName() {
        assertNull(AppPreferences.getMySavedPlaces(app));
        AppPreferences.setMySavedPlaces(app, place("Lake"));
        AppPreferences.setMySavedPlaces(app, place("Zoo"));
        // lake replaces Lake when case is ignored, and it moves ahead of Zoo.
        AppPreferences.setMySavedPlaces(app, place("lake"));
        assertEquals("lake Zoo", names(AppPreferences.getMySavedPlaces(app)));
    }

    @Test
    public void aLocationWithAZeroCoordinateKeepsThePreviousOne() {
        assertEquals(0.0, AppPreferences.getLatitude(app), 0);
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        AppPreferences.savePrevLocation(app, new LatLng(31.4, 74.2));
        AppPreferences.saveDestinationLocation(app, new LatLng(31.6, 74.4));

        // Each of these three values has a zero latitude or longitude, so every one of them is
        // ignored. The values saved just before stay in place.
        AppPreferences.saveLocation(app, new LatLng(0, 75));
        AppPreferences.savePrevLocation(app, new LatLng(32, 0));
        AppPreferences.saveDestinationLocation(app, new LatLng(0, 0));

        assertEquals(31.5, AppPreferences.getLatitude(app), 0);
        assertEquals(74.3, AppPreferences.getLongitude(app), 0);
        assertEquals(31.4, AppPreferences.getPrevLatitude(app), 0);
        assertEquals(74.2, AppPreferences.getPrevLongitude(app), 0);
        assertEquals(31.6, AppPreferences.getDestLatitude(app), 0);
        assertEquals(74.4, AppPreferences.getDestLongitude(app), 0);
    }

    @Test
    public void modelsNeverSavedComeBackNullOrEmpty() {
        // Some getters return null when nothing was saved. Others return a new empty model, and
        // getPlaceToView returns an object whose name is null.
        assertNull(AppPreferences.getHomePlace(app));
        assertNull(AppPreferences.getOfficePlace(app));
        assertNull(AppPreferences.getGymPlace(app));
        assertNull(AppPreferences.getRingPhoneModel(app));
        assertNull(AppPreferences.getGetPhoneLocationModel(app));
        assertNull(AppPreferences.getFriendsList(app));
        assertNotNull(AppPreferences.getAntitheftModel(app));
        assertNotNull(AppPreferences.getLockPhoneModel(app));
        assertNotNull(AppPreferences.getFriendModel(app));
        assertNotNull(AppPreferences.getUser(app));
        assertNull(AppPreferences.getPlaceToView(app).name);
    }

    @Test
    public void isShowAddIsTrueOnceEveryThreeClicks() {
        // After three increments isShowAdd is true once. The next call, with no new clicks, is
        // false. It only becomes true again after three more increments.
        assertFalse(AppPreferences.isShowAdd(app));
        AppPreferences.IncrementClick(app);
        AppPreferences.IncrementClick(app);
        assertFalse(AppPreferences.isShowAdd(app));
        AppPreferences.IncrementClick(app);
        assertTrue(AppPreferences.isShowAdd(app));
        assertFalse(AppPreferences.isShowAdd(app));
        AppPreferences.IncrementClick(app);
        AppPreferences.IncrementClick(app);
        assertFalse(AppPreferences.isShowAdd(app));
        AppPreferences.IncrementClick(app);
        assertTrue(AppPreferences.isShowAdd(app));
    }
}
