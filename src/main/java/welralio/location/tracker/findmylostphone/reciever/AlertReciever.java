package welralio.location.tracker.findmylostphone.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.SpecialPlaceModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;

public class AlertReciever extends BroadcastReceiver
{

    String placeType = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle1 = intent.getExtras();
        placeType =bundle1.getString("PlaceType");

        switch (placeType){
            case "HOME":
                if (AppPreferences.getHomePlace(context)!=null){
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


    // Saves the chosen place as the destination location
    private void createNotification(Context context, String msgAlert, String msgHeading, String msgText) {

        switch (placeType){
            case "HOME":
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
