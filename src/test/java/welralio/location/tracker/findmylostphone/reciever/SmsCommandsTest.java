/*
 * Drives the SMS command flow from end to end. A command is saved either through its settings
 * screen or directly into AppPreferences. An SMS_RECEIVED broadcast built by smsReceived then
 * arrives from OWNER. The test checks what the receiver did: started RingAlarmService, texted a
 * reply through the shadow SmsManager, or, on boot, locked the device and alerted the saved
 * numbers because the SIM serial had changed. setUp clears static state, grants permissions, sets
 * the SIM serial to 8992000001 and saves location 31.5,74.3. The map links in the expected replies
 * come from that saved location.
 */
package welralio.location.tracker.findmylostphone.reciever;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.AntiTheftModel;
import welralio.location.tracker.findmylostphone.models.GetPhoneLocationModel;
import welralio.location.tracker.findmylostphone.models.LockPhoneModel;
import welralio.location.tracker.findmylostphone.models.RingPhoneModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.screen.AntiTheftScreen;
import welralio.location.tracker.findmylostphone.screen.GetPhoneLocationScreen;
import welralio.location.tracker.findmylostphone.screen.GetStolenPhoneDetailsScreen;
import welralio.location.tracker.findmylostphone.screen.MainActivity;
import welralio.location.tracker.findmylostphone.screen.RingPhoneActivity;
import welralio.location.tracker.findmylostphone.screen.StopAlarmScreen;
import welralio.location.tracker.findmylostphone.services.RingAlarmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welralio.location.tracker.findmylostphone.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class SmsCommandsTest {

    /**
     * Sender of every incoming SMS. Every reply is expected to go back to this number.
     */
    private static final String OWNER = "03001234567";
    /**
     * Expected reply to the locate command, built from the location saved in setUp.
     */
    private static final String LOCATION = "Mobile location:\n https://maps.google.com/maps?daddr=31.5,74.3";
    /**
     * Map link added to the end of the details reply and the SIM-change alert, built from the same
     * saved location.
     */
    private static final String MAP_LINK = "https://maps.google.com/maps?q=31.5,74.3";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshProcess();
        grantAll();
        // The SIM serial that anti-theft saves as the known one. Tests later switch to 8992000999
        // so that the boot check sees a different SIM.
        setSim(app, "8992000001");
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
    }

    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private static void setSim(Context context, String serial) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(serial);
    }

    /**
     * Sends the broadcast, then idles the main looper so the receiver has run before the test
     * checks its effects.
     */
    private void receive(String body) {
        app.sendBroadcast(smsReceived(OWNER, body));
        idle();
    }

    private static void fill(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void enable(android.app.Activity screen) {
        ((SwitchCompat) screen.findViewById(R.id.enableSw)).setChecked(true);
    }

    private DevicePolicyManager policy() {
        return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @Test
    public void ringCommandSavedOnItsScreenRingsInALoopUntilStopReturnsHome() {
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // and play it. Here the alarm resource is given a duration of 1000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.alarm), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RingPhoneActivity screen = Robolectric.buildActivity(RingPhoneActivity.class).setup().get();
        fill(screen, R.id.commandEt, "Ring Me");
        enable(screen);
        clickButton(screen, "Save");
        // Save finishes the screen only after it has stored the command, so isFinishing shows that
        // the save went through.
        assertTrue(screen.isFinishing());

        receive("Ring Me");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RingAlarmService.class.getName(), started.getComponent().getClassName());
        // The started service is only recorded, not run. The test therefore builds the service and
        // delivers startCommand itself, using that same intent.
        ServiceController<RingAlarmService> service =
                Robolectric.buildService(RingAlarmService.class, started).create().startCommand(0, 1);
        // Keeps the player the service created, so its state can still be checked after the
        // service replaces it.
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mp");
        // Three seconds is longer than the 1000 ms track, so the player still playing shows that
        // the alarm loops rather than stopping at the end.
        idleFor(3);
        assertTrue(player.isPlaying());
        // The same command in different case starts the service again. After this second start the
        // old player is in END and mp holds a new one, so each start releases the previous player.
        receive("RING ME");
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        player = ReflectionHelpers.getField(service.get(), "mp");

        // The service also opened StopAlarmScreen. The screen is built from that exact intent so
        // it receives the same extras.
        Intent alarmScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(StopAlarmScreen.class.getName(), alarmScreen.getComponent().getClassName());
        StopAlarmScreen stop = Robolectric.buildActivity(StopAlarmScreen.class, alarmScreen).setup().get();
        // Stop alarm both stops RingAlarmService and opens MainActivity, and the next two checks
        // cover each of these.
        clickButton(stop, "Stop alarm");
        assertEquals(RingAlarmService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(),
                shadowOf(stop).getNextStartedActivity().getComponent().getClassName());
        // Destroying the service also releases the player it holds at that point, leaving it in
        // END.
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void locateCommandSavedOnItsScreenRepliesWithTheMapLink() {
        GetPhoneLocationScreen screen = Robolectric.buildActivity(GetPhoneLocationScreen.class).setup().get();
        fill(screen, R.id.commandEt, "Where");
        enable(screen);
        clickButton(screen, "Save");
        assertTrue(screen.isFinishing());

        receive("Where");
        ShadowSmsManager.TextSmsParams reply = sms().getLastSentTextMessageParams();
        assertEquals(OWNER, reply.getDestinationAddress());
        assertEquals(LOCATION, reply.getText());
    }

    @Test
    public void lockCommandSavedOnItsScreenRepliesWithThePhoneDetails() {
        GetStolenPhoneDetailsScreen screen = Robolectric.buildActivity(GetStolenPhoneDetailsScreen.class).setup().get();
        fill(screen, R.id.commandEt, "Details");
        // The lock code is stored in LockPhoneModel, which the assertion after Save confirms.
        fill(screen, R.id.lockCodeEt, "4321");
        enable(screen);
        clickButton(screen, "Save");
        assertTrue(screen.isFinishing());
        assertEquals("4321", AppPreferences.getLockPhoneModel(app).getLockCode());
        // The operator name is read when the details reply is built, so setting it here is early
        // enough.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Jazz");

        receive("Details");
        ShadowSmsManager.TextSmsParams reply = sms().getLastSentTextMessageParams();
        assertEquals(OWNER, reply.getDestinationAddress());
        // The reply lists manufacturer and model, the SIM serial from setUp and the operator, each
        // on its own line, followed by the map link.
        assertEquals("Phone: " + Build.MANUFACTURER + " " + Build.MODEL + "\nSIM: 8992000001\nOperator: Jazz\n"
                + MAP_LINK, reply.getText());
    }

    @Test
    public void antiTheftSavesNumbersAndSimAndBootWithAnotherSimLocksAndTextsTheNumbers() {
        LockPhoneModel lock = new LockPhoneModel();
        lock.setLockCode("4321");
        // The lock code saved here is the password the device is locked with later, on boot.
        AppPreferences.saveLockPhoneModel(app, lock);
        AntiTheftScreen screen = Robolectric.buildActivity(AntiTheftScreen.class).setup().get();
        setSim(screen, "8992000001");
        fill(screen, R.id.phone1Et, "03001112222");
        fill(screen, R.id.phone2Et, "03003334444");
        enable(screen);
        // Turning the switch on first asks for device admin rights. The test then marks the admin
        // as active itself, standing in for the user's approval in the system dialog.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(policy()).setActiveAdmin(new ComponentName(app, AdminReciever.class));
        clickButton(screen, "Save");
        assertTrue(screen.isFinishing());
        AntiTheftModel saved = AppPreferences.getAntitheftModel(app);
        assertEquals("03001112222", saved.getPhone1());
        assertTrue(saved.getEnabled());
        // The SIM serial present when Save was pressed is kept as the known SIM.
        assertEquals("8992000001", saved.getSimIMEI());

        setSim(app, "8992000999");
        // With a different serial in place, the boot receiver sees a changed SIM and acts.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The device is locked using the saved lock code 4321 as its password.
        assertEquals("4321", shadowOf(policy()).getLastSetPassword());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
        ShadowSmsManager.TextSmsParams alert = sms().getLastSentTextMessageParams();
        // The last text went to the second number, so the second alert is sent after the one to
        // phone1.
        assertEquals("03003334444", alert.getDestinationAddress());
        assertEquals("The SIM of my phone was changed. New SIM: 8992000999\n" + MAP_LINK, alert.getText());
    }

    @Test
    public void incomingSmsMatchesEnabledCommandsIgnoringCaseAndSkipsMissingOrDisabledOnes() {
        // No command is enabled yet, so even the text that later triggers the lock command starts
        // nothing and sends nothing.
        receive("getlostphone");
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(sms().getLastSentTextMessageParams());

        RingPhoneModel ring = new RingPhoneModel();
        ring.setCommand("Ring Me");
        ring.setEnabled(true);
        AppPreferences.saveRingPhoneMOdel(app, ring);
        GetPhoneLocationModel locate = new GetPhoneLocationModel();
        locate.setCommand("Where");
        locate.setEnabled(false);
        AppPreferences.saveGetPhoneLocationModel(app, locate);
        LockPhoneModel lock = new LockPhoneModel();
        // No command text is set on this model, yet GetLostPhone triggers the details reply below.
        // The lock command therefore has a default that matches that text when case is ignored.
        lock.setEnabled(true);
        AppPreferences.saveLockPhoneModel(app, lock);

        // The locate command is saved but disabled, so a matching text gets no reply.
        receive("where");
        assertNull(sms().getLastSentTextMessageParams());
        receive("RING ME");
        assertEquals(RingAlarmService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        receive("GetLostPhone");
        assertTrue(sms().getLastSentTextMessageParams().getText().startsWith("Phone: "));
        // The details command starts no service. The earlier ring start was already taken by the
        // previous getNextStartedService call.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootActsOnlyWhenEnabledAndTheSimChangedAndSkipsAMissingSecondNumber() {
        AntiTheftModel model = new AntiTheftModel();
        model.setPhone1("03001112222");
        model.setSimIMEI("8992000001");
        model.setEnabled(true);
        AppPreferences.saveAntitheftModel(app, model);
        // Anti-theft is enabled, but the SIM serial still equals the saved one, so boot sends
        // nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(sms().getLastSentTextMessageParams());

        setSim(app, "8992000999");
        // The SIM has changed, but the feature is now disabled, so still nothing is sent.
        model.setEnabled(false);
        AppPreferences.saveAntitheftModel(app, model);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(sms().getLastSentTextMessageParams());

        model.setEnabled(true);
        AppPreferences.saveAntitheftModel(app, model);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals("03001112222", sms().getLastSentTextMessageParams().getDestinationAddress());
        // No lock code was saved in this test, so no password is set and the device stays
        // unlocked. phone2 was never set, so phone1 is the only number alerted.
        assertNull(shadowOf(policy()).getLastSetPassword());
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
    }
}
