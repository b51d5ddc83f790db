/*
 * Tests the outgoing intents of the nearby-places screen (ScreenLayout4) and the share screen
 * (ScreenLayout6), plus a check of the MainActivity2 demo layout and of StepsAdapter's rows. Each
 * click is turned into the intent it started and checked for action, target package, data URI and
 * text extras. The shared-app checks live in assertSharesByEveryApp, so both screens must offer
 * the same four targets with the same store link. The route test feeds raw distance and
 * instruction strings to the adapter and compares the split distance, shortened instruction and
 * turn sign of each inflated row.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout4;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout6;
import welralio.location.tracker.findmylostphone.MainActivity2;
import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.StepsOfRoute;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.screen.adapters.StepsAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welralio.location.tracker.findmylostphone.AppTestSupport.freshProcess;

@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    /**
     * The store page link that every share, invite and rate intent is expected to carry.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=welralio.location.tracker.findmylostphone";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshProcess();
    }

    /**
     * Returns the intent the click started, which Robolectric removes from its queue. It is null
     * if the click started no activity, which makes the callers' assertions throw.
     */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * A fixed package sends the share to one app directly instead of through a chooser.
     */
    private static void assertSharedTo(String appPackage, Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(appPackage, share.getPackage());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Gmail, WhatsApp and Messenger get ACTION_SEND with their package and the link in EXTRA_TEXT.
     * SMS differs: it uses ACTION_SENDTO to the bare "smsto:" URI and carries the link in the
     * "sms_body" extra.
     */
    private static void assertSharesByEveryApp(Activity screen) {
        assertSharedTo("com.google.android.gm", click(screen, R.id.emailBtn));
        assertSharedTo("com.whatsapp", click(screen, R.id.whatsAppBtn));
        assertSharedTo("com.facebook.orca", click(screen, R.id.messengerBtn));
        Intent sms = click(screen, R.id.smsBtn);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(STORE, sms.getStringExtra("sms_body"));
    }

    @Test
    public void nearbyCategoriesSearchAroundThePhoneInTheMapsApp() {
        // The saved location becomes the centre of the geo URI. Latitude 31.5 and longitude 74.3,
        // followed by the category as the query, give "geo:31.5,74.3?q=atm".
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        ScreenLayout4 screen = Robolectric.buildActivity(ScreenLayout4.class).setup().get();

        Intent atm = click(screen, R.id.atm);
        assertEquals(Intent.ACTION_VIEW, atm.getAction());
        assertEquals("geo:31.5,74.3?q=atm", atm.getDataString());
    }

    @Test
    public void nearbyScreenSharesTheAppByEachAppAndInvites() {
        ScreenLayout4 screen = Robolectric.buildActivity(ScreenLayout4.class).setup().get();

        assertSharesByEveryApp(screen);
        // Invite wraps the share in a chooser. The inner send intent travels as EXTRA_INTENT and
        // still carries the store link.
        Intent invite = click(screen, R.id.invite);
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        Intent shared = invite.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareScreenSharesTheAppAndRateUsOpensTheStorePageOnce() {
        ScreenLayout6 screen = Robolectric.buildActivity(ScreenLayout6.class).setup().get();

        assertSharesByEveryApp(screen);
        Intent rate = click(screen, R.id.rateUsBtn);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        // A single click on Rate Us clears all three rate flags, so no rate prompt of any kind is
        // expected afterwards.
        assertFalse(AppPreferences.isShowRateUs(app));
        assertFalse(AppPreferences.isShowRatePopUp(app));
        assertFalse(AppPreferences.isShowRateUsLayout(app));
    }

    @Test
    public void demoScreenShowsFiveTitlesAndAStruckThroughPrice() {
        MainActivity2 screen = Robolectric.buildActivity(MainActivity2.class).setup().get();

        // The labels are read by reflection from the progress view's "descriptions" field, with
        // "Bronz" spelled exactly as the view holds it.
        assertArrayEquals(new String[]{"All", "Bronz", "Silver", "Gold", "Platinum"},
                (String[]) ReflectionHelpers.getField(screen.findViewById(R.id.securitProgress), "descriptions"));
        TextView price = screen.findViewById(R.id.original_price);
        // Only the strike-through bit is tested, so other paint flags on the price do not matter.
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void routeStepsShowDistanceUnitAndTheSignForTheTurn() {
        ArrayList<StepsOfRoute> steps = new ArrayList<>();
        String[][] given = {{"1.2 km", "Turn right onto Mall Road"}, {"300 m", "Turn left at the bank"},
                {"45 m", "Head north"}, {"2 km", "turn right later"}};
        for (String[] step : given) {
            StepsOfRoute route = new StepsOfRoute();
            route.setDistance(step[0]);
            route.setInstruction(step[1]);
            steps.add(route);
        }
        StepsAdapter adapter = new StepsAdapter(app, steps);
        // Each distance is split at its space into number and unit, so "1.2 km" gives "1.2" and
        // "km". Only the first two instructions, which start with a capitalised "Turn right" or
        // "Turn left", are shortened to that turn. "Head north" and the lowercase "turn right
        // later" both show "Go Straight".
        String[][] shown = {{"1.2", "km", "Turn right"}, {"300", "m", "Turn left"},
                {"45", "m", "Go Straight"}, {"2", "km", "Go Straight"}};
        int[] signs = {R.drawable.ic_marker_turn_right, R.drawable.ic_marker_turn_left,
                R.drawable.ic_marker_go_staright, R.drawable.ic_marker_go_staright};

        for (int i = 0; i < shown.length; i++) {
            // A null convertView makes the adapter inflate a fresh row for every position, so no
            // row is reused between checks.
            View row = adapter.getView(i, null, null);
            assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.distanceTv)).getText().toString());
            assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.distanceUniteTv)).getText().toString());
            assertEquals(shown[i][2], ((TextView) row.findViewById(R.id.details)).getText().toString());
            // The sign image must follow the same case as the text: two turn signs, then the
            // go-straight sign for the last two rows.
            assertEquals(signs[i], shadowOf(((ImageView) row.findViewById(R.id.signIV)).getDrawable()).getCreatedFromResId());
        }
    }
}
