/*
 * Activity for choosing a special place (Office, Home or Gym), with interstitial and banner ads.
 * onCreate inflates the layout and calls loadInterstitial. When the network is up, that method
 * prepares the second interstitial pair stored on MyApplication and fills the banner slot. Each
 * place tap opens ActivityStackManager.startViewMySpecialPlace with the place name and then shows
 * the interstitial if it is already loaded.
 */
package welralio.location.tracker.findmylostphone.FindMyLostPhone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import welralio.location.tracker.findmylostphone.screen.MainActivity;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;

public class ScreenLayout5 extends AppCompatActivity {
    private ActivityStackManager mStackManager;
    /**
     * Records which special place was chosen. The code shown only writes it.
     */
    private String InstaTag ="";
    MyApplication myApp;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_layout5);
        mStackManager = ActivityStackManager.getInstance(this);
        myApp=(MyApplication)getApplication();
        mAdView=(AdView)findViewById(R.id.adView);
        // Ad setup failures of these two kinds are printed and swallowed, so the screen still
        // opens.
        try{
            loadInterstitial();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Each case passes the capitalized place name, for example "Gym", to the special-place screen
     * before trying the ad. Unknown ids fall through and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layAddOffice:
                mStackManager.startViewMySpecialPlace("Office");
                // The tag's casing differs by case ("SPECIALPLACES_HOME" versus
                // "SPECIALPLACES_Office"), so anything matching these strings must use them
                // exactly as written.
                InstaTag = "SPECIALPLACES_Office";
                try{
                    showInterstitial();
                }catch (NullPointerException  e){

                }catch (IllegalStateException e){

                }
                break;
            case R.id.layAddHome:
                mStackManager.startViewMySpecialPlace("Home");
                InstaTag = "SPECIALPLACES_HOME";
                try{
                    showInterstitial();
                }catch (NullPointerException  e){

                }catch (IllegalStateException e){

                }
                break;
            case R.id.layAddGym:
                mStackManager.startViewMySpecialPlace("Gym");
                InstaTag = "SPECIALPLACES_Gym";
                try{
                    showInterstitial();
                }catch (NullPointerException  e){

                }catch (IllegalStateException e){

                }
                break;

            }
        }
    /**
     * Runs only when online. If isGoogle and isFourteen are both set, it uses the gms
     * interstitialAd14. If only isFourteen is set, it uses the facebook.ads finterstitialAd14.
     * Otherwise it prepares no interstitial but still sets up the banner.
     */
    private void loadInterstitial() {
        if (JsonUtils.isNetworkAvailable(this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isFourteen) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd14 == null) {
                    myApp.interstitialAd14 = new InterstitialAd(this);
                    myApp.interstitialAd14.setAdUnitId(getResources().getString(R.string.ginterestial14));
                    myApp.interstitialAd14.setAdListener(new GoogleAdListen());
                }
                // Does not issue a second request while an ad is loading or loaded. This matters
                // because the ad object is shared across instances.
                if (!(myApp.interstitialAd14.isLoading() || myApp.interstitialAd14.isLoaded())) {
                    myApp.interstitialAd14.loadAd(myApp.mAdRequest);
                }
                // Setting the listener again ties the close-triggered reload to this activity
                // instance.
                myApp.interstitialAd14.setAdListener(new GoogleAdListen());
            } else if (myApp.findLostDeviceAdClass.isFourteen) {
                if (myApp.finterstitialAd14 == null) {
                    myApp.finterstitialAd14 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial14));
                }
                // The facebook.ads listener is replaced each call, and a load starts only if no ad
                // is ready.
                myApp.finterstitialAd14.setAdListener(new interstitialAdListen());
                if (!myApp.finterstitialAd14.isAdLoaded()) {
                    myApp.finterstitialAd14.loadAd();
                }
            }
            // When offline, all three banner views are hidden. When online, isGoogleBanner decides
            // which provider's banner is shown and the other view is hidden.
            AdView mAdView = (AdView) findViewById(R.id.adView);
            RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adlayout);
            if (JsonUtils.isNetworkAvailable(this)) {
                adLayout.setVisibility(View.VISIBLE);
                if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    adViewContainer.setVisibility(View.GONE);
                } else {
                    adViewContainer.setVisibility(View.VISIBLE);
                    // A new facebook.ads banner view is created and added to the container on each
                    // call.
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner14), AdSize.BANNER_HEIGHT_50);
                    adViewContainer.addView(adView);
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
     * Requests the next interstitial as soon as a shown one is dismissed.
     */
    public class GoogleAdListen extends AdListener {
        @Override
        public void onAdClosed() {
            // Load the next interstitial.
            ScreenLayout5.this.loadInterstitial();
        }
    }

    /**
     * All callbacks are empty, so a new facebook.ads load happens only on the next
     * loadInterstitial call.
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
    /**
     * Shows the interstitial only if it is already loaded and never starts a load. An ad created
     * here stays unloaded until loadInterstitial runs.
     */
    private void showInterstitial() {
        if (JsonUtils.isNetworkAvailable(this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isFourteen) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd14 == null) {
                    myApp.interstitialAd14 = new InterstitialAd(this);
                    myApp.interstitialAd14.setAdUnitId(getResources().getString(R.string.ginterestial14));
                    myApp.interstitialAd14.setAdListener(new AdListener());
                }
                if (myApp.interstitialAd14.isLoaded()) {
                    myApp.interstitialAd14.show();
                }
            } else if (myApp.findLostDeviceAdClass.isFourteen) {
                if (myApp.finterstitialAd14 == null) {
                    myApp.finterstitialAd14 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial14));
                }
                if (myApp.finterstitialAd14.isAdLoaded()) {
                    myApp.finterstitialAd14.show();
                }
            }
        }
    }

    /**
     * super finishes this activity, then MainActivity is started with CLEAR_TOP so the activities
     * above an existing instance are removed. The listed errors are swallowed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); finish();
            startActivity(i);
            showInterstitial();
        }catch (NoClassDefFoundError | NullPointerException noDef){}
    }
}
