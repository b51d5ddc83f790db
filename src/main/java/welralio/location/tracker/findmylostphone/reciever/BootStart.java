/*
 * At boot, if anti-theft is enabled and the stored SIM id no longer matches the current one, locks
 * the phone with the stored lock code and texts theft details to both registered numbers.
 */
package welralio.location.tracker.findmylostphone.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.utils.Utils;

public class BootStart extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
       if (AppPreferences.getAntitheftModel(context).getEnabled()){
           // The compare ignores case. While the stored value is still the default "noSim", any
           // current SIM id other than that text counts as changed.
           if (!AppPreferences.getAntitheftModel(context).getSimIMEI().equalsIgnoreCase(Utils.getSimId(context))){
               antiTheftAction(context);
               Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
           }
       }
    }

    private void antiTheftAction(Context context){

        Utils.lockPhone(context,AppPreferences.getLockPhoneModel(context).getLockCode());

        // notify Registered Phone No's.
        Utils.sendSMS(AppPreferences.getAntitheftModel(context).getPhone1(),Utils.getTheftNotificationSMSdetails(context));
        Utils.sendSMS(AppPreferences.getAntitheftModel(context).getPhone2(),Utils.getTheftNotificationSMSdetails(context));

    }

}
