/*
 * Activity with share and invite buttons, a grid of place categories, and both interstitial and
 * banner ads. onCreate inflates the layout and calls loadInterstitial. When the network is up,
 * that method prepares an interstitial stored on MyApplication, picking the provider from flags on
 * findLostDeviceAdClass, and fills the banner slot. A category tap sends a type string to
 * ActivityStackManager.gotoNearbyPlacesActivity and then shows the interstitial if one is already
 * loaded. Because the interstitial objects live on the application object, they survive from one
 * instance of this activity to the next.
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
import welralio.location.tracker.findmylostphone.utils.Permissions;

public class ScreenLayout4 extends AppCompatActivity {
    /**
     * Shared helper that opens other screens and runs the share actions.
     */
    private ActivityStackManager mStackManager;
    /**
     * Holds the last category type chosen. The code shown only writes this field.
     */
    private String InstaTag ="";
    MyApplication myApp;
    /**
     * Assigned in onCreate. loadInterstitial looks up the same view again into a local variable.
     */
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_layout4);
        mStackManager = ActivityStackManager.getInstance(this);
        myApp=(MyApplication)getApplication();
        mAdView=(AdView)findViewById(R.id.adView);
        // Any IllegalStateException or NullPointerException from ad setup is printed and
        // swallowed, so the screen still opens without ads.
        try{
            loadInterstitial();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }    }

    /**
     * Dispatches on the clicked view's id, and ids not listed are ignored. Share buttons go to
     * ActivityStackManager, each category goes to performClickAction, and loadingLay asks for
     * permissions.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.emailBtn:
                mStackManager.shareOnEmail();
                break;
            case R.id.smsBtn:
                mStackManager.shareOnSMS();
                break;
            case R.id.whatsAppBtn:
                mStackManager.shareOnWhatsApp();
                break;
            case R.id.messengerBtn:
                mStackManager.shareOnMessenger();
                break;
            case R.id.invite:
                mStackManager.shareAppForTracking();
                break;

            // Category keys are lowercase and use underscores, for example movieTheater maps to
            // "movie_theater". They are passed on unchanged.
            case R.id.atm:
                performClickAction( "atm");
                break;
            case R.id.restaurant:
                performClickAction( "restaurant");
                break;
            case R.id.hospital:
                performClickAction( "hospital");
                break;
            case R.id.school:
                performClickAction( "school");
                break;
            case R.id.mosque:
                performClickAction( "mosque");
                break;
            case R.id.university:
                performClickAction( "university");
                break;
            case R.id.movieTheater:
                performClickAction( "movie_theater");
                break;
            case R.id.shoppingmall:
                performClickAction( "shopping_mall");
                break;
            case R.id.bank:
                performClickAction( "bank");
                break;
            case R.id.parking:
                performClickAction( "parking");
                break;
            case R.id.church:
                performClickAction( "church");
                break;
            case R.id.bookstore:
                performClickAction( "book_store");
                break;
            case R.id.hinduTemple:
                performClickAction( "hindu_temple");
                break;
            case R.id.gasstation:
                performClickAction( "gas_station");
                break;
            case R.id.pharmacy:
                performClickAction( "pharmacy");
                break;
            case R.id.airport:
                performClickAction( "airport");
                break;
            case R.id.busStation:
                performClickAction( "bus_station");
                break;
            case R.id.salon:
                performClickAction( "beauty_salon");
                break;
            case R.id.gym:
                performClickAction( "gym");
                break;
            case R.id.park:
                performClickAction("park");
                break;
            case R.id.loadingLay:
                // Request code 1 identifies this request in the permission-result callback.
                Permissions.getMultiplePermissions(this, 1);
                break;

        }

    }

    /**
     * Starts the nearby-places screen before trying to show the ad. The empty catches keep an ad
     * failure from interrupting the navigation.
     */
    private void performClickAction(String type) {
        InstaTag = type;
        ActivityStackManager.gotoNearbyPlacesActivity(ScreenLayout4.this, InstaTag);

        try{
            showInterstitial();
        }catch (NullPointerException  e){

        }catch (IllegalStateException e){

        }

    }

    /**
     * Does nothing when offline. If isGoogle and isThirteen are both set, it uses the gms
     * interstitialAd13. If only isThirteen is set, it uses the facebook.ads finterstitialAd13. If
     * neither is set, no interstitial is prepared but the banner is still set up. The AdRequest is
     * created once and reused from MyApplication.
     */
    private void loadInterstitial() {
        if (JsonUtils.isNetworkAvailable(this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isThirteen) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd13 == null) {
                    myApp.interstitialAd13 = new InterstitialAd(this);
                    myApp.interstitialAd13.setAdUnitId(getResources().getString(R.string.ginterestial13));
                    myApp.interstitialAd13.setAdListener(new GoogleAdListen());
                }
                // Skips the request while an ad is loading or already loaded, so a reload after
                // onAdClosed or from a new activity instance does not request twice.
                if (!(myApp.interstitialAd13.isLoading() || myApp.interstitialAd13.isLoaded())) {
                    myApp.interstitialAd13.loadAd(myApp.mAdRequest);
                }
                // The listener is set again on every call, so the shared ad's close callback
                // reloads through the current activity rather than the one that created it.
                myApp.interstitialAd13.setAdListener(new GoogleAdListen());
            } else if (myApp.findLostDeviceAdClass.isThirteen) {
                if (myApp.finterstitialAd13 == null) {
                    myApp.finterstitialAd13 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial13));
                }
                // Replaces the listener on each call for the same reason as the gms branch, then
                // loads only if no ad is ready.
                myApp.finterstitialAd13.setAdListener(new interstitialAdListen());
                if (!myApp.finterstitialAd13.isAdLoaded()) {
                    myApp.finterstitialAd13.loadAd();
                }
            }
            // Banner setup: when offline, the layout, the container and the gms view are all
            // hidden.
            AdView mAdView = (AdView) findViewById(R.id.adView);
            RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adlayout);
            if (JsonUtils.isNetworkAvailable(this)) {
                adLayout.setVisibility(View.VISIBLE);
                // isGoogleBanner picks which banner loads and hides the other provider's view. The
                // facebook.ads branch builds a new banner view and adds it to the container each
                // time it runs.
                if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    adViewContainer.setVisibility(View.GONE);
                } else {
                    adViewContainer.setVisibility(View.VISIBLE);
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner13), AdSize.BANNER_HEIGHT_50);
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
     * Reloading on close means the next interstitial is requested as soon as the shown one is
     * dismissed.
     */
    public class GoogleAdListen extends AdListener {
        @Override
        public void onAdClosed() {
            // Load the next interstitial.
            ScreenLayout4.this.loadInterstitial();
        }
    }

    /**
     * Every callback is empty, so the facebook.ads interstitial is loaded again only by a later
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
     * Uses the same provider choice as loadInterstitial but never starts a load. It shows an ad
     * only when one is already loaded. An ad created here has not been loaded, so nothing is shown
     * until loadInterstitial runs.
     */
    private void showInterstitial() {
        if (JsonUtils.isNetworkAvailable(this)) {
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isThirteen) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd13 == null) {
                    myApp.interstitialAd13 = new InterstitialAd(this);
                    myApp.interstitialAd13.setAdUnitId(getResources().getString(R.string.ginterestial13));
                    myApp.interstitialAd13.setAdListener(new AdListener());
                }
                if (myApp.interstitialAd13.isLoaded()) {
                    myApp.interstitialAd13.show();
                }
            } else if (myApp.findLostDeviceAdClass.isThirteen) {
                if (myApp.finterstitialAd13 == null) {
                    myApp.finterstitialAd13 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial13));
                }
                if (myApp.finterstitialAd13.isAdLoaded()) {
                    myApp.finterstitialAd13.show();
                }
            }
        }
    }

    /**
     * super finishes this activity first. MainActivity then starts with CLEAR_TOP, so an existing
     * instance comes forward and the activities above it are removed. NoClassDefFoundError and
     * NullPointerException are swallowed.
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
