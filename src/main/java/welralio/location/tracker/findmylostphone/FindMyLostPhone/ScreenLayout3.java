/*
 * A menu screen with four buttons. Three of them open screens through ActivityStackManager
 * directly. The kids button first shows a list dialog, and the selected row decides the screen
 * opened. Every tap also tries to show an interstitial for the fourth ad slot (isFourth,
 * interstitialAd4, finterstitialAd4), which is kept on MyApplication. onCreate loads that
 * interstitial and the bottom banner. Google or Facebook is chosen by flags on
 * findLostDeviceAdClass. GoogleAdListen reloads the ad after each close.
 */
package welralio.location.tracker.findmylostphone.FindMyLostPhone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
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
import welralio.location.tracker.findmylostphone.utils.Dialogs;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;

public class ScreenLayout3 extends AppCompatActivity {


    MyApplication myApp;


    @BindView(R.id.TrackFriendsBtn)
    RelativeLayout TrackFriendsBtnLayout;


    @BindView(R.id.TrackPhoneBtn)
    RelativeLayout TrackPhoneBtnLayout;


    @BindView(R.id.securitySettings)
    RelativeLayout securitySettingsLayout;

    @BindView(R.id.TrackkidsBtn)
    RelativeLayout TrackkidsBtnLayout;


    private ActivityStackManager activityStackManager;

    AdView mAdView;

    /**
     * Read when a dialog row is clicked. It starts as "friend", and the shown code changes it only
     * in the kids handler.
     */
    private String trackingMode = "friend";

    /**
     * Created with the activity but used only on a click, after onCreate has set
     * activityStackManager. It closes the dialog first, then passes the clicked row index and the
     * current trackingMode to startTrackMeScreen.
     */
    private AdapterView.OnItemClickListener mItemClickListener =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Dialogs.INSTANCE.dismissDialog();
            activityStackManager.startTrackMeScreen(position, trackingMode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_layout3);
        // Must follow setContentView, because it resolves the @BindView IDs in the inflated layout
        // and wires the @OnClick methods.
        ButterKnife.bind(this);

        activityStackManager = ActivityStackManager.getInstance(this);

        // Gives access to the shared ad objects and flags. Both ad methods dereference it, so it
        // must be set before loadInterstitial.
        myApp = (MyApplication) getApplication();

        mAdView = (AdView) findViewById(R.id.adView);

        // Ad setup errors are only logged, so the menu still works without ads.
        try {
            loadInterstitial();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }



    @OnClick(R.id.securitySettings)
    void LiveTrackBtnLayout() {
        // Opens the screen first. Ad exceptions are swallowed, so navigation never depends on the
        // ad.
        activityStackManager.startLiveLocationScreen();
        try {
            showInterstitial();
        } catch (NullPointerException e) {

        }catch (IllegalStateException e) {


        }
    }


    @OnClick(R.id.TrackPhoneBtn)
    void TrackPhoneBtnLayout() {
        activityStackManager.startPhoneTrackingScreen();

        try {
            showInterstitial();
        } catch (NullPointerException e) {

        }catch (IllegalStateException e) {


        }
    }

    @OnClick(R.id.TrackFriendsBtn)
    void TrackFriendsBtnLayout() {
        activityStackManager.startFriendsTrackingScreen();

        try {
            showInterstitial();
        } catch (NullPointerException e) {

        }catch (IllegalStateException e) {


        }

    }


