package welralio.location.tracker.findmylostphone.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static welralio.location.tracker.findmylostphone.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServiceTest.CountingSmsManager.class)
public class LocationServiceTest {

    /** Robolectric's SmsManager shadow, counting the texts that go out. */
    @Implements(SmsManager.class)
    public static class CountingSmsManager extends ShadowSmsManager {
        static int sent;

        @Implementation
        @Override
        protected void sendTextMessage(String to, String from, String text, PendingIntent sent, PendingIntent delivered) {
            CountingSmsManager.sent++;
            super.sendTextMessage(to, from, text, sent, delivered);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        freshProcess();
        grantAll();
        CountingSmsManager.sent = 0;
        AppPreferences.saveNumberToSendLocation(app, "5551234");
        AppPreferences.saveTrackMeEnable(app, true);
    }

    @Test
    public void timerTextsOncePerIntervalUntilBothSharingFlagsAreOff() {
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        Robolectric.buildService(LocationService.class).create();
        assertNotNull(shadowOf(notifications).getNotification(321));

        idleFor(29);
        assertEquals(0, CountingSmsManager.sent);
        idleFor(1);
        assertEquals(1, CountingSmsManager.sent);
        idleFor(90);
        assertEquals(4, CountingSmsManager.sent);

        AppPreferences.saveTrackMeEnable(app, false);
        AppPreferences.saveLiveTrackMeEnable(app, true);
        idleFor(60);
        assertEquals(4, CountingSmsManager.sent);
        assertNotNull(LocationService.run);

        AppPreferences.saveLiveTrackMeEnable(app, false);
        idleFor(30);
        assertNull(LocationService.run);
        AppPreferences.saveTrackMeEnable(app, true);
        idleFor(60);
        assertEquals(4, CountingSmsManager.sent);
    }

    @Test
    public void timerReportsAnErrorInsteadOfTextingUntilTheLatitudeIsNotZero() {
        AppPreferences.saveLocation(app, new LatLng(0, 74.3));
        Robolectric.buildService(LocationService.class).create();

        idleFor(30);
        Notification error = shadowOf(notifications).getNotification(0);
        assertEquals("Location Error", error.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(0, CountingSmsManager.sent);

        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        idleFor(30);
        assertEquals(1, CountingSmsManager.sent);
    }
}
