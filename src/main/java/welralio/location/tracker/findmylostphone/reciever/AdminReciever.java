package welralio.location.tracker.findmylostphone.reciever;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin, which lets Utils.lockPhone set the lock code and lock the phone.
 */
public class AdminReciever extends DeviceAdminReceiver {
}
