/*
 * Schedules a daily repeating wake-up alarm that broadcasts to AlertReciever with the place type
 * in the "PlaceType" extra.
 */
package welralio.location.tracker.findmylostphone.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import welralio.location.tracker.findmylostphone.reciever.AlertReciever;

public class NotificationAlarmSetter {

    // A daily alarm at the next hour:minute; each place has its own request code, so setting it
    // again replaces only that place's alarm.
    public static void setPlaceNotification(Context context, int hour, int minute, String place) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time that is now or already past today starts tomorrow. At 14:00, hour 9 gives
        // tomorrow at 09:00 and hour 15 gives today at 15:00.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        Intent intent = new Intent(context, AlertReciever.class);
        intent.putExtra("PlaceType", place);
        // HOME gets 1 and WORK gets 2. Every other name shares 3, so setting two different other
        // places makes the second replace the first.
        int requestCode = place.equals("HOME") ? 1 : place.equals("WORK") ? 2 : 3;
        // FLAG_UPDATE_CURRENT updates the extra on an existing pending intent with the same
        // request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
