/*
 * Shows a menu of three security features; each opens its screen through ActivityStackManager and
 * then tries to show a full-screen ad. ButterKnife binds the three layouts and routes their clicks
 * to the annotated methods. Ads follow the same scheme as the sharing screen: interstitials live
 * on the shared MyApplication and are gated by the isSecond flag. loadInterstitial in onCreate
 * prepares them and fills the banner, and showInterstitial only displays one that is already
 * loaded.
 */
package welralio.location.tracker.findmylostphone.FindMyLostPhone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.screen.MainActivity;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;

public class SecurePhoneActivity extends AppCompatActivity {
    /**
     * Filled by ButterKnife.bind in onCreate. These fields are only assigned; the click handlers
     * do the work.
     */
    @BindView(R.id.getlostphone)
    RelativeLayout getLostPhonelayOut;
    @BindView(R.id.ringSilentPhone)
    RelativeLayout ringSilentPhoneLayout;
    @BindView(R.id.antiTheftSecurity)
    RelativeLayout antiTheftSecurityLayout;

    ActivityStackManager activityStackManager;
    AdView mAdView;
    MyApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_phone);
        // Must follow setContentView, because binding looks the views up in the inflated layout
        // and throws if any of them is missing.
        ButterKnife.bind(this);
        activityStackManager = ActivityStackManager.getInstance(this);

        // Later ad calls read flags and shared ad objects from this. An exception while loading is
        // printed and swallowed so the menu stays usable.
        myApp = (MyApplication) getApplication();
        mAdView = (AdView) findViewById(R.id.adView);
        try {
            loadInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each handler starts its screen before the ad attempt and ignores ad errors, so navigation
     * comes first.
     */
    @OnClick(R.id.getlostphone)
    void getLostPhone() {
        activityStackManager.startGetStolenPhoneDetailsScreen();
        try {
            showInterstitial();
        } catch (NullPointerException | IllegalStateException e) {
        }

    }

    @OnClick(R.id.ringSilentPhone)
    void ringSilentPhoneLayout() {
        activityStackManager.startRingPhoneScreen();
        try {
            showInterstitial();
        } catch (NullPointerException | IllegalStateException e) {
        }
    }

    @OnClick(R.id.antiTheftSecurity)
    void antiTheftSecurityLayout() {
        activityStackManager.startTheftSecurity();
        try {
            showInterstitial();
        } catch (NullPointerException | IllegalStateException e) {
        }
    }

    /**
     * All callbacks are empty, so a dismissed Facebook ad is not reloaded until loadInterstitial
     * runs again.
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
     * Reloads the Google interstitial once it is closed, keeping one ready for the next click.
     */
    public class GoogleAdListen extends AdListener {

        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

    /**
     * Does nothing offline. isSecond enables the slot and isGoogle chooses Google over Facebook.
     * With isSecond true, isGoogle true loads interstitialAd2 and isGoogle false loads
     * finterstitialAd2. With isSecond false no interstitial loads, but the banner is still set up.
     */
    private void loadInterstitial() {
        if (JsonUtils.isNetworkAvailable(SecurePhoneActivity.this)) {

            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isSecond) {

                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();

                }
                if (myApp.interstitialAd2 == null) {
                    myApp.interstitialAd2 = new InterstitialAd(SecurePhoneActivity.this);
                    myApp.interstitialAd2.setAdUnitId(getResources().getString(R.string.ginterestial2));
                    myApp.interstitialAd2.setAdListener(new GoogleAdListen());
                }

                // Avoids a new request while one is pending or an ad is ready.
                if (!myApp.interstitialAd2.isLoading() && !myApp.interstitialAd2.isLoaded()) {
                    myApp.interstitialAd2.loadAd(myApp.mAdRequest);
                }
                // Reset on each call so the close callback belongs to this activity, not to the
                // one that first created the ad.
                myApp.interstitialAd2.setAdListener(new GoogleAdListen());

            } else if (myApp.findLostDeviceAdClass.isSecond) {
                if (myApp.finterstitialAd2 == null) {
                    myApp.finterstitialAd2 = new com.facebook.ads.InterstitialAd(SecurePhoneActivity.this, getResources().getString(R.string.finterestial2));

                }
                myApp.finterstitialAd2.setAdListener(new interstitialAdListen());
                if (!myApp.finterstitialAd2.isAdLoaded()) {
                    myApp.finterstitialAd2.loadAd();
                }
            }

            AdView mAdView = (AdView) findViewById(R.id.adView);
            RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adlayout);

            // isGoogleBanner picks between the layout's Google banner and a Facebook banner added
            // to adViewContainer on each call; the other container is hidden.
            if (JsonUtils.isNetworkAvailable(SecurePhoneActivity.this)) {
                adLayout.setVisibility(View.VISIBLE);
                if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    adViewContainer.setVisibility(View.GONE);
                } else {

                    adViewContainer.setVisibility(View.VISIBLE);
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner2), AdSize.BANNER_HEIGHT_50);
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
     * Shows only an ad that has finished loading and never requests one. A Google ad first created
     * here has a plain AdListener and is not reloaded on close.
     */
    private void showInterstitial() {
        if (JsonUtils.isNetworkAvailable(SecurePhoneActivity.this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isSecond) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();

                }
                if (myApp.interstitialAd2 == null) {
                    myApp.interstitialAd2 = new InterstitialAd(SecurePhoneActivity.this);
                    myApp.interstitialAd2.setAdUnitId(getResources().getString(R.string.ginterestial2));
                    myApp.interstitialAd2.setAdListener(new AdListener());
                }

                if (myApp.interstitialAd2.isLoaded()) {
                    myApp.interstitialAd2.show();
                }
            } else if (myApp.findLostDeviceAdClass.isSecond) {

                if (myApp.finterstitialAd2 == null) {
                    myApp.finterstitialAd2 = new com.facebook.ads.InterstitialAd(SecurePhoneActivity.this, getResources().getString(R.string.finterestial2));
                }

                if (myApp.finterstitialAd2.isAdLoaded()) {
                    myApp.finterstitialAd2.show();
                }
            }
        }
    }




    /**
     * Returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, clearing the screens above an existing
     * instance, then tries the ad. NoClassDefFoundError and NullPointerException are ignored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
            showInterstitial();
        } catch (NoClassDefFoundError | NullPointerException e) {
        }

    }
}
