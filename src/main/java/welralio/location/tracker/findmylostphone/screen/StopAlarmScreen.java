/*
 * Shows the stop-alarm screen. stopAlarm stops RingAlarmService and then has ActivityStackManager
 * start the main activity.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.services.RingAlarmService;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;

public class StopAlarmScreen extends AppCompatActivity {

    ActivityStackManager mStackManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_alarm_screen);
        initialize();
    }

    private void initialize() {
        mStackManager = ActivityStackManager.getInstance(this);
    }

    /**
     * Public with a single View parameter, the form an android:onClick handler needs, so keep that
     * signature. stopService on a service that is not running just returns false.
     */
    public void stopAlarm(View view) {
        stopService(new Intent(this, RingAlarmService.class));
        mStackManager.startMainActivity();
    }
}
