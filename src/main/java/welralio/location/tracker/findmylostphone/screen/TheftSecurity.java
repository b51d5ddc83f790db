/*
 * Shows four feature icons whose backgrounds turn green or grey according to enabled flags stored
 * in AppPreferences, and opens the matching screen through ActivityStackManager when one of four
 * layouts is clicked. onCreate runs initialize, which requests runtime permissions, prepares ads
 * and finds the icons. onResume recolours the icons each time the screen returns, so flags changed
 * on the opened screens show up here. Interstitial ad objects and the shared AdRequest live on
 * MyApplication, so their state carries across screens. A denied permission leads to a dialog that
 * either re-requests the permissions or opens the system settings page for this app.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.GetPhoneLocationModel;
import welralio.location.tracker.findmylostphone.models.RingPhoneModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;
import welralio.location.tracker.findmylostphone.utils.Permissions;

/**
 * Clicks arrive through onClick, which switches on the clicked view's id, and permission results
 * arrive through onRequestPermissionsResult.
 */
public class TheftSecurity extends AppCompatActivity implements View.OnClickListener {

    AdView mAdView;
    MyApplication myApp;
    /**
     * Request code passed to Permissions.getMultiplePermissions; onRequestPermissionsResult acts
     * only when it gets this same value back.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 3;

    private View view;
    private ActivityStackManager mStackManager;

    private ImageView lockPhoneImgv,antiTheftSecurityImgV,ringPhoneImgV,getPhoneLocationImgv;

    @Override
    // onCreate Method Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theft_security);
        // initialize must finish before onResume, because setOptionsEnableStatus uses the image
        // views found there, and Android always calls onCreate before onResume.
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setOptionsEnableStatus();
    }

    private void initialize(){
        myApp = (MyApplication) getApplication();
        mAdView =  findViewById(R.id.adView);
        // Ad setup can throw IllegalStateException or NullPointerException; catching them here
        // lets the permission request and the findViewById calls below still run.
        try{
            // Init Interstitial Ads
            loadInterstitial();
        }catch (IllegalStateException ise){
            ise.printStackTrace();
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }

        // Starts the permission request; the user's answer comes back asynchronously in
        // onRequestPermissionsResult with REQUEST_ID_MULTIPLE_PERMISSIONS.
        Permissions.getMultiplePermissions(TheftSecurity.this,REQUEST_ID_MULTIPLE_PERMISSIONS);

        mStackManager = ActivityStackManager.getInstance(TheftSecurity.this);
        lockPhoneImgv = (ImageView)findViewById(R.id.lockPhoneImgV);
        ringPhoneImgV = (ImageView)findViewById(R.id.ringPhoneImgV);
        getPhoneLocationImgv = (ImageView)findViewById(R.id.getPhoneLocationImgv);
        antiTheftSecurityImgV = (ImageView)findViewById(R.id.antiTheftSecurityImgV);
    }

    private void setOptionsEnableStatus(){
        // The lock-phone and anti-theft models are dereferenced without a check, so AppPreferences
        // must return non-null for them; the location and ring models below are null-checked.
        if(AppPreferences.getLockPhoneModel(TheftSecurity.this).getEnabled())
            lockPhoneImgv.setBackgroundResource(R.drawable.circle_green);
        else
            lockPhoneImgv.setBackgroundResource(R.drawable.circlebg_disable);

        if(AppPreferences.getAntitheftModel(TheftSecurity.this).getEnabled())
            antiTheftSecurityImgV.setBackgroundResource(R.drawable.circle_green);
        else
            antiTheftSecurityImgV.setBackgroundResource(R.drawable.circlebg_disable);

        GetPhoneLocationModel getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(TheftSecurity.this);
        // A missing model counts as disabled and gets the grey background.
        if(getPhoneLocationModel != null && getPhoneLocationModel.getEnabled()){
            getPhoneLocationImgv.setBackgroundResource(R.drawable.circle_green);
        }else
            getPhoneLocationImgv.setBackgroundResource(R.drawable.circlebg_disable);

        RingPhoneModel ringPhoneModel = AppPreferences.getRingPhoneModel(TheftSecurity.this);
        if(ringPhoneModel != null && ringPhoneModel.getEnabled())
            ringPhoneImgV.setBackgroundResource(R.drawable.circle_green);
        else
            ringPhoneImgV.setBackgroundResource(R.drawable.circlebg_disable);

    }

    @Override
    public void onClick(View view) {
        // Keeps the last clicked view in a field before dispatching on its id.
        this.view = view;
        switch (view.getId()){
            // Each case starts the target screen first and only then tries the interstitial, with
            // ad exceptions swallowed, so a failing ad never blocks navigation. An id that matches
            // no case does nothing.
            case R.id.lockPhoneLayout:
                mStackManager.startGetStolenPhoneDetailsScreen();
                try{
                    showInterstitial();
                }catch (NullPointerException ex){}catch (IllegalStateException e){}
                break;

            case R.id.ringPhoneLayout:
                mStackManager.startRingPhoneScreen();
                try{
                    showInterstitial();
                }catch (NullPointerException ex){}catch (IllegalStateException e){}
                break;

            case R.id.getPhoneLoctionLayout:
                mStackManager.startGetPhoneLocationScreen();
                try{
                    showInterstitial();
                }catch (NullPointerException ex){}catch (IllegalStateException e){}
                break;

            case R.id.antiTheftSecurityLayout:
                mStackManager.startAntiTheftScreen();
                try{
                    showInterstitial();
                }catch (NullPointerException ex){}catch (IllegalStateException e){}
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Both entries start as GRANTED, so a permission that is absent from the result
                // arrays counts as granted. The loop below then overwrites them with the real
                // results.
                HashMap<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Android returns permissions and grantResults as parallel arrays of equal
                    // length, so the same index reads both.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            ) {
                    } else {

                        // No rationale for any permission means they can only be granted from the app settings
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(TheftSecurity.this, Manifest.permission.READ_PHONE_STATE)
                                && !ActivityCompat.shouldShowRequestPermissionRationale(TheftSecurity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                && !ActivityCompat.shouldShowRequestPermissionRationale(TheftSecurity.this, Manifest.permission.RECEIVE_SMS)
                                && !ActivityCompat.shouldShowRequestPermissionRationale(TheftSecurity.this, Manifest.permission.SEND_SMS)
                                ) {
                            // With no rationale to show for any of the four permissions, the user
                            // can no longer be asked from the app, so OK opens the app's settings
                            // page. Cancel matches no case and only dismisses the dialog.
                            showDialogOK(getString(R.string.permissionsDialogtxt),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    openPermissionsSettings();
                                                    break;

                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    ActivityStackManager.gotoPrivacyPolicy(TheftSecurity.this);
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            // A rationale can still be shown, so OK asks again with the same
                            // request code, which starts this whole result cycle over.
                            showDialogOK(getString(R.string.permissionsDialogtxt),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    Permissions.getMultiplePermissions(TheftSecurity.this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                                                    break;

                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    ActivityStackManager.gotoPrivacyPolicy(TheftSecurity.this);
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a package: URI from this app's package name so the system settings screen opens on
     * this app's details page, where permissions can be switched on by hand.
     */
    public void openPermissionsSettings(){
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        i.setData(uri);
        startActivity(i);
    }

