/*
 * Turns a place reminder broadcast into a notification and saves that place as the destination.
 * onReceive reads the PlaceType extra into a field. It shows the notification only when the
 * matching home, gym or office place is stored. createNotification then reads the same field to
 * pick which place to save.
 */
package welralio.location.tracker.findmylostphone.reciever;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.SpecialPlaceModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.screen.MainActivity;

public class AlertReciever extends BroadcastReceiver
{

    /**
     * Set by onReceive and read by createNotification, so createNotification must run after it
     * within the same broadcast.
     */
    String placeType = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A missing extras bundle fails here, and a missing PlaceType fails at the switch, because
        // switching on a null String throws.
        placeType =bundle.getString("PlaceType");

        // Any value other than HOME, GYM or WORK matches no case and does nothing.
        switch (placeType){
            case "HOME":
                if (AppPreferences.getHomePlace(context)!=null){
                    // Home passes an empty body text, so its notification shows a title with no
                    // content line.
                    createNotification(context, context.getResources().getString(R.string.app_name),
                            context.getString(R.string.timetogoto_home), "");
                }
                break;

            case "GYM":
                if (AppPreferences.getGymPlace(context)!=null) {
                    createNotification(context, context.getResources().getString(R.string.app_name),
                            context.getString(R.string.timefor_workout), context.getString(R.string.workout_time));
                }

                break;


            case "WORK":
                if (AppPreferences.getOfficePlace(context)!=null) {
                    createNotification(context, context.getResources().getString(R.string.app_name),
                            context.getString(R.string.timetogoto_work), context.getString(R.string.worktime));
                }

                break;
        }
    }


    // Posts the reminder and saves the chosen place as the destination location
    private void createNotification(Context context, String msgAlert, String msgHeading, String msgText) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // msgAlert becomes the ticker and msgHeading the title. Every caller passes the app name
        // as msgAlert.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_location)
                .setTicker(msgAlert)
                .setContentTitle(msgHeading)
                .setContentText(msgText)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT));
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the type's hash as the id gives one notification per place type, so a second HOME
        // alert replaces the first.
        mNotifyMgr.notify(placeType.hashCode(), mBuilder.build());


        switch (placeType){
            case "HOME":
                // Reads the place again instead of reusing onReceive's result. It was non-null
                // there, so getLatitude is reached only after that check.
                SpecialPlaceModel specialPlace = AppPreferences.getHomePlace(context);

                AppPreferences.saveDestinationLocation(context,new LatLng(specialPlace.getLatitude(),specialPlace.getLongitude()));

                break;

            case "GYM":
                SpecialPlaceModel gymPlace = AppPreferences.getGymPlace(context);
                AppPreferences.saveDestinationLocation(context,new LatLng(gymPlace.getLatitude(),gymPlace.getLongitude()));

                break;


            case "WORK":
                SpecialPlaceModel officePlace = AppPreferences.getOfficePlace(context);

                AppPreferences.saveDestinationLocation(context,new LatLng(officePlace.getLatitude(),officePlace.getLongitude()));

                break;
        }
    }

}
