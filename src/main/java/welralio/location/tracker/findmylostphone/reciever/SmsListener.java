/*
 * Saves location links received by SMS. When a message body contains the Google Maps directions
 * prefix, the text after it is split into latitude and longitude and stored with the sender's
 * number through DatabaseHandler.
 */
package welralio.location.tracker.findmylostphone.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import welralio.location.tracker.findmylostphone.databases.DatabaseHandler;
import welralio.location.tracker.findmylostphone.models.LocationDataModel;

public class SmsListener extends BroadcastReceiver {

    String incomingMsg, incomingPhoneNo;
    Context context;
    DatabaseHandler database;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A new helper is made for each broadcast, and addNewLocationData closes its connection
        // after each insert.
        database = new DatabaseHandler(context);
        getMsgAndPhoneNo(intent);//get incoming phoneNo and Msg.
        perFormAction();
    }

    private void perFormAction() {
        if (incomingMsg != null){
            if (incomingMsg.contains("https://maps.google.com/maps?daddr=")){
                saveLocationToDatabase();
            }
        }
    }



    private void saveLocationToDatabase(){
        LocationDataModel locationDataModel = new LocationDataModel();
        locationDataModel.setNumber(incomingPhoneNo);

        // Takes everything from the end of the first prefix to the end of the body; for
        // "...daddr=12.5,-3.25" coordinates is "12.5,-3.25".
        String coordinates = incomingMsg.substring(incomingMsg.indexOf("https://maps.google.com/maps?daddr=") + "https://maps.google.com/maps?daddr=".length());
        String[] latlong = coordinates.split(",");
        // Without a comma there is only one part, and nothing is saved. Text after the longitude
        // stays in latlong[1] unless another comma precedes it, so "-3.25 ok" is stored as it
        // stands.
        if (latlong.length < 2) {
            return;
        }

        locationDataModel.setLatitude(latlong[0]);
        locationDataModel.setLongitude(latlong[1]);

        database.addNewLocationData(locationDataModel);
    }




    private void getMsgAndPhoneNo(Intent intent) {
        Bundle bundle = intent.getExtras();
        Object pdus[] = (Object[]) bundle.get("pdus");
        SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[0]);

        incomingPhoneNo = msg.getDisplayOriginatingAddress();
        incomingMsg = msg.getDisplayMessageBody();
    }
}