    /**
     * All three buttons share one listener, which tells them apart by the which argument
     * (BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL).
     */
    private void showDialogOK( String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(TheftSecurity.this)
                .setTitle(getString(R.string.warning_alert))
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(R.string.privacyPolicy, okListener)
                .create()
                .show();
    }

    /**
     * Does nothing without a network. Otherwise the flags on findLostDeviceAdClass choose the
     * interstitial source: isGoogle and isSeventh select Google, isSeventh alone selects Facebook,
     * and with isSeventh false no interstitial is prepared. The banner setup below runs whatever
     * interstitial source was chosen.
     */
    private void loadInterstitial() {
        if(JsonUtils.isNetworkAvailable(TheftSecurity.this)) {
            // Init Interstitial Ads Google and Facebook
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isSeventh) {
                // Prepare the Interstitial Ad
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd7 == null) {
                    myApp.interstitialAd7 = new InterstitialAd(this);
                    myApp.interstitialAd7.setAdUnitId(getResources().getString(R.string.ginterestial7));
                    myApp.interstitialAd7.setAdListener(new GoogleAdListen());
                }
                // Loads only when the ad is neither loading nor loaded, so repeated calls do not
                // restart a pending request or throw away a ready ad.
                if (!(myApp.interstitialAd7.isLoading()) && !(myApp.interstitialAd7.isLoaded())) {
                    myApp.interstitialAd7.loadAd(myApp.mAdRequest);
                }
                // Sets the listener again on every call, so an ad object created by another screen
                // now reloads through this activity's GoogleAdListen when closed.
                myApp.interstitialAd7.setAdListener(new GoogleAdListen());
            } else if (myApp.findLostDeviceAdClass.isSeventh) {
                if (myApp.finterstitialAd7 == null) {
                    myApp.finterstitialAd7 = new com.facebook.ads.InterstitialAd(this, getResources().
                            getString(R.string.finterestial7));
                }
                myApp.finterstitialAd7.setAdListener(new interstitialAdListen());
                if (!(myApp.finterstitialAd7.isAdLoaded())) {
                    myApp.finterstitialAd7.loadAd();
                }
            }

