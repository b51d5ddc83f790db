/*
 * Robolectric tests for the feature overview screen (TheftSecurity) and the four feature settings
 * screens. Models saved through AppPreferences before the overview is built decide which status
 * icons it shows as green or disabled. Clicking each row must start the matching screen, which is
 * then built from that started intent and, for two of them, checked for its help image. The second
 * test blanks one required field on each screen, presses Save, and checks both the error text and
 * that nothing reached the preferences. Each test first calls freshProcess and grantAll.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.AntiTheftModel;
import welralio.location.tracker.findmylostphone.models.LockPhoneModel;
import welralio.location.tracker.findmylostphone.models.RingPhoneModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static welralio.location.tracker.findmylostphone.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The application context, used to write models before a screen is built and to read them back
     * afterwards.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshProcess();
        grantAll();
    }

    /**
     * Reads the drawable resource the status image's background was inflated from, through the
     * shadow's getCreatedFromResId. The view must be an ImageView or the cast fails.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the activity
     * started by its own click. The target is built from that same intent, so any extras the
     * overview put in reach the new screen.
     */
    private static Activity open(Activity from, int rowId, Class<? extends Activity> screen) {
        from.findViewById(rowId).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * clickButton finds the button by its label "Help". The image is then looked up in the latest
     * dialog Robolectric recorded, and its drawable resource is compared with the expected one.
     */
    private static void assertHelpShows(Activity screen, int image) {
        clickButton(screen, "Help");
        ImageView help = ShadowDialog.getLatestDialog().findViewById(R.id.helpImageView);
        assertEquals(image, shadowOf(help.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void overviewShowsEachFeatureStateOpensItsScreenAndTheHelpPopups() {
        // Ring and lock are saved as enabled, while location and anti-theft are never saved. That
        // is why the first two icons are expected green and the other two disabled.
        RingPhoneModel ring = new RingPhoneModel();
        ring.setCommand("Ring Me");
        ring.setEnabled(true);
        AppPreferences.saveRingPhoneMOdel(app, ring);
        LockPhoneModel lock = new LockPhoneModel();
        lock.setEnabled(true);
        AppPreferences.saveLockPhoneModel(app, lock);

        // The controller is kept so the same overview can be paused and resumed at the end.
        ActivityController<TheftSecurity> controller = Robolectric.buildActivity(TheftSecurity.class).setup();
        TheftSecurity overview = controller.get();
        assertEquals(R.drawable.circle_green, icon(overview, R.id.ringPhoneImgV));
        assertEquals(R.drawable.circle_green, icon(overview, R.id.lockPhoneImgV));
        assertEquals(R.drawable.circlebg_disable, icon(overview, R.id.getPhoneLocationImgv));
        assertEquals(R.drawable.circlebg_disable, icon(overview, R.id.antiTheftSecurityImgV));

        assertHelpShows(open(overview, R.id.ringPhoneLayout, RingPhoneActivity.class), R.drawable.ringphone_help);
        assertHelpShows(open(overview, R.id.getPhoneLoctionLayout, GetPhoneLocationScreen.class),
                R.drawable.getphonelocation_help);
        // The lock row opens GetStolenPhoneDetailsScreen. These last two screens are only checked
        // for being started, not for a help image.
        open(overview, R.id.lockPhoneLayout, GetStolenPhoneDetailsScreen.class);
        open(overview, R.id.antiTheftSecurityLayout, AntiTheftScreen.class);

        // The anti-theft model is saved after the overview is already on screen. The icon is
        // expected green only after pause and resume, so the overview rereads the models when it
        // resumes.
        AntiTheftModel antiTheft = new AntiTheftModel();
        antiTheft.setEnabled(true);
        AppPreferences.saveAntitheftModel(app, antiTheft);
        controller.pause().resume();
        assertEquals(R.drawable.circle_green, icon(overview, R.id.antiTheftSecurityImgV));
    }

    @Test
    public void blankRequiredFieldsShowAnErrorAndSaveNothing() {
        // Screens and fields are paired by index. GetStolenPhoneDetailsScreen appears twice so
        // that commandEt and lockCodeEt are each blanked on their own instance, with the other
        // field left as it is.
        Activity[] screens = {
                Robolectric.buildActivity(RingPhoneActivity.class).setup().get(),
                Robolectric.buildActivity(GetPhoneLocationScreen.class).setup().get(),
                Robolectric.buildActivity(GetStolenPhoneDetailsScreen.class).setup().get(),
                Robolectric.buildActivity(AntiTheftScreen.class).setup().get(),
                Robolectric.buildActivity(GetStolenPhoneDetailsScreen.class).setup().get()};
        int[] fields = {R.id.commandEt, R.id.commandEt, R.id.commandEt, R.id.phone1Et, R.id.lockCodeEt};
        for (int i = 0; i < screens.length; i++) {
            EditText field = screens[i].findViewById(fields[i]);
            // Two spaces rather than an empty string, so getting "Required" shows the screens
            // reject whitespace-only input too.
            field.setText("  ");
            clickButton(screens[i], "Save");
            assertEquals("Required", String.valueOf(field.getError()));
            // A screen that is not finishing has stayed open after the failed save.
            assertFalse(screens[i].isFinishing());
        }
        // Ring and location have nothing saved and read as null. Lock and anti-theft still return
        // models: lock with the default command "getlostphone", and anti-theft with a null first
        // phone.
        assertNull(AppPreferences.getRingPhoneModel(app));
        assertNull(AppPreferences.getGetPhoneLocationModel(app));
        assertEquals("getlostphone", AppPreferences.getLockPhoneModel(app).getCommand());
        assertNull(AppPreferences.getAntitheftModel(app).getPhone1());
    }
}
