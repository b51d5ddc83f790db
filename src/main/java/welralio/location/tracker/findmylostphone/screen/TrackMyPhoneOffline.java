/*
 * Android screen for turning SMS location sharing on or off, choosing how often the location goes
 * out and choosing the phone number that receives it. It also shows banner and interstitial ads.
 * initialize fills the switch, the button, the number label and the interval spinner from
 * AppPreferences. Spinner picks set currentInterval in seconds. A tap on the tracking button runs
 * performClickAction, which checks the number, the SMS and location permissions and GPS, and only
 * then flips the stored tracking flag. On start it saves the settings, starts the service and
 * posts an ongoing notification; on stop it cancels that notification. If permissions are missing,
 * onRequestPermissionsResult runs performClickAction again once both are granted. Interstitial ad
 * objects are kept on the MyApplication instance, loaded in initialize and shown after clicks.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.services.LocationService;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;
import welralio.location.tracker.findmylostphone.utils.Permissions;
import welralio.location.tracker.findmylostphone.utils.Utils;

import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

/**
 * The activity is also the interval spinner's selection listener, so onItemSelected and
 * onNothingSelected below receive the spinner's events.
 */
public class TrackMyPhoneOffline extends AppCompatActivity implements AdapterView.OnItemSelectedListener
    {

        private Spinner intervalSpinner;
        /**
         * Local copy of the tracking state. It is set from preferences in initialize, by the
         * switch listener and by performClickAction. The start/stop decision itself reads
         * AppPreferences.isTrackMe, not this field.
         */
        private boolean enable = false;
        private ActivityStackManager mStackManager;
        /**
         * Send interval in seconds, one of 30, 60, 300, 600, 900, 1800 or 3600 when chosen from
         * the spinner. It is written to preferences only by saveData, when tracking starts.
         */
        private int currentInterval;
        private Button trackingBtn;
        private TextFieldBoxes text_field_boxes1;
        private SwitchCompat enableSw;
        private Dialog mDialog;
        /**
         * Self reference, null until initialize assigns it. Dialog callbacks, notification code
         * and permission helpers use it, so they must run after initialize.
         */
        private TrackMyPhoneOffline mCurrentActivity;
        private EventBus mEventBus = EventBus.getDefault();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_phone_tracking_screen);
            initialize();

        }

         /**
          * Banner view field. loadInterstitial looks up the same view id again into a local
          * variable and works on that one.
          */
         AdView mAdView;


        /**
         * Order matters here: myApp must be assigned before loadInterstitial, because
         * loadInterstitial reads myApp's ad fields. IllegalStateException and NullPointerException
         * from ad setup are caught and printed, so a failed ad load does not stop the rest of the
         * screen from being built.
         */
        @SuppressLint({"NewApi", "ResourceType"})
        private void initialize() {
            myApp=((MyApplication) getApplication());
            mAdView = (AdView) findViewById(R.id.adView);

            try {
                loadInterstitial();
            }catch (IllegalStateException e)
            {
                e.printStackTrace();
            }catch (NullPointerException e)
            {
                e.printStackTrace();
            }

            // Assigned after loadInterstitial has run. The ad code refers to
            // TrackMyPhoneOffline.this instead, so it does not depend on this field.
            mCurrentActivity = TrackMyPhoneOffline.this;
            mStackManager = ActivityStackManager.getInstance(mCurrentActivity);

            text_field_boxes1 = (TextFieldBoxes) findViewById(R.id.text_field_boxes1);
            enableSw = (SwitchCompat) findViewById(R.id.enableSw);

            // The switch and the button both start from the same stored flag, isTrackMe, so they
            // agree when the screen opens.
            enableSw.setChecked(AppPreferences.isTrackMe(TrackMyPhoneOffline.this));

            trackingBtn = (Button) findViewById(R.id.trackingBtn);
            enable = AppPreferences.isTrackMe(TrackMyPhoneOffline.this);
            // The button shows the action the next tap will take: a red "stop" button while
            // tracking is on, the normal selector and "start" text while it is off.
            if (enable) {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
            } else {
                trackingBtn.setBackground(getResources().getDrawable(R.drawable.button_selector_rectangle_cornor));
                trackingBtn.setText(getResources().getString(R.string.start_sharing_location));

            }
            // An empty stored number means none has been saved, and the layout's default label is
            // kept. Otherwise the saved number becomes the label text, which performClickAction
            // and saveData later read back as the number.
            if (!AppPreferences.getNumberToSendLocation(TrackMyPhoneOffline.this).equalsIgnoreCase("")) {
                text_field_boxes1.setLabelText(AppPreferences.getNumberToSendLocation(TrackMyPhoneOffline.this));
            }


            // Turning the switch off is always accepted. Turning it on is accepted only while the
            // GPS provider is enabled. Otherwise the switch is set back to unchecked, enable keeps
            // its old value, and the GPS dialog asks the user to turn location on.
            enableSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (gpsState() || !b) {
                        enable = b;

                    } else {
                        enableSw.setChecked(false);
                        showGPSDialog();

                    }

                }
            });

            // Spinner element
            intervalSpinner = (Spinner) findViewById(R.id.spinner);

            // Spinner Drop down elements
            List<String> categories = new ArrayList<String>();
            // Item order must match the position-to-seconds mapping in onItemSelected and
            // setSpinnerValue. Position 0 is 30 s and position 6 is 3600 s; reordering these
            // entries would save the wrong interval.
            categories.add("30 sec");
            categories.add("1 min");
            categories.add("5 min");
            categories.add("10 min");
            categories.add("15 min");
            categories.add("30 min");
            categories.add("60 min");

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            intervalSpinner.setAdapter(dataAdapter);
            // The listener is attached before setSpinnerValue runs. setSpinnerValue also sets
            // currentInterval directly from preferences, so the field holds the saved value even
            // before any selection callback arrives.
            intervalSpinner.setOnItemSelectedListener(this);
            setSpinnerValue();


        }


        /**
         * Checks only the GPS provider. If location is available only through the network
         * provider, this still returns false, and starting tracking is blocked behind the GPS
         * dialog.
         */
        public boolean gpsState() {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        /**
         * Opens the system location settings screen. The user returns to this activity by going
         * back; nothing here re-checks GPS on return.
         */
        public void openGPSSetting() {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }

        /* To show alert to turn on GPS*/
        public void showGPSDialog() {
            // One listener handles all three buttons by the which value: Settings opens location
            // settings, Cancel dismisses, and the neutral "Rate us" button opens the rating flow.
            showDialogOK("Please turn on your GPS to get the most accurate location", (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        openGPSSetting();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        ActivityStackManager.rateUs(TrackMyPhoneOffline.this.mCurrentActivity);
                        break;
                }
            });
        }

        /**
         * Non-cancelable permission dialog that sends all three buttons (OK, Cancel, privacy
         * policy) to the same listener. Callers tell the buttons apart with the which argument.
         */
        private void showDialogue(String message, DialogInterface.OnClickListener okListener) {
            new AlertDialog.Builder(TrackMyPhoneOffline.this)
                    .setTitle("Permission Required!")
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, okListener)
                    .setNegativeButton(R.string.cancel, okListener)
                    .setNeutralButton(R.string.privacyPolicy, okListener)
                    .create()
                    .show();
        }

        /**
         * Same three-button layout as showDialogue, with a GPS title and Settings / Rate us
         * labels. setCancelable(false) means back or an outside tap cannot close it; only a button
         * can.
         */
        private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
            new AlertDialog.Builder(TrackMyPhoneOffline.this)
                    .setTitle("GPS Required!")
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton("Settings", okListener)
                    .setNegativeButton(R.string.cancel, okListener)
                    .setNeutralButton("Rate us", okListener)
                    .create()
                    .show();
        }

        /**
         * Two-button variant where the caller supplies the title and both button labels.
         */
        private void showDialogRateUs(String message, String Title, String positives, String negative, DialogInterface.OnClickListener okListener) {
            new AlertDialog.Builder(TrackMyPhoneOffline.this)
                    .setTitle(Title)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(positives, okListener)
                    .setNegativeButton(negative, okListener)
                    .create()
                    .show();
        }


        /**
         * Informational popup shown after tracking starts, only while the stored show flag is
         * true. "OK" just closes it. The negative "never show again" button clears the flag, so
         * later starts skip the popup.
         */
        public void areYouSatisfied() {
            if (AppPreferences.isShowPOPUP_TrackMe(mCurrentActivity)) {
                showDialogRateUs(getString(R.string.offline_location_sharing_on_description), getString(R.string.LocationOnnTitle), getString(R.string.ok), getString(R.string.never_show_again),
                        (dialog, which) -> {

                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();

                                    break;
                                // No break is needed here, because this is the last case in the
                                // switch.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    AppPreferences.setShowPOPUP_TrackMe(mCurrentActivity, false);
                                    dialog.dismiss();
                            }
                        });
            }
        }

        /**
         * Maps stored seconds to a spinner position, for example 900 goes to position 4 ("15
         * min"). Any value not in the list, such as 45, selects position 0, while currentInterval
         * keeps 45 until onItemSelected replaces it.
         */
        private void setSpinnerValue() {
            currentInterval = AppPreferences.getSecToSendLocation(TrackMyPhoneOffline.this);
            switch (currentInterval) {
                case 30:
                    intervalSpinner.setSelection(0);
                    break;
                case 60:
                    intervalSpinner.setSelection(1);
                    break;
                case 300:
                    intervalSpinner.setSelection(2);
                    break;
                case 600:
                    intervalSpinner.setSelection(3);
                    break;
                case 900:
                    intervalSpinner.setSelection(4);
                    break;
                case 1800:
                    intervalSpinner.setSelection(5);
                    break;
                case 3600:
                    intervalSpinner.setSelection(6);
                    break;
                default:
                    intervalSpinner.setSelection(0);
                    break;
            }
        }


        /**
         * Click dispatch by view id. The rate-us branch clears the stored rate-us popup flags and
         * the layout flag before opening the rating flow. It then tries an interstitial and
         * ignores the two exception types that ad code may throw.
         */
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.trackingBtn:
                    performClickAction();
                    break;
                case R.id.rateUsBtn:
                    AppPreferences.saveNeverShowRateUs(mCurrentActivity, false);
                    AppPreferences.setShowRatePopUp(mCurrentActivity, false);
                    AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                    ActivityStackManager.rateUs(mCurrentActivity);
                    try {
                        showInterstitial();
                    } catch (NullPointerException e) {

                    } catch (IllegalStateException e) {
                    }
                    break;
            }
        }

        /**
         * Checks run in order: a non-empty number, then both SMS and location permissions, then
         * GPS. Only when all three pass does the stored tracking flag flip. An empty number shows
         * a field error; missing permissions start a request with code 1, which
         * onRequestPermissionsResult handles.
         */
        private void performClickAction() {
            if (text_field_boxes1.getLabelText().length() == 0) {
                text_field_boxes1.setError("Invalid Phone Number", false);
            } else if (Permissions.hasSMSPermission(mCurrentActivity) && Permissions.hasLocationPermissions(mCurrentActivity)) {
                if (!gpsState()) {
                    showGPSDialog();
                } else {
                    // The start/stop choice comes from the stored flag, not from the switch or the
                    // enable field. Two taps therefore always alternate start and stop, even
                    // across restarts of the screen.
                    if (AppPreferences.isTrackMe(TrackMyPhoneOffline.this)) {
                        trackingBtn.setBackground(getResources().getDrawable(R.drawable.button_selector_rectangle_cornor));
                        enable = false;
                        trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
                        Toast.makeText(TrackMyPhoneOffline.this, R.string.tracking_stopped, Toast.LENGTH_SHORT).show();
                        AppPreferences.saveTrackMeEnable(TrackMyPhoneOffline.this, false);
                        // Stopping clears the stored flag and removes notification 321. The
                        // tracking service itself is not stopped here.
                        cancelNotification();

                    } else {
                        trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                        enable = true;
                        trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
                        AppPreferences.saveTrackMeEnable(TrackMyPhoneOffline.this, true);
                        Toast.makeText(TrackMyPhoneOffline.this, R.string.tracking_started, Toast.LENGTH_SHORT).show();
                        // saveData stores the number and interval and starts sending. Only then is
                        // the ongoing notification posted, so the notification text already shows
                        // the newly saved number.
                        saveData();
                        sendNotificationLocationSharing();
                    }
                }
            } else {
                Permissions.getMultiplePermissions(mCurrentActivity, 1);
            }
            // Runs after every branch, including the empty-number and permission-request branches,
            // so an interstitial may appear on any tap of the tracking button.
            try {
                showInterstitial();
            } catch (NullPointerException e) {

            } catch (IllegalStateException e) {
            }

        }

        /**
         * Posts notification id 321, the same id cancelNotification removes. setOngoing keeps the
         * user from swiping it away while sharing is on. Tapping it reopens this activity with
         * CLEAR_TOP. FLAG_ONE_SHOT lets that PendingIntent fire only once.
         */
        public void sendNotificationLocationSharing() {
            Intent intent = new Intent(mCurrentActivity, TrackMyPhoneOffline.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(mCurrentActivity, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager =
                    (NotificationManager) mCurrentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(321, new NotificationCompat.Builder(mCurrentActivity)
                    .setSmallIcon(R.drawable.ic_location)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_logo_512))
                    .setContentTitle("Offline Location Sharing")
                    .setContentText("Sending Location to " + AppPreferences.getNumberToSendLocation(mCurrentActivity)).setOngoing(true).setContentIntent(pendingIntent).build());
        }

        /**
         * Clears the live-tracking preference as well as the offline notification, so stopping
         * here also turns that stored flag off.
         */
        public void cancelNotification() {
            AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(321);
        }


        /**
         * Hides the keyboard first, then writes the number (taken from the field's label text),
         * the tracking flag and the current interval, and only then starts sending and the
         * location service. Anything those calls read from preferences therefore already sees the
         * new values.
         */
        private void saveData() {
            Utils.hideKeyboard(TrackMyPhoneOffline.this);
            AppPreferences.saveNumberToSendLocation(TrackMyPhoneOffline.this,
                    text_field_boxes1.getLabelText().toString());
            AppPreferences.saveTrackMeEnable(TrackMyPhoneOffline.this, true);
            AppPreferences.saveSecToSendLocation(this, currentInterval);
            LocationService.startSendingSMS();
            mStackManager.startLocationService();
            areYouSatisfied();
        }

        /**
         * Position to seconds, for example position 3 sets 600 (10 minutes). A position outside 0
         * to 6 matches no case and leaves currentInterval unchanged.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            switch (pos) {
                case 0:
                    currentInterval = 30;
                    break;
                case 1:
                    currentInterval = 60;
                    break;
                case 2:
                    currentInterval = 300;
                    break;
                case 3:
                    currentInterval = 600;
                    break;
                case 4:
                    currentInterval = 900;
                    break;
                case 5:
                    currentInterval = 1800;
                    break;
                case 6:
                    currentInterval = 3600;
                    break;
            }
        }

        /**
         * With nothing selected, currentInterval keeps its previous value.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }


        /**
         * Request code 1 is the one performClickAction and the permission dialog use. If location
         * permission is now held, the location service is stopped and started again so it runs
         * with the new permission.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            switch (requestCode) {
                case 1:
                    if (Permissions.hasLocationPermissions(this)) {
                        stopService(new Intent(this, LocationService.class));
                        mStackManager.startLocationService();
                    }

                    // Both permissions are pre-filled as granted, then overwritten with the actual
                    // results. A permission that was not part of this request therefore counts as
                    // granted. Example: if only SEND_SMS came back granted, FINE_LOCATION keeps
                    // its default, and performClickAction runs, where the permission helpers check
                    // again.
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                    // An empty result array happens when the request is interrupted. In that case
                    // no dialog is shown and nothing is retried.
                    if (grantResults.length > 0) {
                        for (int i = 0; i < permissions.length; i++) {
                            perms.put(permissions[i], grantResults[i]);
                        }

                        // With both permissions granted, the original tap continues by running
                        // performClickAction again.
                        if (perms.get(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            performClickAction();
                        } else {
                            // If the system will still show a rationale for any of the three
                            // permissions, OK asks again. Otherwise further system prompts will
                            // not appear, so OK sends the user to the app's settings page. Cancel
                            // has no case and only closes the dialog.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                                showDialogue(getString(R.string.permissionsDialogtxt), (dialog, which) -> {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            Permissions.getMultiplePermissions(mCurrentActivity, 1);
                                            break;
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(mCurrentActivity);
                                            break;
                                    }
                                });
                            } else {
                                showDialogue(getString(R.string.permissionsDialogtxt), (dialog, which) -> {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            openPermissionsSettings();
                                            break;
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            ActivityStackManager.gotoPrivacyPolicy(mCurrentActivity);
                                            break;
                                    }
                                });

                            }
                        }

                    }
                    break;
            }
        }


        /**
         * Opens this app's system details page, built from a package: URI of this app's package
         * name, where the user can grant permissions by hand.
         */
        public void openPermissionsSettings() {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }

        /**
         * Inflates the main menu; returning true makes it visible.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            MenuInflater inflater = getMenuInflater();

            inflater.inflate(R.menu.main, menu);
            return true;
        }

        /**
         * The help item opens the help popup; any other item goes to the default handling.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.help:
                    showPopUP();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        /**
         * Plain dialog with the help layout. It is a local variable, so nothing keeps a reference
         * to close it later.
         */
        private void showPopUP() {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.help_layout2);
            dialog.show();
        }

        /**
         * Click entry with a View parameter that opens the same help popup as the menu item.
         */
        public void helpMePlease(View v) {
            showPopUP();
        }


        /**
         * Application object, set at the start of initialize. The interstitials and the shared
         * AdRequest are stored on it, so they outlive this activity instance.
         */
        MyApplication myApp;


        /**
         * Does nothing without a network. On the Google path it builds the AdRequest and
         * interstitial only once and loads only when the ad is neither loading nor loaded, which
         * avoids duplicate requests. On the Facebook path it builds the ad once and loads it when
         * it is not yet loaded. The banner block then shows either the Google banner or a new
         * Facebook banner, and hides the other view.
         */
        private void loadInterstitial() {
            if (JsonUtils.isNetworkAvailable(this)) {
                if (myApp.findLostDeviceAdClass.isGoogle) {


                    if (myApp.findLostDeviceAdClass.isTwelve) {
                        if (myApp.mAdRequest == null) {

                            myApp.mAdRequest = new AdRequest.Builder().build();

                        }
                        if (myApp.interstitialAd12 == null) {
                            myApp.interstitialAd12 = new InterstitialAd(TrackMyPhoneOffline.this);
                            myApp.interstitialAd12.setAdUnitId(getResources().getString(R.string.ginterestial12));
                            myApp.interstitialAd12.setAdListener(new GoogleAdListen());

                        }
                        if (!myApp.interstitialAd12.isLoading() && !myApp.interstitialAd12.isLoaded()) {
                            myApp.interstitialAd12.loadAd(myApp.mAdRequest);
                        }
                        // The listener is set again on every call, even when the ad object already
                        // existed, so its close callback is delivered to this activity's
                        // GoogleAdListen.
                        myApp.interstitialAd12.setAdListener(new GoogleAdListen());

                    }


                } else {


                    if (myApp.findLostDeviceAdClass.isTwelve) {
                        if (myApp.finterstitialAd12 == null) {
                            myApp.finterstitialAd12 = new com.facebook.ads.InterstitialAd(TrackMyPhoneOffline.this, getResources().getString(R.string.finterestial12));
                        }
                        myApp.finterstitialAd12.setAdListener(new interstitialAdListen());
                        if (!myApp.finterstitialAd12.isAdLoaded()) {
                            myApp.finterstitialAd12.loadAd();
                        }


                    }


                }

                AdView mAdView = (AdView) findViewById(R.id.adView);
                RelativeLayout bannerContainer = (RelativeLayout) this.findViewById(R.id.adViewContainer);
                RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adlayout);
                if (JsonUtils.isNetworkAvailable(this)) {
                    adLayout.setVisibility(View.VISIBLE);

                    if (myApp.findLostDeviceAdClass.isGoogleBanner) {

                        mAdView.setVisibility(View.VISIBLE);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mAdView.loadAd(adRequest);
                        bannerContainer.setVisibility(View.GONE);


                    } else {
                        bannerContainer.setVisibility(View.VISIBLE);
                        // A new Facebook banner is created and added to the container on each call
                        // of this method.
                        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner12), AdSize.BANNER_HEIGHT_50);
                        bannerContainer.addView(adView);

                        adView.loadAd();
                        mAdView.setVisibility(View.GONE);

                    }
                } else {
                    adLayout.setVisibility(View.GONE);
                    bannerContainer.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);

                }


            }
        }

        /**
         * When a Google interstitial closes, loadInterstitial runs again, so the next one is
         * requested and is ready for a later showInterstitial call.
         */
        public class GoogleAdListen extends AdListener {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        }

        /**
         * Only shows an ad that has already loaded and never starts a load itself. An ad object
         * created here for the first time is not loaded yet, so nothing appears on that call.
         */
        private void showInterstitial() {

            if (JsonUtils.isNetworkAvailable(this)) {
                if (myApp.findLostDeviceAdClass.isGoogle) {


                    if (myApp.findLostDeviceAdClass.isTwelve) {
                        if (myApp.mAdRequest == null) {

                            myApp.mAdRequest = new AdRequest.Builder().build();

                        }
                        if (myApp.interstitialAd12 == null) {
                            myApp.interstitialAd12 = new InterstitialAd(TrackMyPhoneOffline.this);
                            myApp.interstitialAd12.setAdUnitId(getResources().getString(R.string.ginterestial12));
                            // An ad created on this path gets a plain AdListener, so closing it
                            // does not trigger the reload that GoogleAdListen performs. A later
                            // loadInterstitial call replaces that listener.
                            myApp.interstitialAd12.setAdListener(new AdListener());

                        }
                        if (myApp.interstitialAd12.isLoaded()) {
                            myApp.interstitialAd12.show();
                        }


                    }


                } else {


                    if (myApp.findLostDeviceAdClass.isTwelve) {
                        if (myApp.finterstitialAd12 == null) {
                            myApp.finterstitialAd12 = new com.facebook.ads.InterstitialAd(TrackMyPhoneOffline.this, getResources().getString(R.string.finterestial12));
                        }
                        if (myApp.finterstitialAd12.isAdLoaded()) {
                            myApp.finterstitialAd12.show();
                        }


                    }


                }
            }
        }

//fb interrrstitial listener

        public class interstitialAdListen implements InterstitialAdListener {
            /**
             * Every callback is empty, so nothing reloads the Facebook interstitial after it is
             * dismissed. It loads again only on the next loadInterstitial call.
             */
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }

    }