            AdView googleAdView = (AdView) findViewById(R.id.adView);
            RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adlayout);
            if (JsonUtils.isNetworkAvailable(TheftSecurity.this)) {
                adLayout.setVisibility(View.VISIBLE);
                // isGoogleBanner shows the XML Google banner and hides the Facebook container;
                // otherwise a new Facebook banner view is built in code, added to the container
                // and loaded, and the Google view is hidden.
                if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                    googleAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    googleAdView.loadAd(adRequest);
                    adViewContainer.setVisibility(View.GONE);
                } else {
                    adViewContainer.setVisibility(View.VISIBLE);
                    com.facebook.ads.AdView adfbView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner7), AdSize.BANNER_HEIGHT_50);
                    // Add the ad view to your activity layout
                    adViewContainer.addView(adfbView);
                    // Request an ad
                    adfbView.loadAd();
                    googleAdView.setVisibility(View.GONE);
                }
            } else {
                // Hides the whole ad area when there is no network at this point.
                adLayout.setVisibility(View.GONE);
                adViewContainer.setVisibility(View.GONE);
                googleAdView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads once an interstitial is closed, so the next showInterstitial finds a loaded ad.
     * Because it calls loadInterstitial, the banner setup also runs again.
     */
    public class GoogleAdListen extends AdListener {

        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

    /**
     * Shows an interstitial only if one is already loaded and never starts a load itself, using
     * the same provider choice as loadInterstitial. If the ad object is still null, it is created
     * here unloaded, so this call shows nothing.
     */
    private void showInterstitial() {
        if(JsonUtils.isNetworkAvailable(TheftSecurity.this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isSeventh) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd7 == null) {
                    myApp.interstitialAd7 = new InterstitialAd(this);
                    myApp.interstitialAd7.setAdUnitId(getResources().getString(R.string.ginterestial7));
                    // A plain AdListener has no reload on close, unlike GoogleAdListen.
                    // loadInterstitial later replaces it.
                    myApp.interstitialAd7.setAdListener(new AdListener());
                }
                if (myApp.interstitialAd7.isLoaded()) {
                    myApp.interstitialAd7.show();
                }
            } else if (myApp.findLostDeviceAdClass.isSeventh) {
                if (myApp.finterstitialAd7 == null) {
                    myApp.finterstitialAd7 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial7));
                }
                if (myApp.finterstitialAd7.isAdLoaded()) {
                    myApp.finterstitialAd7.show();
                }
            }
        }
    }

    /**
     * Every callback is empty, so a dismissed Facebook interstitial is not reloaded here; it is
     * only loaded again on the next loadInterstitial call.
     */
    public class interstitialAdListen implements InterstitialAdListener {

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

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. MainActivity is then started with
        // FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task comes to the front with the
        // activities above it cleared. NoClassDefFoundError and NullPointerException from this
        // sequence are swallowed.
        super.onBackPressed();
        try {
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(mainIntent);
            showInterstitial();
        } catch (NoClassDefFoundError | NullPointerException e) {}
    }
}
