/*
 * Shows a sharing screen whose buttons send the app through Messenger, SMS, WhatsApp or email, or
 * open the rating flow, and each click then tries to show a full-screen ad. The ad objects live on
 * the shared MyApplication instance, so a Google or Facebook interstitial loaded here or on
 * another screen stays available after this activity goes away. onCreate calls loadInterstitial,
 * which prepares the interstitial and fills the banner area. showInterstitial only displays an ad
 * that has already finished loading. Flags in myApp.findLostDeviceAdClass pick the ad network and
 * decide whether this screen's ad slot is used at all.
 */
package welralio.location.tracker.findmylostphone.FindMyLostPhone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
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
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.screen.MainActivity;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;

public class ScreenLayout6 extends AppCompatActivity {

    /**
     * Set in onCreate and used for every share and for the rating action, so onClick must not run
     * before onCreate.
     */
    private ActivityStackManager mStackManager;
    private String InstaTag = "";
    AdView mAdView;
    /**
     * Cast from getApplication in onCreate; holds the ad objects, the shared AdRequest and the
     * flags that both ad methods read.
     */
    MyApplication myApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_layout6);
        mStackManager = ActivityStackManager.getInstance(this);

        myApp = (MyApplication) getApplication();
        mAdView = (AdView) findViewById(R.id.adView);
        // Ad setup failures are printed and swallowed so the screen still opens without ads, for
        // instance when myApp.findLostDeviceAdClass is null.
        try {
            loadInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }

    /**
     * Picks the action by view id. Each case runs its action first and then tries showInterstitial
     * with its failures ignored, so a missing ad never stops the action. Ids that are not listed
     * do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.messengerBtn:
                mStackManager.shareOnMessenger();
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }

                break;
            case R.id.smsBtn:
                mStackManager.shareOnSMS();
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }

                break;
            case R.id.whatsAppBtn:
                mStackManager.shareOnWhatsApp();
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }

                break;
            case R.id.emailBtn:
                mStackManager.shareOnEmail();
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }

                break;

            case R.id.rateUsBtn:
                // The rate-prompt preferences are stored before ActivityStackManager.rateUs hands
                // off to the rating page.
                AppPreferences.saveNeverShowRateUs(ScreenLayout6.this, false);
                AppPreferences.setShowRatePopUp(ScreenLayout6.this, false);
                AppPreferences.saveNeverShowRateUsLayout(ScreenLayout6.this);
                ActivityStackManager.rateUs(this);
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }

                break;

        }
    }


    /**
     * Facebook interstitial listener whose callbacks are all empty. Unlike GoogleAdListen it does
     * not reload after dismissal, so a Facebook ad is fetched again only on the next
     * loadInterstitial call.
     */
    public class interstitialAdListen implements InterstitialAdListener {

        public interstitialAdListen() {
        }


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

    /**
     * Reloads as soon as a Google interstitial is closed, so a later showInterstitial can find a
     * loaded ad.
     */
    public class GoogleAdListen extends AdListener {

        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

    /**
     * Does nothing offline. When isSixteen is set, isGoogle picks Google over Facebook. Example:
     * isGoogle false with isSixteen true loads the Facebook ad, while isGoogle true with isSixteen
     * false loads no interstitial but still sets up the banner.
     */
    private void loadInterstitial() {
        if (JsonUtils.isNetworkAvailable(ScreenLayout6.this)) {

            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isSixteen) {

                // Built once and kept on myApp, so every later load reuses the same request.
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();

                }
                if (myApp.interstitialAd16 == null) {
                    myApp.interstitialAd16 = new InterstitialAd(ScreenLayout6.this);
                    myApp.interstitialAd16.setAdUnitId(getResources().getString(R.string.ginterestial16));
                    myApp.interstitialAd16.setAdListener(new GoogleAdListen());
                }

                // Skips the request when one is already in flight or an ad is already waiting, so
                // repeated calls don't restart it.
                if (!myApp.interstitialAd16.isLoading() && !myApp.interstitialAd16.isLoaded()) {
                    myApp.interstitialAd16.loadAd(myApp.mAdRequest);
                }
                // Replaced on every call, so the close callback reloads through the current
                // activity even when an earlier screen created the ad object.
                myApp.interstitialAd16.setAdListener(new GoogleAdListen());

            } else if(myApp.findLostDeviceAdClass.isSixteen) {
                if (myApp.finterstitialAd16 == null) {
                    myApp.finterstitialAd16 = new com.facebook.ads.InterstitialAd(ScreenLayout6.this, getResources().getString(R.string.finterestial16));

                }
                myApp.finterstitialAd16.setAdListener(new interstitialAdListen());
                if (!myApp.finterstitialAd16.isAdLoaded()) {
                    myApp.finterstitialAd16.loadAd();
                }
            }

            AdView mAdView = (AdView) findViewById(R.id.adView);
            RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);

            // The banner shows only when online. isGoogleBanner picks the layout's Google view;
            // otherwise a new Facebook banner is created and added to adViewContainer each time
            // this runs. The container that is not used is hidden.
            if (JsonUtils.isNetworkAvailable(ScreenLayout6.this)) {
                adLayout.setVisibility(View.VISIBLE);
                if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    adViewContainer.setVisibility(View.GONE);
                } else {

                    adViewContainer.setVisibility(View.VISIBLE);
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner16), AdSize.BANNER_HEIGHT_50);
                    // Add the ad view to your activity layout
                    adViewContainer.addView(adView);

                    // Request an ad
                    adView.loadAd();
                    mAdView.setVisibility(View.GONE);
                }
            } else {
                adLayout.setVisibility(View.GONE);
                adViewContainer.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Never starts a load: it shows an ad only when the stored one has finished loading, so a
     * click right after a cold start may show nothing. A Google ad first created here gets a plain
     * AdListener and is not reloaded on close.
     */
    private void showInterstitial() {
        if (JsonUtils.isNetworkAvailable(ScreenLayout6.this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isSixteen) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();

                }
                if (myApp.interstitialAd16 == null) {
                    myApp.interstitialAd16 = new InterstitialAd(ScreenLayout6.this);
                    myApp.interstitialAd16.setAdUnitId(getResources().getString(R.string.ginterestial16));
                    myApp.interstitialAd16.setAdListener(new AdListener());
                }

                if (myApp.interstitialAd16.isLoaded()) {
                    myApp.interstitialAd16.show();
                }
            } else if (myApp.findLostDeviceAdClass.isSixteen) {

                if (myApp.finterstitialAd16 == null) {
                    myApp.finterstitialAd16 = new com.facebook.ads.InterstitialAd(ScreenLayout6.this, getResources().getString(R.string.finterestial16));
                }

                if (myApp.finterstitialAd16.isAdLoaded()) {
                    myApp.finterstitialAd16.show();
                }
            }
        }
    }



    /**
     * After the default back handling, starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an
     * existing MainActivity in the task comes forward and the screens above it are removed.
     * NoClassDefFoundError is caught here as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
            // A NullPointerException from showInterstitial is swallowed, as in onClick.
            showInterstitial();
        } catch (NoClassDefFoundError | NullPointerException e) {
        }

    }
}
