/*
 * Tests LocationService's repeating SMS timer on Robolectric's main looper, with the number and
 * the trackMe flag saved in setUp. Creating the service posts notification 321 and starts the
 * timer. textsWithin then steps the looper one task at a time and counts the texts sent within a
 * time window. The tests switch the sharing flags mid-run, restart the timer partway through an
 * interval, and check that a zero latitude raises an error notification instead of a text.
 */
package welralio.location.tracker.findmylostphone.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;

import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static welralio.location.tracker.findmylostphone.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        freshProcess();
        grantAll();
        AppPreferences.saveNumberToSendLocation(app, "5551234");
        AppPreferences.saveTrackMeEnable(app, true);
    }

    /** Lets that many seconds pass, task by task, and counts the texts sent meanwhile. */
    private static int textsWithin(int seconds) {
        // Only the last sent text is recorded, so tasks run one at a time and the record is read
        // and cleared after each task. This way every send is counted.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // end is an absolute uptime. Starting at uptime 0 with 29 seconds, for example, gives
        // 29000.
        long end = SystemClock.uptimeMillis() + seconds * 1000L;
        int texts = 0;
        // A zero duration means the queue is empty. The loop stops then, or when the next task is
        // due after end.
        for (Duration next = looper.getNextScheduledTaskTime(); !next.isZero() && next.toMillis() <= end;
             next = looper.getNextScheduledTaskTime()) {
            looper.runOneTask();
            if (sms.getLastSentTextMessageParams() != null) {
                texts++;
                sms.clearLastSentTextMessageParams();
            }
        }
        // The clock is moved to exactly end, so consecutive calls cover back-to-back windows on
        // one timeline.
        looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        return texts;
    }

    @Test
    public void timerTextsOncePerIntervalUntilBothSharingFlagsAreOff() {
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        assertNotNull(shadowOf(notifications).getNotification(321));

        // With the default 30-second interval: no text in the first 29 s, one at 30 s, then three
        // more within the next 90 s, at 60, 90 and 120.
        assertEquals(0, textsWithin(29));
        assertEquals(1, textsWithin(1));
        assertEquals(3, textsWithin(90));

        // With trackMe off but live tracking on, the timer keeps running, since run is still set,
        // but sends nothing.
        AppPreferences.saveTrackMeEnable(app, false);
        AppPreferences.saveLiveTrackMeEnable(app, true);
        assertEquals(0, textsWithin(60));
        assertNotNull(LocationService.run);

        // With both flags off, the timer stops itself within one interval and run becomes null.
        // Turning trackMe back on does not restart it, so no texts follow.
        AppPreferences.saveLiveTrackMeEnable(app, false);
        idleFor(30);
        assertNull(LocationService.run);
        AppPreferences.saveTrackMeEnable(app, true);
        assertEquals(0, textsWithin(60));
        service.destroy();
        assertFalse(EventBus.getDefault().isRegistered(service.get()));
    }

    @Test
    public void startingTheTimerAgainReplacesThePendingPass() {
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        Robolectric.buildService(LocationService.class).create();
        // 15 seconds into the first 30-second interval.
        idleFor(15);

        // The restart at 15 s counts a fresh interval from there. Texts then land at 45 s and 75
        // s, which is two within the window ending at 95 s. A pass left over from the first start
        // would add more.
        LocationService.startSendingSMS();
        assertEquals(2, textsWithin(80));
    }

    @Test
    public void timerReportsAnErrorInsteadOfTextingUntilTheLatitudeIsNotZero() {
        // A latitude of exactly 0 counts as having no location: the pass posts a "Location Error"
        // notification with id 0 instead of texting.
        AppPreferences.saveLocation(app, new LatLng(0, 74.3));
        Robolectric.buildService(LocationService.class).create();

        assertEquals(0, textsWithin(30));
        Notification error = shadowOf(notifications).getNotification(0);
        assertEquals("Location Error", error.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Once a nonzero latitude is saved, the next pass texts normally.
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        assertEquals(1, textsWithin(30));
    }
}
