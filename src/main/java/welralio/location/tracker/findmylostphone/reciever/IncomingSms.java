/*
 * Acts on SMS commands by reading an incoming message's sender and body, then comparing the whole
 * body with the stored ring, lock and location commands. A ring match starts RingAlarmService. A
 * lock match asks Utils for the phone's details for the sender. A location match texts location
 * details back to the sender. onReceive fills the fields before perFormAction reads them.
 */
package welralio.location.tracker.findmylostphone.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.services.RingAlarmService;
import welralio.location.tracker.findmylostphone.utils.Utils;

public class IncomingSms extends BroadcastReceiver {

    String incomingMsg,incomingPhoneNo;
    Context context;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        getMsgAndPhoneNo(intent);//get incoming phoneNo and Msg.

        perFormAction();
    }



    private void perFormAction() {
        // Checked in order ring, lock, location, and only the first match acts, so two features
        // sharing one command trigger just the earlier one. Matching ignores case but needs the
        // whole body: "GETLOSTPHONE" matches the default lock command, while "getlostphone now"
        // does not.
        if (AppPreferences.getRingPhoneModel(context)!=null
                && AppPreferences.getRingPhoneModel(context).getEnabled()
                && AppPreferences.getRingPhoneModel(context).getCommand().equalsIgnoreCase(incomingMsg)){
            performRingAction();
        } else if (AppPreferences.getLockPhoneModel(context)!=null
                && AppPreferences.getLockPhoneModel(context).getEnabled()
                && AppPreferences.getLockPhoneModel(context).getCommand().equalsIgnoreCase(incomingMsg)){
            getPhoneDetails();
        } else if (AppPreferences.getGetPhoneLocationModel(context)!=null
                && AppPreferences.getGetPhoneLocationModel(context).getEnabled()
                && AppPreferences.getGetPhoneLocationModel(context).getCommand().equalsIgnoreCase(incomingMsg)){
            performGetLocationAction();
        }
    }



   private void performRingAction() {
        Intent intent = new Intent(context, RingAlarmService.class);
        context.startService(intent);
    }

    private void getPhoneDetails(){
        // Method to get Phone Details
        Utils.getStolenPhoneDetails(context,incomingPhoneNo);
    }

    private void performGetLocationAction() {
        Utils.sendSMS(incomingPhoneNo,Utils.getLocationSMSDetails(context));
    }

    private void getMsgAndPhoneNo(Intent intent){
        Bundle bundle = intent.getExtras();
        Object pdus[] = (Object[]) bundle.get("pdus");
        // Only the first PDU is decoded, so a message split into several parts is compared by its
        // first part alone.
        SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[0]);

        incomingPhoneNo = msg.getDisplayOriginatingAddress();
        incomingMsg = msg.getDisplayMessageBody();
    }
}
