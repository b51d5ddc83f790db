/*
 * Lets the user switch on daily reminders for the home, office and gym places saved in
 * AppPreferences and choose the time of each. On start it reveals the row of every saved place,
 * hides the no-record view when at least one exists and writes each stored time into its label.
 * Each switch saves its on or off status and, when turned on, schedules a notification at the
 * stored time for that place. Tapping a time label stores the tapped view, maps its id to a place
 * name and a dialog id, and opens a time picker. The picker's listener reads that place name to
 * decide which time to save and reschedule, so the name must be set before the picker reports a
 * time.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.Calendar;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.utils.NotificationAlarmSetter;

public class PlaceNotifications extends AppCompatActivity {

    /**
     * Last time chosen in the picker; onTimeSet writes both fields and passes them straight on to
     * setNotificationForPlace.
     */
    int hour;
    int minute = 0;

    //Notification sending variables
    private String PlaceName = "";

    //Layout attachments
    TextView timeTvHome, timeTvGym, timeTvWork;
    SwitchCompat btnHome, btnGym, btnWork;

    /**
     * One listener serves all three pickers, so it cannot tell which place a time belongs to and
     * relies on PlaceName instead.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimeSetListener();
    /**
     * Passed to showDialog; onCreateDialog maps each id back to a picker primed with that place's
     * stored time. Once a managed dialog exists for an id, later showDialog calls reuse it rather
     * than building a new one.
     */
    static final int HOME_TIME_DIALOG_ID = 999;
    static final int GYM_TIME_DIALOG_ID = 998;
    static final int OFFICE_TIME_DIALOG_ID = 997;

    /**
     * Last tapped time label; openTimePicker reads its id, so this must be assigned before that
     * call.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_notifications);

        // Runs after setContentView because every findViewById in initViews needs the inflated
        // layout.
        initViews();

    }

    private void initViews() {
        //Text views
        timeTvHome = (TextView) findViewById(R.id.timeTvHome);
        timeTvGym = (TextView) findViewById(R.id.timeTvGym);
        timeTvWork = (TextView) findViewById(R.id.timeTvWork);

        //Switch Buttons
        btnHome = (SwitchCompat) findViewById(R.id.reminderSwitchBtnHome);
        btnGym = (SwitchCompat) findViewById(R.id.reminderSwitchBtnGym);
        btnWork = (SwitchCompat) findViewById(R.id.reminderSwitchBtnWork);

        //Set visibility of layout after retrieving data from shared preference
        setSpecialLayVisibility();

        // Turning on saves the status and schedules with the saved home time; turning off only
        // records false in preferences.
        btnHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AppPreferences.setHomeNotiStatus(getApplicationContext(), true);
                    int hour = AppPreferences.getHomeHour(getApplicationContext());
                    int minute = AppPreferences.getHomeMin(getApplicationContext());
                    // "HOME" is the same tag setNotificationForPlace uses, so both paths schedule
                    // the same place.
                    NotificationAlarmSetter.setPlaceNotification(getApplicationContext(), hour, minute, "HOME");
                } else {
                    AppPreferences.setHomeNotiStatus(getApplicationContext(), false);
                }
            }
        });

        btnGym.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AppPreferences.setGymNotiStatus(getApplicationContext(), true);
                    int hour = AppPreferences.getGymHour(getApplicationContext());
                    int minute = AppPreferences.getGymMin(getApplicationContext());
                    NotificationAlarmSetter.setPlaceNotification(getApplicationContext(), hour, minute, "GYM");
                } else {
                    AppPreferences.setGymNotiStatus(getApplicationContext(), false);
                }
            }
        });

        btnWork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AppPreferences.setWorkNotiStatus(getApplicationContext(), true);
                    int hour = AppPreferences.getOfficeHour(getApplicationContext());
                    int minute = AppPreferences.getOfficeMin(getApplicationContext());
                    // The work switch reads the office hour and minute; "WORK" matches the tag
                    // used for "Office" in setNotificationForPlace.
                    NotificationAlarmSetter.setPlaceNotification(getApplicationContext(), hour, minute, "WORK");
                } else {
                    AppPreferences.setWorkNotiStatus(getApplicationContext(), false);
                }
            }
        });
    }

    /**
     * This function shows the layout of every place stored in shared preference and hides the no record view
     */
    public void setSpecialLayVisibility() {
        // Each place is checked on its own, so any mix of rows can show; noRecord keeps its layout
        // state only when all three getters return null.
        if (AppPreferences.getHomePlace(PlaceNotifications.this) != null) {
            //Setting home visibility
            findViewById(R.id.homeLay).setVisibility(View.VISIBLE);
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            // For example, a stored 7 and 5 shows as "7:05 AM" or "07:05" depending on the
            // device's clock setting.
            showSetTime(AppPreferences.getHomeHour(this), AppPreferences.getHomeMin(this), timeTvHome);
        }
        if (AppPreferences.getOfficePlace(PlaceNotifications.this) != null) {
            //Setting office visibility
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            findViewById(R.id.OfficeLay).setVisibility(View.VISIBLE);
            showSetTime(AppPreferences.getOfficeHour(this), AppPreferences.getOfficeMin(this), timeTvWork);
        }
        if (AppPreferences.getGymPlace(PlaceNotifications.this) != null) {
            //Setting gym visibility
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            findViewById(R.id.GymLay).setVisibility(View.VISIBLE);
            showSetTime(AppPreferences.getGymHour(this), AppPreferences.getGymMin(this), timeTvGym);
        }


    }

    /**
     * This functions take action with respect to TimeTextView id
     */
    private void openTimePicker() {

        // A view with any other id falls through and opens nothing. The names set here must match,
        // case included, the ones compared in setNotificationForPlace.
        switch (view.getId()) {
            case R.id.timeTvGym:
                PlaceName = "Gym";
                PlaceNotifications.this.showDialog(GYM_TIME_DIALOG_ID);
                break;
            case R.id.timeTvHome:
                PlaceName = "Home";
                PlaceNotifications.this.showDialog(HOME_TIME_DIALOG_ID);
                break;
            case R.id.timeTvWork:
                PlaceName = "Office";
                PlaceNotifications.this.showDialog(OFFICE_TIME_DIALOG_ID);
                break;
        }

    }


    /**
     * The view passed in must carry one of the three time label ids for openTimePicker to open a
     * picker.
     */
    public void timeTvGym(View view) {
        // All three handlers behave alike: the place is chosen by the view's id in openTimePicker,
        // not by which handler ran.
        this.view = view;
        openTimePicker();
    }


    public void timeTvOffice(View view) {
        this.view = view;
        openTimePicker();
    }


    public void timeTvHome(View view) {
        this.view = view;
        openTimePicker();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The false argument makes each picker use 12-hour display; an unknown id yields null.
        switch (id) {
            case HOME_TIME_DIALOG_ID:
                return new TimePickerDialog(PlaceNotifications.this, timePickerListener, AppPreferences.getHomeHour(PlaceNotifications.this), AppPreferences.getHomeMin(PlaceNotifications.this), false);

            case GYM_TIME_DIALOG_ID:
                return new TimePickerDialog(PlaceNotifications.this, timePickerListener, AppPreferences.getGymHour(PlaceNotifications.this), AppPreferences.getGymMin(PlaceNotifications.this), false);

            case OFFICE_TIME_DIALOG_ID:
                return new TimePickerDialog(PlaceNotifications.this, timePickerListener, AppPreferences.getOfficeHour(PlaceNotifications.this), AppPreferences.getOfficeMin(PlaceNotifications.this), false);
        }

        return null;
    }

    class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

        @Override
        public void onTimeSet(TimePicker view,
                              int hourOfDay, int min) {

            // Saving and scheduling come first so that setSpecialLayVisibility, which rereads
            // preferences, shows the newly picked time in its label.
            hour = hourOfDay;
            minute = min;
            PlaceNotifications.this.setNotificationForPlace(hour, minute);
            PlaceNotifications.this.setSpecialLayVisibility();
        }
    }

    /**
     * Ignores every change it receives.
     */
    class EmptyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        }
    }

    /**
     * This function schedules the notification and stores the time for home, work or gym place according to its global name
     *
     * @param hour   hour of day of the notification
     * @param minute minute of the notification
     */
    private void setNotificationForPlace(int hour, int minute) {
        // If no label was tapped, PlaceName is still empty and nothing is scheduled or stored.
        // Example: tap the gym label and pick 18:30, so "GYM" is scheduled at 18:30 and the gym
        // hour and minute become 18 and 30.
        if (PlaceName.equals("Home")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, minute, "HOME");
            AppPreferences.setHomeHour(this, hour);
            AppPreferences.setHomeMin(this, minute);

        } else if (PlaceName.equals("Office")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, minute, "WORK");
            AppPreferences.setOfficeHour(this, hour);
            AppPreferences.setOfficeMin(this, minute);
        } else if (PlaceName.equals("Gym")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, minute, "GYM");
            AppPreferences.setGymHour(this, hour);
            AppPreferences.setGymMin(this, minute);
        }
    }

    /**
     * This function shows the given time in the given text view using the device time format
     *
     * @param hour   hour of day to show
     * @param minute minute to show
     */

    private void showSetTime(int hour, int minute, TextView view) {
        // Starts from the current date and time, replaces only the hour and minute and zeroes the
        // seconds; the date part is never shown. For 18 and 30 the label reads "6:30 PM" in
        // 12-hour format or "18:30" in 24-hour format.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        DateFormat formatter = android.text.format.DateFormat.getTimeFormat(this);
        view.setText(formatter.format(cal.getTime()));
    }
}
