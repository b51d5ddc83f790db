/*
 * Lets the user save a ring command and an on/off switch, and shows banner and interstitial ads
 * along the way. onCreate sets up the views and starts ad loading, then fills the form from
 * AppPreferences. onClick checks the text, writes both values into the model, saves it, closes the
 * screen and tries to show an interstitial. Interstitial objects and the shared AdRequest live on
 * the MyApplication instance, so later screens reuse them, and flags on findLostDeviceAdClass
 * choose between the Google and Facebook ad libraries.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.RingPhoneModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;
import welralio.location.tracker.findmylostphone.utils.Utils;

public class RingPhoneActivity extends AppCompatActivity {

    /**
     * Never null once setValueFromPreferences has run, because it falls back to a fresh model;
     * onClick relies on this.
     */
    private RingPhoneModel ringPhoneModel;
    private EditText commandEt;
    private SwitchCompat enableSw;
    AdView mAdView;
    /**
     * Application-wide holder of ad objects and provider flags, shared with other screens.
     */
    MyApplication myApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ring_phone_activity);
        Utils.hideKeyboard(this);
        // Must run before setValueFromPreferences, which writes into commandEt and enableSw, the
        // views found here.
        initialize();
        setValueFromPreferences();
    }

    /**
     * Help dialog showing a fixed image, reached from the help menu item or from helpMePlease.
     */
    private void showPopUP() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.help_layout);
        ImageView helpIV = (ImageView) dialog.findViewById(R.id.helpImageView);
        helpIV.setImageResource(R.drawable.ringphone_help);
        dialog.show();

    }

    private void setValueFromPreferences() {
        ringPhoneModel = AppPreferences.getRingPhoneModel(this);
        if (ringPhoneModel != null) {
            commandEt.setText(ringPhoneModel.getCommand());
            // Copies the saved boolean onto the switch in both branches, so the switch matches
            // storage whatever its layout default.
            if (ringPhoneModel.getEnabled()) {
                enableSw.setChecked(true);
            } else {
                enableSw.setChecked(false);
            }
        } else {
            ringPhoneModel = new RingPhoneModel();
        }
    }

    private void initialize() {
        myApp = (MyApplication) getApplication();

        mAdView = (AdView) findViewById(R.id.adView);

        // Ad errors are caught here so that the view lookups below still run; otherwise commandEt
        // and enableSw would stay null.
        try {
            loadInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        commandEt = (EditText) findViewById(R.id.commandEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);

    }

    /**
     * An empty command returns early, so nothing is saved and the screen stays open.
     */
    public void onClick(View view) {
        if (!Utils.hasText(this, commandEt)) {
            return;
        }
        ringPhoneModel.setCommand(commandEt.getText().toString());
        ringPhoneModel.setEnabled(enableSw.isChecked());
        AppPreferences.saveRingPhoneMOdel(this, ringPhoneModel);
        finish();
        // Settings are already saved, so a failure while showing the ad is ignored.
        try {
            showInterstitial();
        } catch (NullPointerException e) {
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Nothing is inflated in this method; returning true keeps the options menu enabled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.help) {
            showPopUP();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void helpMePlease(View view) {
        showPopUP();
    }

    /**
     * Does nothing offline. Google is used when isGoogle and isSixth are both true; Facebook when
     * only isSixth is true. With isGoogle true and isSixth false, no interstitial is loaded but
     * the banner below is still set up.
     */
    private void loadInterstitial() {

        if (JsonUtils.isNetworkAvailable(RingPhoneActivity.this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isSixth) {
                // One request is built and kept on the application object, then reused by every
                // later load.
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd6 == null) {
                    myApp.interstitialAd6 = new InterstitialAd(RingPhoneActivity.this);
                    myApp.interstitialAd6.setAdUnitId(getResources().getString(R.string.ginterestial6));
                    myApp.interstitialAd6.setAdListener(new GoogleAdListen());
                }

                // Skips a new request while one is in flight or an ad is ready, so repeated calls
                // from onAdClosed or screen openings don't stack loads.
                if (!myApp.interstitialAd6.isLoading() && !myApp.interstitialAd6.isLoaded()) {
                    myApp.interstitialAd6.loadAd(myApp.mAdRequest);
                }
                myApp.interstitialAd6.setAdListener(new GoogleAdListen());

            } else if (myApp.findLostDeviceAdClass.isSixth) {
                if (myApp.finterstitialAd6 == null) {
                    myApp.finterstitialAd6 = new com.facebook.ads.InterstitialAd(RingPhoneActivity.this, getResources().getString(R.string.finterestial6));
                }

                myApp.finterstitialAd6.setAdListener(new interstitialAdListen());

                if (!myApp.finterstitialAd6.isAdLoaded()) {
                    myApp.finterstitialAd6.loadAd();
                }
            }


            // Banner setup runs on every call, including the one from GoogleAdListen after an
            // interstitial closes.
            AdView mAdView = (AdView) findViewById(R.id.adView);
            RelativeLayout FbAdContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adlayout);

            // If device don't have network ads gone..
            if (JsonUtils.isNetworkAvailable(RingPhoneActivity.this)) {
                adLayout.setVisibility(View.VISIBLE);
                // isGoogleBanner picks the banner provider, and the other container is hidden so
                // only one banner is visible.
                if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    FbAdContainer.setVisibility(View.GONE);

                } else {
                    FbAdContainer.setVisibility(View.VISIBLE);
                    // A new 50dp-high Facebook banner is built in code and added to the container
                    // on each call.
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), this.getResources().getString(R.string.Fbanner6), AdSize.BANNER_HEIGHT_50);
                    FbAdContainer.addView(adView);
                    adView.loadAd();
                    mAdView.setVisibility(View.GONE);

                }
            } else {
                adLayout.setVisibility(View.GONE);
                FbAdContainer.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows an interstitial only if one is already loaded; it never starts a load or waits for
     * one.
     */
    private void showInterstitial() {

        if (JsonUtils.isNetworkAvailable(RingPhoneActivity.this)) {

            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isSixth) {

                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }

                // An ad created here is not loaded yet, so isLoaded is false and nothing shows on
                // this call.
                if (myApp.interstitialAd6 == null) {

                    myApp.interstitialAd6 = new InterstitialAd(RingPhoneActivity.this);
                    myApp.interstitialAd6.setAdUnitId(getResources().getString(R.string.ginterestial6));
                    myApp.interstitialAd6.setAdListener(new AdListener());
                }

                if (myApp.interstitialAd6.isLoaded()) {
                    myApp.interstitialAd6.show();
                }


            } else if (myApp.findLostDeviceAdClass.isSixth) {
                if (myApp.finterstitialAd6 == null) {
                    myApp.finterstitialAd6 = new com.facebook.ads.InterstitialAd(RingPhoneActivity.this, getResources().getString(R.string.finterestial6));
                }

                if (myApp.finterstitialAd6.isAdLoaded()) {
                    myApp.finterstitialAd6.show();
                }
            }

        }
    }

    /**
     * After a Google interstitial closes, calls loadInterstitial to fetch the next one ahead of
     * time.
     */
    public class GoogleAdListen extends AdListener {

        @Override
        public void onAdClosed() {

            loadInterstitial();

        }
    }

    /**
     * Every callback is empty, so closing a Facebook interstitial triggers no reload; the next
     * load waits for loadInterstitial to run again.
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
}
