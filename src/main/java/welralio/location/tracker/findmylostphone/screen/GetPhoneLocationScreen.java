/*
 * Lets the user edit a text command and an on/off switch, saved in AppPreferences as a
 * GetPhoneLocationModel, and shows a help image in a dialog, while loading and showing
 * interstitial and banner ads. onCreate hides the keyboard, then initialize loads ads and finds
 * the two inputs, then setValueFromPreferences fills them. This order matters because the fill
 * step writes into commandEt and enableSw. onClick saves only when the command field has text,
 * finishes the screen and then tries to show an interstitial. The ad objects for this screen are
 * the isEight ones kept on MyApplication and shared with other screens.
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
import welralio.location.tracker.findmylostphone.models.GetPhoneLocationModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;
import welralio.location.tracker.findmylostphone.utils.Utils;

public class GetPhoneLocationScreen extends AppCompatActivity{

    /**
     * Model edited by this screen; after setValueFromPreferences it is never null, because a blank
     * one is created when nothing is saved.
     */
    private GetPhoneLocationModel getPhoneLocationModel;
    private SwitchCompat enableSw;
    private EditText commandEt;
    private Dialog mDialog;
    MyApplication myApp;

    AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_location_screen);
        Utils.hideKeyboard(this);
        // initialize must run before setValueFromPreferences, which writes into the commandEt and
        // enableSw views found there.
        initialize();
        setValueFromPreferences();

    }

    /**method to show help popup*/
    private void showPopUP(){
        // A new dialog is built and shown on each call; this local shadows the mDialog field,
        // which stays unset.
        final Dialog mDialog=new Dialog(this);
        mDialog.setContentView(R.layout.help_layout);
        ImageView mHelpIv=(ImageView)mDialog.findViewById(R.id.helpImageView);
        mHelpIv.setImageResource(R.drawable.getphonelocation_help);
        mDialog.show();

    }

    /**method to show all preferences*/
    private void setValueFromPreferences(){
        // A null result means nothing is saved yet; the inputs then keep the layout defaults and a
        // blank model is created so onClick has an object to fill.
        getPhoneLocationModel=AppPreferences.getGetPhoneLocationModel(this);
        if(getPhoneLocationModel!=null) {
            commandEt.setText(getPhoneLocationModel.getCommand());
            if(getPhoneLocationModel.getEnabled()){
                enableSw.setChecked(true);
            }else {
                enableSw.setChecked(false);
            }
        }else {
            getPhoneLocationModel=new GetPhoneLocationModel();
        }
    }

    /**initialize all views*/
    private void initialize(){

        // myApp must be set before loadInterstitial, which reads its flags and ad fields.
        myApp = (MyApplication) getApplication();
        mAdView = (AdView)findViewById(R.id.adView);
        /*****advertisement operation**/
        try {
            // Only IllegalStateException and NullPointerException from the ad code are caught and
            // printed, so either one still lets the two inputs be found below.
            loadInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        commandEt=(EditText)findViewById(R.id.commandEt);
        enableSw=(SwitchCompat    )findViewById(R.id.enableSw);
    }

    public void onClick(View view) {
        // Nothing is saved and the screen stays open unless Utils.hasText returns true for
        // commandEt.
        if(Utils.hasText(this,commandEt)) {

            // The command text and the switch state are both copied into the model before it is
            // written, so the saved copy matches the screen at the moment of the tap.
            getPhoneLocationModel.setCommand(commandEt.getText().toString());
            getPhoneLocationModel.setEnabled(enableSw.isChecked());
            AppPreferences.saveGetPhoneLocationModel(this, getPhoneLocationModel);
            // finish() only schedules the activity to close, so showInterstitial below still runs
            // with this activity as its context.
            finish();
            try {
                showInterstitial();
            }
            catch (NullPointerException e) {
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The help menu item and the helpMePlease view callback both open the same popup.
        if (id== R.id.help) {
            showPopUP();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void helpMePlease(View view){
        showPopUP();
    }

    /*******ad code****/
    private void loadInterstitial() {
        // Follows the same scheme as FriendsTracking but keyed on isEight and the interstitialAd8
        // and finterstitialAd8 fields; with no connection nothing is loaded.
        if(JsonUtils.isNetworkAvailable(GetPhoneLocationScreen.this)) {/*load interestial*/
        {
                if (myApp.findLostDeviceAdClass.isGoogle) {
                    if (myApp.findLostDeviceAdClass.isEight) {
                        // The AdRequest is built once on myApp and reused by every later load.
                        if (myApp.mAdRequest == null) {
                            myApp.mAdRequest = new AdRequest.Builder().build();
                        }
                        // Created lazily and kept on the application, so a ready ad survives
                        // between visits to this screen.
                        if (myApp.interstitialAd8 == null) {
                            myApp.interstitialAd8 = new InterstitialAd(this);
                            myApp.interstitialAd8.setAdUnitId(getResources().getString(R.string.ginterestial8));
                            myApp.interstitialAd8.setAdListener(new GoogleAdListen());
                        }
                        // A load starts only when none is running and none is ready, which keeps
                        // the reload from onAdClosed from stacking loads.
                        if (!myApp.interstitialAd8.isLoading() && !myApp.interstitialAd8.isLoaded())
                            myApp.interstitialAd8.loadAd(myApp.mAdRequest);
                        // The listener is reset on every call so that onAdClosed reloads through
                        // the current activity.
                        myApp.interstitialAd8.setAdListener(new GoogleAdListen());
                    }
                } else {
                    if (myApp.findLostDeviceAdClass.isEight) {
                        if (myApp.finterstitialAd8 == null) {
                            myApp.finterstitialAd8 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial8));
                        }
                        // All callbacks of this listener are empty, so on the Facebook path a
                        // dismissed ad is not reloaded here.
                        myApp.finterstitialAd8.setAdListener(new interstitialAdListen());
                        if (!myApp.finterstitialAd8.isAdLoaded()) {

                            myApp.finterstitialAd8.loadAd();
                        }
                    }
                }
            }
            /*load Banner*/
            {
                // This local shadows the mAdView field; both are the view with id adView.
                AdView mAdView = (AdView) findViewById(R.id.adView);
                RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
                RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adlayout);

                // This check repeats the outer one, so the hiding branch below runs only if the
                // connection drops in between.
                if (JsonUtils.isNetworkAvailable(this)) {
                    adlayout.setVisibility(View.VISIBLE);
                    // isGoogleBanner picks which banner holder is visible; the other is set to
                    // GONE.
                    if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                        mAdView.setVisibility(View.VISIBLE);
                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        mAdView.loadAd(adRequest);
                        adContainer.setVisibility(View.GONE);
                    } else {
                        adContainer.setVisibility(View.VISIBLE);
                        // A new Facebook banner using the Fbanner8 unit is created and added to
                        // adContainer on every call.
                        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner8), AdSize.BANNER_HEIGHT_50);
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
        // An interstitial is shown only if it is already loaded; otherwise this call shows nothing
        // and starts no load.
        if(JsonUtils.isNetworkAvailable(GetPhoneLocationScreen.this)) {
            if (myApp.findLostDeviceAdClass.isGoogle) {
                if (myApp.findLostDeviceAdClass.isEight) {
                    if (myApp.mAdRequest == null) {
                        myApp.mAdRequest = new AdRequest.Builder().build();
                    }
                    if (myApp.interstitialAd8 == null) {
                        myApp.interstitialAd8 = new InterstitialAd(this);
                        myApp.interstitialAd8.setAdUnitId(getResources().getString(R.string.ginterestial8));
                        // When first created here the ad gets a plain AdListener, so closing it
                        // does not reload until loadInterstitial runs again.
                        myApp.interstitialAd8.setAdListener(new com.google.android.gms.ads.AdListener());
                    }
                    if (myApp.interstitialAd8.isLoaded())
                        myApp.interstitialAd8.show();
                }
            } else {
                if (myApp.findLostDeviceAdClass.isEight) {
                    if (myApp.finterstitialAd8 == null) {
                        myApp.finterstitialAd8 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial8));
                    }
                    if (myApp.finterstitialAd8.isAdLoaded()) {

                        myApp.finterstitialAd8.show();
                    }
                }
            }
        }
    }

    /**
     * Reloads the interstitial once it is closed, so the next save can show a ready ad.
     */
    public class GoogleAdListen extends com.google.android.gms.ads.AdListener {

        @Override
        public void onAdClosed() {
            loadInterstitial();

        }

    }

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
