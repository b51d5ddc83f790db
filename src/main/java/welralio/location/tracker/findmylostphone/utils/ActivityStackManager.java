/*
 * Keeps one shared instance whose target activity is replaced on every getInstance call, and
 * starts screens, the LocationService and outgoing intents from that activity. Screen starters
 * build explicit intents for this app's classes. Share, rate and map links go through open, which
 * adds FLAG_ACTIVITY_NEW_TASK for a non-activity context and shows a toast when no app can handle
 * the intent. Callers should get the instance with the current activity right before each call,
 * because it acts on whichever activity asked last.
 */
package welralio.location.tracker.findmylostphone.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import welralio.location.tracker.findmylostphone.FindMyLostPhone.LivePhoneTrackActivity;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout3;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout4;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout5;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.ScreenLayout6;
import welralio.location.tracker.findmylostphone.FindMyLostPhone.SecurePhoneActivity;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.screen.AddFriendsScreen;
import welralio.location.tracker.findmylostphone.screen.AntiTheftScreen;
import welralio.location.tracker.findmylostphone.screen.FriendsTracking;
import welralio.location.tracker.findmylostphone.screen.GetPhoneLocationScreen;
import welralio.location.tracker.findmylostphone.screen.GetStolenPhoneDetailsScreen;
import welralio.location.tracker.findmylostphone.screen.LiveFriendTracking;
import welralio.location.tracker.findmylostphone.screen.LiveLocationSharing;
import welralio.location.tracker.findmylostphone.screen.MainActivity;
import welralio.location.tracker.findmylostphone.screen.RingPhoneActivity;
import welralio.location.tracker.findmylostphone.screen.TheftSecurity;
import welralio.location.tracker.findmylostphone.screen.TrackMeScreen;
import welralio.location.tracker.findmylostphone.screen.TrackMyPhoneOffline;
import welralio.location.tracker.findmylostphone.screen.ViewMySpecialPlace;
import welralio.location.tracker.findmylostphone.services.LocationService;

/**
 * Starts the app's screens, the location service and the share and store intents from the
 * activity that asked for the manager last.
 */
public class ActivityStackManager {

    private static ActivityStackManager mStackManager;
    /**
     * Keeps a reference to the last activity passed in until the next getInstance call replaces
     * it.
     */
    private Activity mActivity;

    /**
     * Not synchronized, so call it on the main thread. Each call overwrites mActivity, so an older
     * reference to the manager also acts on the newest activity.
     */
    public static ActivityStackManager getInstance(Activity activity) {
        if (mStackManager == null)
            mStackManager = new ActivityStackManager();
        mStackManager.mActivity = activity;
        return mStackManager;
    }

    /**
     * Starts a screen of this app by class, with no extras or flags.
     */
    private void start(Class<?> screen) {
        mActivity.startActivity(new Intent(mActivity, screen));
    }

