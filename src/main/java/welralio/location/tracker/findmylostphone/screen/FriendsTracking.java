/*
 * Lists the friends saved in AppPreferences, starts live tracking for a tapped friend, and opens
 * the add-friends screen from a button, while also loading and showing interstitial and banner
 * ads. On creation, initViews loads ads, attaches the list click listener and fills the list.
 * onResume refills the list each time the screen comes back, so friends added on another screen
 * appear. The interstitial objects and the shared AdRequest are fields of MyApplication, so they
 * outlive this activity and are shared with other screens such as GetPhoneLocationScreen.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.FriendDataModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.screen.adapters.LiveFriendsAdapter;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;

public class FriendsTracking extends AppCompatActivity{
    private ListView friendsLv;
    /**
     * Holds this activity so the anonymous click listener can pass it as the Context for
     * AppPreferences.
     */
    private FriendsTracking mCurrentActivity;
    private ActivityStackManager mStackManager;
    private LiveFriendsAdapter adapter;
    /**
     * Friends bound to the current adapter; it is replaced on every setAdapter call and indexed by
     * position in mItemClickListener, so it must be the same list the adapter was built from.
     */
    ArrayList<FriendDataModel>list;

    /**
     * Application instance holding the ad flags, the shared AdRequest and the interstitial objects
     * used by the ad code below.
     */
    MyApplication myApp;

    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_tracking);
        initViews();
    }

    /**
     * method to init all views
     */
    private void initViews(){

        // myApp must be set before loadInterstitial, which reads its flags and ad fields.
        myApp = (MyApplication) getApplication();
        mAdView = (AdView)findViewById(R.id.adView);
        /*****advertisement operation**/
        try {
            // Ads are loaded before the list is set up; an IllegalStateException or
            // NullPointerException from the ad code is printed and swallowed, so either one does
            // not stop the rest of initViews.
            loadInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        this.mCurrentActivity = this;
        // Both the item click and the add-friends button navigate through this manager.
        this.mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        friendsLv=(ListView)findViewById(R.id.frndsLv);
        //attach listeners
        friendsLv.setOnItemClickListener(mItemClickListener);

        // A null or empty list only hides the ListView here, and the no-friends view keeps
        // whatever visibility the layout gives it.
        if(AppPreferences.getFriendsList(this)==null || AppPreferences.getFriendsList(this).size()==0){
            friendsLv.setVisibility(View.GONE);
        }else {
            setAdapter();
        }

    }

    /**
     * method to set Adapter to listview
     */
    private void setAdapter(){
        // The no_frnds_aded view shows when at most one friend is saved and hides from two upward;
        // e.g. size 1 shows both that view and the list, while size 3 shows only the list.
        if(AppPreferences.getFriendsList(this).size()<= 1){
            findViewById(R.id.no_frnds_aded).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.no_frnds_aded).setVisibility(View.GONE);
        }
        friendsLv.setVisibility(View.VISIBLE);
        // A fresh list is read from preferences and a new adapter built on every call, so onResume
        // always shows the saved state instead of updating the old adapter.
        list=AppPreferences.getFriendsList(this);
        adapter=new LiveFriendsAdapter(this,list);
        friendsLv.setAdapter(adapter);
    }


    /**listeners for listview*/
    private AdapterView.OnItemClickListener mItemClickListener=new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped friend is saved to preferences before the live tracking screen is
            // started; position indexes list, the same object the adapter was given.
            AppPreferences.saveFriendModel(mCurrentActivity,list.get(position));
            mStackManager.startLiveFriendsTrackingScreen();
        }
    };

    /**listeners methods*/
    public void onClick(View view) {
        // Only the adFrnds id is handled; any other id falls through the switch and does nothing.
        switch (view.getId()){
            case R.id.adFrnds:
                mStackManager.startaddFriendsScreen();
                try {
                    // The interstitial is shown after the add-friends screen is started, and
                    // exceptions from the ad code are dropped here.
                    showInterstitial();
                }
                catch (NullPointerException e) {
                } catch (IllegalStateException e) {
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //for live update of friends according to update executed by add friend screen
        if(AppPreferences.getFriendsList(this)==null || AppPreferences.getFriendsList(this).size()==0){
            // Unlike initViews, a null or empty list here also makes the no-friends view visible
            // explicitly.
            findViewById(R.id.no_frnds_aded).setVisibility(View.VISIBLE);
            friendsLv.setVisibility(View.GONE);
        }else {
            setAdapter();
        }
    }

    /*******ad code****/
    private void loadInterstitial() {
        // With no connection, this method creates, loads and hides nothing, so the banner views
        // keep their current visibility.
        if(JsonUtils.isNetworkAvailable(FriendsTracking.this)) {
            /*load interestial*/
            {
                // isGoogle picks the Google interstitial path and otherwise the Facebook one;
                // isEleven gates both, so when it is false no interstitial is created or loaded.
                if (myApp.findLostDeviceAdClass.isGoogle) {
                    if (myApp.findLostDeviceAdClass.isEleven) {
                        // The AdRequest is built once and kept on myApp, so later calls and other
                        // screens reuse it.
                        if (myApp.mAdRequest == null) {
                            myApp.mAdRequest = new AdRequest.Builder().build();
                        }
                        // The interstitial is created lazily and stored on the application, so a
                        // later visit reuses an ad that is already loaded.
                        if (myApp.interstitialAd11 == null) {
                            myApp.interstitialAd11 = new InterstitialAd(this);
                            myApp.interstitialAd11.setAdUnitId(getResources().getString(R.string.ginterestial11));
                            myApp.interstitialAd11.setAdListener(new GoogleAdListen());
                        }
                        // A load starts only when none is running and none is ready, so repeated
                        // calls such as the one from onAdClosed do not start duplicate loads.
                        if (!myApp.interstitialAd11.isLoading() && !myApp.interstitialAd11.isLoaded())
                            myApp.interstitialAd11.loadAd(myApp.mAdRequest);
                        // The listener is set on every call so that it is this activity's
                        // GoogleAdListen, whose onAdClosed reloads through this activity.
                        myApp.interstitialAd11.setAdListener(new GoogleAdListen());
                    }
                } else {
                    if (myApp.findLostDeviceAdClass.isEleven) {
                        if (myApp.finterstitialAd11 == null) {
                            myApp.finterstitialAd11 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial11));
                        }
                        // The Facebook listener is replaced on every call; all its callbacks are
                        // empty, so nothing reloads after a dismissal on this path.
                        myApp.finterstitialAd11.setAdListener(new interstitialAdListen());
                        if (!myApp.finterstitialAd11.isAdLoaded()) {

                            myApp.finterstitialAd11.loadAd();
                        }
                    }
                }
            }
            /*load Banner*/
            {
                // This local mAdView shadows the field, and both come from R.id.adView.
                AdView mAdView = (AdView) findViewById(R.id.adView);
                RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
                RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adlayout);

                // This check repeats the outer one, so its else branch runs only if the connection
                // drops between the two calls.
                if (JsonUtils.isNetworkAvailable(this)) {
                    adlayout.setVisibility(View.VISIBLE);
                    // isGoogleBanner decides which of the two banner holders is visible and sets
                    // the other to GONE, so only one banner shows.
                    if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                        mAdView.setVisibility(View.VISIBLE);
                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        mAdView.loadAd(adRequest);
                        adContainer.setVisibility(View.GONE);
                    } else {
                        adContainer.setVisibility(View.VISIBLE);
                        // Each call creates a new Facebook banner with the application context and
                        // adds it to adContainer.
                        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner11), AdSize.BANNER_HEIGHT_50);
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



    }

    //show interstitial if loaded
    private void showInterstitial() {
        // Creation here mirrors loadInterstitial, so showing works even if loading never ran; an
        // ad is shown only when one is already loaded, otherwise nothing appears.
        if(JsonUtils.isNetworkAvailable(FriendsTracking.this)) {
            if (myApp.findLostDeviceAdClass.isGoogle) {
                if (myApp.findLostDeviceAdClass.isEleven) {
                    if (myApp.mAdRequest == null) {
                        myApp.mAdRequest = new AdRequest.Builder().build();
                    }
                    if (myApp.interstitialAd11 == null) {
                        myApp.interstitialAd11 = new InterstitialAd(this);
                        myApp.interstitialAd11.setAdUnitId(getResources().getString(R.string.ginterestial11));
                        // An interstitial first created here gets a plain AdListener, so closing
                        // it triggers no reload until loadInterstitial runs again and sets
                        // GoogleAdListen.
                        myApp.interstitialAd11.setAdListener(new com.google.android.gms.ads.AdListener());
                    }
                    if (myApp.interstitialAd11.isLoaded())
                        myApp.interstitialAd11.show();
                }
            } else {
                if (myApp.findLostDeviceAdClass.isEleven) {
                    if (myApp.finterstitialAd11 == null) {
                        myApp.finterstitialAd11 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial11));
                    }
                    if (myApp.finterstitialAd11.isAdLoaded()) {

                        myApp.finterstitialAd11.show();
                    }
                }
            }
        }
    }

    /**
     * Reloads the interstitial when the user closes it, so the next showInterstitial call can find
     * a loaded ad.
     */
    public class GoogleAdListen extends com.google.android.gms.ads.AdListener {

        @Override
        public void onAdClosed() {
            loadInterstitial();

        }

    }

    /**
     * Every callback is empty, so Facebook interstitial events cause no action on this screen.
     */
    public class interstitialAdListen implements InterstitialAdListener {



        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdClicked(Ad ad) {

        }


        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
        }
    }
/**************ad code close***********/

}