    @OnClick(R.id.TrackkidsBtn)
    void TrackkidsBtnLayout() {

        // Set before the dialog is shown, because mItemClickListener reads it only when a row is
        // later clicked.
        trackingMode = "kid";

        // The interstitial is attempted right after the dialog opens. The tracking screen itself
        // starts only from mItemClickListener.
        Dialogs.INSTANCE.showTrackKidsDialogDialog(this, mItemClickListener);

        try {
            showInterstitial();
        } catch (NullPointerException e) {

        }catch (IllegalStateException e) {


        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns without doing anything when offline. With isGoogle and isFourth both true, it
     * prepares the Google interstitial. With only isFourth true, it prepares the Facebook one.
     * With isFourth false, no interstitial is prepared, but the banner below is still filled.
     */
    private void loadInterstitial() {

        if(JsonUtils.isNetworkAvailable(ScreenLayout3.this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isFourth) {
                // The single AdRequest is shared on myApp with the other screens and built only if
                // no screen has built it yet.
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .build();
                }

                // Created once and cached on myApp. Repeat visits reuse it and its ad unit.
                if (myApp.interstitialAd4 == null) {

                    myApp.interstitialAd4 = new InterstitialAd(ScreenLayout3.this);
                    myApp.interstitialAd4.setAdUnitId(getResources().getString(R.string.ginterestial4));
                    myApp.interstitialAd4.setAdListener(new GoogleAdListen());

                }

                // No new request is sent while one is running or an ad is already waiting to be
                // shown.
                if (!myApp.interstitialAd4.isLoading() && !myApp.interstitialAd4.isLoaded()) {
                    myApp.interstitialAd4.loadAd(myApp.mAdRequest);
                }


                // Rebinds the listener to this activity, so a close event reloads through this
                // screen's loadInterstitial.
                myApp.interstitialAd4.setAdListener(new GoogleAdListen());



            } else if (myApp.findLostDeviceAdClass.isFourth) {

                if (myApp.finterstitialAd4 == null) {

                    myApp.finterstitialAd4 = new com.facebook.ads.InterstitialAd(ScreenLayout3.this, getResources().getString(R.string.finterestial4));


                }

                // The listener's callbacks are empty, so a dismissed Facebook ad is reloaded only
                // on a later loadInterstitial call.
                myApp.finterstitialAd4.setAdListener(new interstitialAdListen());



                if (!myApp.finterstitialAd4.isAdLoaded()) {
                    myApp.finterstitialAd4.loadAd();


                }



            }



            // The banner views are looked up on each call, and the network is checked again before
            // the banner is filled.
            AdView mAdView = (AdView) findViewById(R.id.adView);
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adlayout);

            if (JsonUtils.isNetworkAvailable(ScreenLayout3.this)) {
                adlayout.setVisibility(View.VISIBLE);
                // Exactly one banner is made visible: the Google AdView from the layout, or a
                // Facebook banner added to adViewContainer in code.
                if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    adContainer.setVisibility(View.GONE);

                } else {


                    adContainer.setVisibility(View.VISIBLE);

                    // This screen uses the fourth banner unit. The banner is loaded right after
                    // being attached to the container.
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner4), AdSize.BANNER_HEIGHT_50);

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
     * Shows the slot-four interstitial only if it is already loaded and never requests one. A
     * freshly created ad object is not loaded, so nothing shows on that call.
     */
    private void showInterstitial() {

        if(JsonUtils.isNetworkAvailable(ScreenLayout3.this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isFourth) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder()
                            .build();
                }

                if (myApp.interstitialAd4 == null) {

                    myApp.interstitialAd4 = new InterstitialAd(ScreenLayout3.this);
                    myApp.interstitialAd4.setAdUnitId(getResources().getString(R.string.ginterestial4));
                    // The plain AdListener does nothing on close. A reload after an ad closes
                    // happens only once loadInterstitial has set GoogleAdListen.
                    myApp.interstitialAd4.setAdListener(new com.google.android.gms.ads.AdListener());

                }

                if (myApp.interstitialAd4.isLoaded())
                {
                    myApp.interstitialAd4.show();
                }
            } else if (myApp.findLostDeviceAdClass.isFourth) {

                if (myApp.finterstitialAd4 == null) {

                    myApp.finterstitialAd4 = new com.facebook.ads.InterstitialAd(ScreenLayout3.this, getResources().getString(R.string.finterestial4));
                }
                if (myApp.finterstitialAd4.isAdLoaded()) {
                    myApp.finterstitialAd4.show();
                }
            }
        }
    }





    @Override
    public void onBackPressed() {

        // The default back action finishes this screen. MainActivity is then started with
        // CLEAR_TOP, and the interstitial is attempted last.
        super.onBackPressed();

        try {
            Intent a = new Intent(getApplicationContext(), MainActivity.class);
            a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(a);
            showInterstitial();
        }catch (NoClassDefFoundError | NullPointerException e){

        }

    }


    /**
     * Reloads the Google interstitial on close, so the next button tap finds a ready ad.
     */
    public class GoogleAdListen extends com.google.android.gms.ads.AdListener{
        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

    /**
     * Empty callbacks that exist only to meet the Facebook listener interface.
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