    public void startMainActivity() {
        // CLEAR_TOP finishes the activities above an existing MainActivity in the task instead of
        // stacking another copy on top of them.
        mActivity.startActivity(new Intent(mActivity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void startLocationService() {
        // Calling this while the service is already running delivers another start command to the
        // same service.
        mActivity.startService(new Intent(mActivity, LocationService.class));
    }

    /**
     * Layouts 1 and 2 open named activities, and layouts 3 to 6 open the matching ScreenLayout
     * classes.
     */
    public void startScreenLayout1() {
        start(SecurePhoneActivity.class);
    }

    public void startScreenLayout2() {
        start(LivePhoneTrackActivity.class);
    }

    public void startScreenLayout3() {
        start(ScreenLayout3.class);
    }

    public void startScreenLayout4() {
        start(ScreenLayout4.class);
    }

    public void startScreenLayout5() {
        start(ScreenLayout5.class);
    }

    public void startScreenLayout6() {
        start(ScreenLayout6.class);
    }

    public void startRingPhoneScreen() {
        start(RingPhoneActivity.class);
    }

    public void startTheftSecurity() {
        start(TheftSecurity.class);
    }

    public void startGetPhoneLocationScreen() {
        start(GetPhoneLocationScreen.class);
    }

    public void startGetStolenPhoneDetailsScreen() {
        start(GetStolenPhoneDetailsScreen.class);
    }

    public void startAntiTheftScreen() {
        start(AntiTheftScreen.class);
    }

    public void startaddFriendsScreen() {
        start(AddFriendsScreen.class);
    }

    public void startLiveLocationScreen() {
        start(LiveLocationSharing.class);
    }

    public void startFriendsTrackingScreen() {
        start(FriendsTracking.class);
    }

    public void startLiveFriendsTrackingScreen() {
        start(LiveFriendTracking.class);
    }

    public void startPhoneTrackingScreen() {
        start(TrackMyPhoneOffline.class);
    }

    /**
     * TrackMeScreen reads "position" and "trackingMode" under these exact keys.
     */
    public void startTrackMeScreen(int position, String trackingMode) {
        mActivity.startActivity(new Intent(mActivity, TrackMeScreen.class)
                .putExtra("position", position)
                .putExtra("trackingMode", trackingMode));
    }

    public void startViewMySpecialPlace(String placeName) {
        mActivity.startActivity(new Intent(mActivity, ViewMySpecialPlace.class).putExtra("PlaceName", placeName));
    }

    // Callers save the destination just before; directions to it open in the maps app.
    public void startTrackMeScreen(boolean isTracking) {
        // The flag is not used. Coordinates come from the saved destination: for example, 12.5 and
        // 77.6 give "daddr=12.5,77.6", a directions link with only a destination.
        open(mActivity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?daddr="
                + AppPreferences.getDestLatitude(mActivity) + "," + AppPreferences.getDestLongitude(mActivity))));
    }

    /**
     * The name is not used either, so both overloads open the same link.
     */
    public void startTrackMeScreen(boolean isTracking, String name) {
        startTrackMeScreen(isTracking);
    }

    public void shareOnEmail() {
        // Targets one app by its package. If that app is not installed, open shows the toast
        // instead.
        send(storeLink(mActivity), "com.google.android.gm");
    }

    public void shareOnSMS() {
        // An "smsto:" URI with no number lets the user pick the recipient, and the link travels in
        // the "sms_body" extra.
        open(mActivity, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", storeLink(mActivity)));
    }

    public void shareOnWhatsApp() {
        send(storeLink(mActivity), "com.whatsapp");
    }

    public void shareOnMessenger() {
        send(storeLink(mActivity), "com.facebook.orca");
    }

    public void shareAppForTracking() {
        shareApp(mActivity);
    }

    public void shareLocation(String text) {
        // A null package makes send show the system chooser.
        send(text, null);
    }

    public static void shareApp(Context context) {
        // Static so callers that have only a Context can use it. When that context is not an
        // activity, open adds NEW_TASK to the chooser.
        open(context, Intent.createChooser(textIntent(storeLink(context)), "Share via"));
    }

    public static void rateUs(Context context) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))));
    }

    public static void gotoPrivacyPolicy(Context context) {
        // Opens the store page, which is the same link that rateUs opens.
        rateUs(context);
    }

    public static void gotoNearbyPlacesActivity(Context context, String type) {
        // "geo:lat,lng?q=type" searches for the type near the last saved location. Uri.encode
        // escapes the query, so "gas station" becomes "gas%20station".
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + AppPreferences.getLatitude(context) + ","
                + AppPreferences.getLongitude(context) + "?q=" + Uri.encode(type))));
    }

    private void send(String text, String appPackage) {
        Intent intent = textIntent(text);
        // Either shows a chooser or fixes a package, never both.
        if (appPackage == null)
            intent = Intent.createChooser(intent, "Share via");
        else
            intent.setPackage(appPackage);
        open(mActivity, intent);
    }

    private static Intent textIntent(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    private static String storeLink(Context context) {
        // The link follows the installed package name, so it matches whatever applicationId this
        // build uses.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    private static void open(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs NEW_TASK, or the platform throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found for this", Toast.LENGTH_SHORT).show();
        }
    }
}
