/*
 * A menu screen whose three buttons each open a tracking screen through ActivityStackManager and
 * then try to show a full-screen ad. onCreate binds the views, takes the shared MyApplication
 * object and calls loadInterstitial. loadInterstitial prepares an interstitial for the third ad
 * slot and fills the bottom banner. The ad request and interstitial objects live on MyApplication,
 * so they outlive this activity. Flags on findLostDeviceAdClass choose between the Google and
 * Facebook ad networks. showInterstitial only shows an ad that is already loaded. GoogleAdListen
 * calls loadInterstitial again after each close, so the next tap has an ad ready.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.screen.MainActivity;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;

public class LivePhoneTrackActivity extends AppCompatActivity {



    /**
     * Set in onCreate before loadInterstitial runs. It holds the shared ad objects and the
     * network-choice flags that both ad methods read.
     */
    MyApplication myApp;





    @BindView(R.id.LiveTrackbtn)
    RelativeLayout LiveTrackbtnLayout;


    @BindView(R.id.TrackLiveFrndsBtn)
    RelativeLayout TrackLiveFrndsBtnLayout;


    @BindView(R.id.TrackLiveFamilyBtn)
    RelativeLayout TrackLiveFamilyBtnLayout;






    AdView mAdView;

    ActivityStackManager activityStackManager;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_phone_track);
        // Must come after setContentView, because binding looks the IDs up in the inflated layout.
        // It fills the @BindView fields and wires the @OnClick handlers.
        ButterKnife.bind(this);

        activityStackManager = ActivityStackManager.getInstance(this);
        // Ad objects are kept on the application object rather than on the activity. An
        // interstitial loaded here can still be shown after this screen is recreated.
        myApp = (MyApplication) getApplication();

        mAdView = (AdView) findViewById(R.id.adView);

        // A failed ad setup or a missing banner view is only logged, so the screen still opens
        // without ads.
        try {
            loadInterstitial();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }


    @OnClick(R.id.LiveTrackbtn)
    void LiveTrackBtnLayout() {
        // Navigation runs first. Any exception from the ad step is swallowed, so a tap always
        // opens the next screen whatever the ad state is.
        activityStackManager.startLiveLocationScreen();
        try {
            showInterstitial();
        } catch (NullPointerException e) {

        }catch (IllegalStateException e) {


        }
    }


    @OnClick(R.id.TrackLiveFrndsBtn)
    void TrackLiveFrndsBtnLayout() {
        activityStackManager.startFriendsTrackingScreen();

        try {
            showInterstitial();
        } catch (NullPointerException e) {

        }catch (IllegalStateException e) {


        }


    }

    @OnClick(R.id.TrackLiveFamilyBtn)
    void TrackLiveFamilyBtnLayout() {
        activityStackManager.startFriendsTrackingScreen();

        try {
            showInterstitial();
        } catch (NullPointerException e) {

        }catch (IllegalStateException e) {


        }
    }


    /**
     * Does nothing when there is no network. If isGoogle and isThird are both true, it uses the
     * Google interstitial. If only isThird is true, it uses the Facebook one. For example,
     * isGoogle=false with isThird=true takes the Facebook branch. If isThird is false, no
     * interstitial is prepared, but the banner is still set up.
     */
    private void loadInterstitial() {

        if(JsonUtils.isNetworkAvailable(LivePhoneTrackActivity.this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isThird) {
                // One AdRequest is built lazily and reused for every interstitial load across
                // screens.
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .build();
                }

                // The interstitial is created once and cached on myApp. Later calls reuse it
                // instead of building a new ad object.
                if (myApp.interstitialAd3 == null) {

                    myApp.interstitialAd3 = new InterstitialAd(LivePhoneTrackActivity.this);
                    myApp.interstitialAd3.setAdUnitId(getResources().getString(R.string.ginterestial3));
                    myApp.interstitialAd3.setAdListener(new GoogleAdListen());

                }

                // Skipping the load while a request is already running, or an ad is waiting,
                // avoids duplicate requests. A loaded ad stays ready for showInterstitial.
                if (!myApp.interstitialAd3.isLoading() && !myApp.interstitialAd3.isLoaded()) {
                    myApp.interstitialAd3.loadAd(myApp.mAdRequest);
                }


                // Reset on every call, so onAdClosed calls back into this activity's
                // loadInterstitial.
                myApp.interstitialAd3.setAdListener(new GoogleAdListen());



            } else if (myApp.findLostDeviceAdClass.isThird) {

                if (myApp.finterstitialAd3 == null) {

                    myApp.finterstitialAd3 = new com.facebook.ads.InterstitialAd(LivePhoneTrackActivity.this, getResources().getString(R.string.finterestial3));


                }

                // The callbacks of this listener are all empty. After a Facebook ad is dismissed,
                // a new load happens only when loadInterstitial runs again and isAdLoaded is
                // false.
                myApp.finterstitialAd3.setAdListener(new interstitialAdListen());



                if (!myApp.finterstitialAd3.isAdLoaded()) {
                    myApp.finterstitialAd3.loadAd();


                }



            }



         // The banner views are looked up fresh on each call into locals, and the network is
         // checked again before the banner is filled.
         AdView mAdView = (AdView) findViewById(R.id.adView);
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adlayout);

            if (JsonUtils.isNetworkAvailable(LivePhoneTrackActivity.this)) {
                adlayout.setVisibility(View.VISIBLE);
                // isGoogleBanner chooses the Google AdView from the layout. Otherwise a Facebook
                // banner is created in code inside adViewContainer. In both cases the other banner
                // view is set to GONE, so only one is visible.
                if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    adContainer.setVisibility(View.GONE);

                } else {


                    adContainer.setVisibility(View.VISIBLE);

                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner3), AdSize.BANNER_HEIGHT_50);

                    // The Facebook banner is not part of the layout. It exists only once it is
                    // added to adViewContainer here.
                    adContainer.addView(adView);

                    adView.loadAd();

                    mAdView.setVisibility(View.GONE);


                }
            } else {
                adlayout.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);

                mAdView.setVisibility(View.GONE);

            }
        }
    }



    /**
     * Never starts a load. It shows an ad only when the chosen network's interstitial reports it
     * is loaded, using the same flag choice as loadInterstitial. When the object has to be created
     * here, it is not loaded yet, so nothing is shown on that call.
     */
    private void showInterstitial() {

        if(JsonUtils.isNetworkAvailable(LivePhoneTrackActivity.this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isThird) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .build();
                }

                if (myApp.interstitialAd3 == null) {

                    myApp.interstitialAd3 = new InterstitialAd(LivePhoneTrackActivity.this);
                    myApp.interstitialAd3.setAdUnitId(getResources().getString(R.string.ginterestial3));
                    // A plain AdListener has no reload on close. If the ad object is first created
                    // here, the reload behaviour only appears once loadInterstitial swaps in
                    // GoogleAdListen.
                    myApp.interstitialAd3.setAdListener(new com.google.android.gms.ads.AdListener());

                }

                if (myApp.interstitialAd3.isLoaded())
                {
                    myApp.interstitialAd3.show();
                }
            } else if (myApp.findLostDeviceAdClass.isThird) {

                if (myApp.finterstitialAd3 == null) {

                    myApp.finterstitialAd3 = new com.facebook.ads.InterstitialAd(LivePhoneTrackActivity.this, getResources().getString(R.string.finterestial3));
                }
                if (myApp.finterstitialAd3.isAdLoaded()) {
                    myApp.finterstitialAd3.show();
                }
            }
        }
    }





    @Override
    public void onBackPressed() {

        // The default back handling finishes this activity. The block below then opens
        // MainActivity, and any NullPointerException or NoClassDefFoundError is ignored.
        super.onBackPressed();

        try {
            Intent a = new Intent(getApplicationContext(), MainActivity.class);
            // With CLEAR_TOP, if a MainActivity is already in the task, the activities above it
            // are removed instead of a second copy being stacked.
            a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(a);
            showInterstitial();
        }catch (NoClassDefFoundError | NullPointerException e){

        }

    }


    /**
     * Reloads the Google interstitial as soon as one is closed, so the next button tap can show an
     * ad right away.
     */
    public class GoogleAdListen extends com.google.android.gms.ads.AdListener{
        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

    /**
     * All callbacks are intentionally empty. It only satisfies the Facebook listener interface.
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
    };




}
