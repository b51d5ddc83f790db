/*
 * Runs the screen where a user signs in with Google, registers under a key made from their email
 * in Firebase Realtime Database, and turns live location sharing on or off. Creation sets up the
 * views, ads and sign-in client, then checks whether GPS needs enabling. A successful sign-in
 * writes the user's details, marks them signed in, writes the last stored coordinates and, when no
 * friends list is stored yet, reads the member node back into preferences. The tracking button
 * toggles a flag kept both in the field enable and in AppPreferences. Turning sharing on starts
 * the location service, posts an ongoing notification and offers to share the key.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.FriendDataModel;
import welralio.location.tracker.findmylostphone.models.LiveLocationData;
import welralio.location.tracker.findmylostphone.models.UserDataModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.services.LocationService;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.Dialogs;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;
import welralio.location.tracker.findmylostphone.utils.Utils;

public class LiveLocationSharing extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Request code for the Google sign-in activity; onActivityResult matches on it to route the
     * returned intent to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Sanitized member key shown as the user name and used as the tracking ID by the copy and
     * share actions; it is only assigned in the signed-in branch of updateUI.
     */
    String email;
    /**
     * Client used only by enableLoc for the location settings check; it is built lazily, so the
     * settings request is made at most once per activity instance.
     */
    private GoogleApiClient googleApiClient;
    private DatabaseReference mDatabaseRef;
    private ActivityStackManager mStackManager;
    private FirebaseAuth mAuth;
    /**
     * Sign-in client built in initViews; it is auto-managed, so it connects and disconnects with
     * the activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;
    LiveLocationSharing mCurrentActivity;
    private Button trackingBtn;
    /**
     * Mirrors the stored live-track flag; read in initViews before updateUI so the button starts
     * with the right colour and text.
     */
    private boolean enable = false;
    /**
     * Holds the share popup so its button listeners can dismiss it.
     */
    private Dialog mDialog;
    ImageView dpIV;
    TextView usernameTv, helTv;
    private FirebaseDatabase database;
    /**
     * Request code for the location-settings resolution dialog started in enableLoc; a RESULT_OK
     * with this code starts the location service.
     */
    static final int REQUEST_LOCATION = 199;
    AdView mAdView;
    /**
     * Application object whose fields hold the ad request and interstitial objects, so one loaded
     * ad is reused across screens.
     */
    MyApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_location_sharing);
        // Must run before checkGPS, because checkGPS reads mCurrentActivity, which initViews
        // assigns.
        initViews();

        checkGPS();
    }

    private void initViews() {

        myApp = (MyApplication) getApplication();

        mAdView = findViewById(R.id.adView);

        try {
            // Ad setup failures of these two kinds are logged so the rest of the view setup still
            // runs.
            loadInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        mCurrentActivity = this;
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        usernameTv = findViewById(R.id.usernameTv);
        helTv = findViewById(R.id.helpTv);
        dpIV = findViewById(R.id.dpIV);
        trackingBtn = findViewById(R.id.trackingBtn);
        // Loaded before updateUI, which picks the tracking button's style from it.
        enable = AppPreferences.isLiveTrackMe(this);
        updateUI();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        SignInButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // enableAutoManage reports connection failures to this activity's onConnectionFailed and
        // ties the client to the activity lifecycle.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        findViewById(R.id.sign_in_button).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void updateUI() {

        // Both a signed-in flag and a stored user are required; otherwise the signed-out layout is
        // shown and email is left as it was.
        if (AppPreferences.isSignedInLive(mCurrentActivity) && AppPreferences.getUser(mCurrentActivity) != null) {

            findViewById(R.id.laySignedIn).setVisibility(View.VISIBLE);
            findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
            findViewById(R.id.laySignedOut).setVisibility(View.GONE);

            email = AppPreferences.getUser(mCurrentActivity).getEmail();

            email = email.substring(0, email.indexOf('@')).toLowerCase();
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
            Matcher matcher = pattern.matcher(email);
            // The matcher scans the original string; each match removes every copy of that
            // character at once, and later matches of the same character then replace nothing.
            while (matcher.find()) {
                String m = matcher.group();
                email = email.replace(m, "");
            }

            usernameTv.setText(email);
            helTv.setText(email + " " + getString(R.string.tracking_help));

            // Red "stop" styling while sharing is on, the rounded selector with "start" text
            // otherwise; startStopLocationSharing applies the same two styles when it toggles.
            if (enable) {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
            } else {
                trackingBtn.setBackground(getResources().getDrawable(R.drawable.button_selector_rectangle_cornor));
                trackingBtn.setText(getResources().getString(R.string.start_sharing_location));
            }

            // Loads the stored photo into the avatar, showing the user drawable until the load
            // finishes or when it fails.
            Glide.with(mCurrentActivity)
                    .load(AppPreferences.getUser(mCurrentActivity).getThumbnail())
                    .apply(new RequestOptions().placeholder(R.drawable.user))
                    .into(dpIV);

        } else {
            findViewById(R.id.laySignedIn).setVisibility(View.GONE);
            findViewById(R.id.track_frnds).setVisibility(View.GONE);
            findViewById(R.id.laySignedOut).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns sharing on: saves the flag, writes the last stored coordinates to the database, starts
     * the location service, posts the ongoing notification, then shows either the share popup or a
     * toast.
     */
    private void saveData() {

        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);
        LiveLocationData model = new LiveLocationData();
        // Uses coordinates already kept in preferences rather than a fresh fix, so the first write
        // can be an earlier position.
        model.setLng(AppPreferences.getLongitude(mCurrentActivity));
        model.setLat(AppPreferences.getLatitude(mCurrentActivity));
        updateLocation(model);

        LocationService.startSendingSMS();
        mStackManager.startLocationService();

        sendNotificationLocationSharing();

        // The share popup appears until the user picks "never show" in it, after which only the
        // toast is shown.
        if (AppPreferences.isShowShareApp(mCurrentActivity)) {
            shareTrackingID(mCurrentActivity);
        } else {
            Dialogs.INSTANCE.showToast(mCurrentActivity, "Location Sharing started");
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Sign-in results are passed on whatever the result code; handleSignInResult decides by
        // checking isSuccess.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            mStackManager.startLocationService();
        }

    }

    /**
     * Launches the Google account picker; the outcome comes back through onActivityResult with
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * On success, copies the account's email, name and photo into a UserDataModel, stores it
     * locally and registers it remotely; any exception here is only logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        try {
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                UserDataModel model = new UserDataModel();
                model.setEmail(acct.getEmail());
                model.setName(acct.getDisplayName());
                // String.valueOf turns a missing photo URL into the text "null", which is what
                // gets stored and later handed to Glide.
                model.setThumbnail(String.valueOf(acct.getPhotoUrl()));
                AppPreferences.saveUserData(mCurrentActivity, model);
                createUser(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the user's details under Members/<key>/details; the signed-in flag is only saved once
     * the write succeeds, so a failed write leaves the signed-out layout in place.
     */
    private void createUser(UserDataModel model) {

        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String email = model.getEmail();
        if (email != null) {
            email = email.substring(0, email.indexOf('@')).toLowerCase();
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
            Matcher matcher = pattern.matcher(email);
            while (matcher.find()) {
                String m = matcher.group();
                email = email.replace(m, "");
            }

            mDatabaseRef.child("Members").child(email).child("details").setValue(model).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Dismisses any loader shown through Dialogs before the layout switches to the
                    // signed-in state.
                    Dialogs.INSTANCE.dismissDialog();
                    AppPreferences.saveSignedInLive(mCurrentActivity, true);
                    updateUI();
                    // update data to database
                    LiveLocationData model = new LiveLocationData();
                    // Seeds the location node from stored coordinates so the member has a location
                    // right after registering.
                    model.setLng(AppPreferences.getLongitude(mCurrentActivity));
                    model.setLat(AppPreferences.getLatitude(mCurrentActivity));
                    if (model != null)
                        updateLocation(model);
                }
            });
        }
    }

    /**
     * Reads the whole Members/<key> node once, shows the loader meanwhile, and stores the result
     * as the friends list while revealing the track-friends button.
     */
    private void addFrnd() {

        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();

        String email = AppPreferences.getUser(this).getEmail();
        if (email != null) {
            email = email.substring(0, email.indexOf('@')).toLowerCase();
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
            Matcher matcher = pattern.matcher(email);
            while (matcher.find()) {
                String m = matcher.group();
                email = email.replace(m, "");
            }
        }
        // A single-value listener performs one read and is then dropped, so later database changes
        // do not rerun this code.
        mDatabaseRef.child("Members").child(email.toLowerCase()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    Dialogs.INSTANCE.dismissDialog();
                    FriendDataModel model = dataSnapshot.getValue(FriendDataModel.class);
                    // Whether or not the snapshot holds a location child, it is stored and the
                    // button revealed in the same way.
                    if (model.getLocation() == null) {
                        if (model != null) {
                            AppPreferences.setFriendsList(mCurrentActivity, model);
                            findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (model != null) {
                            AppPreferences.setFriendsList(mCurrentActivity, model);
                            findViewById(R.id.track_frnds).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Dismissing the loader on a missing node and on cancellation keeps it from
                    // staying on screen after every outcome.
                    Dialogs.INSTANCE.dismissDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Dialogs.INSTANCE.dismissDialog();
            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Each button performs its action and then tries to show an interstitial; the ad attempt
        // comes after the action, and its exceptions are ignored so they cannot undo it.
        switch (v.getId()) {

            case R.id.sign_in_button:
                // Sign-in is only started when a network connection is reported; otherwise a toast
                // is shown.
                if (Utils.isConnected(mCurrentActivity)) {
                    signIn();
                    showInterstitial();
                } else {
                    Dialogs.INSTANCE.showToast(mCurrentActivity, "no internet");
                }
                break;

            case R.id.deleteAccount:
                // Deletion goes through a confirmation dialog; only its "Yes" button calls
                // deleteAccount.
                showWarning("Alert");

                try {
                    showInterstitial();
                } catch (NullPointerException e) {

                } catch (IllegalStateException e) {

                }

                break;
            case R.id.trackingBtn:
                startStopLocationSharing();
                try {
                    showInterstitial();
                } catch (NullPointerException e) {

                } catch (IllegalStateException e) {

                }
                break;

            case R.id.track_frnds:
                mStackManager.startFriendsTrackingScreen();

                try {
                    showInterstitial();
                } catch (NullPointerException e) {

                } catch (IllegalStateException e) {

                }
                break;

            case R.id.copyBtn:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the sanitized key from updateUI, the same value the share text uses.
                ClipData clip = ClipData.newPlainText("Tracking ID", email);
                clipboard.setPrimaryClip(clip);
                Dialogs.INSTANCE.showToast(mCurrentActivity, "Copied");

                try {
                    showInterstitial();
                } catch (NullPointerException e) {

                } catch (IllegalStateException e) {

                }

                break;

            case R.id.shareBtn:

                // Clears the stored live-track flag before handing the share text, made from the
                // key and a store link built from this package name, to the stack manager.
                AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
                mStackManager.shareLocation("My Tracking ID is:\n" + email + "\n\nTrack my location with this id in GPS Phone Tracker App\nhttps://play.google.com/store/apps/details?id=" + getPackageName());

                try {
                    showInterstitial();
                } catch (NullPointerException e) {

                } catch (IllegalStateException e) {

                }

                break;

        }
    }

    private void showWarning(String title) {
        showPopup(title, getString(R.string.delete_account));
    }

    /**
     * Skipped while the activity is finishing, since a dialog cannot be shown for a window that is
     * going away. The dialog cannot be cancelled by touch, so the user must pick a button.
     */
    private void showPopup(String title, String msg) {
        if (!isFinishing()) {
            new AlertDialog.Builder(LiveLocationSharing.this)
                    .setTitle(title).setCancelable(false).setMessage(msg)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int i) {
                                    dialog.dismiss();
                                    deleteAccount();
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int i) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    }

    /**
     * Removes the member's whole node, details and location together, by writing null to it; after
     * success the screen falls back to signed out, sharing is marked off and the notification is
     * removed.
     */
    private void deleteAccount() {
        if (AppPreferences.isSignedInLive(mCurrentActivity) && AppPreferences.getUser(mCurrentActivity) != null) {
            database = FirebaseDatabase.getInstance();
            UserDataModel ud = AppPreferences.getUser(mCurrentActivity);

            mDatabaseRef = database.getReference();
            String email = ud.getEmail();
            if (email != null) {
                email = email.substring(0, email.indexOf('@')).toLowerCase();
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
                Matcher matcher = pattern.matcher(email);
                while (matcher.find()) {
                    String m = matcher.group();
                    email = email.replace(m, "");
                }

                mDatabaseRef.child("Members").child(email).setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        AppPreferences.saveSignedInLive(mCurrentActivity, false);
                        // Reset before updateUI so a later sign-in starts with the "start sharing"
                        // state.
                        enable = false;
                        cancelNotification();
                        updateUI();
                    }
                });
            }
        }
    }

    /**
     * Starting requires GPS to be on, but stopping is allowed with GPS off because enable alone
     * passes the check; with GPS off and sharing off, the GPS dialog is shown instead.
     */
    private void startStopLocationSharing() {

        if (gpsState() || enable) {

            if (enable) {
                enable = false;
                trackingBtn.setBackground(getResources().getDrawable(R.drawable.button_selector_rectangle_cornor));
                trackingBtn.setText(getResources().getString(R.string.start_sharing_location));

                // Saves the flag here and again inside cancelNotification, which also clears it.
                AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
                cancelNotification();
                areYouSatisfied();

            } else {
                trackingBtn.setBackgroundColor(getResources().getColor(R.color.red));
                enable = true;
                trackingBtn.setText(getResources().getString(R.string.stop_sharing_location));
                AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, true);
                // saveData saves the flag again and does the remote write, service start and
                // notification.
                saveData();
            }

        } else {
            showGPSDialog();
        }
    }

    @SuppressLint("WrongConstant")
    public boolean gpsState() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void openGPSSetting() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * One listener serves all three buttons: "Settings" opens the system location settings, "Rate
     * us" starts the location service and opens the rating flow, and "Cancel" only dismisses.
     */
    public void showGPSDialog() {
        showDialogOK("Please turn on your GPS to get the most accurate location", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        openGPSSetting();
                        return;
                    case DialogInterface.BUTTON_NEUTRAL:
                        mStackManager.startLocationService();
                        ActivityStackManager.rateUs(mCurrentActivity);
                        return;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Registers the same listener on the positive, negative and neutral buttons, so the listener
     * tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setTitle("GPS Required!").setCancelable(false).setMessage(message).setPositiveButton("Settings", onClickListener).setNegativeButton(R.string.cancel, onClickListener).setNeutralButton("Rate us", onClickListener).create().show();
    }

    private void showPopUP() {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.help_layout);
        dialog.show();
    }

    /**
     * Generic three-button, non-cancellable dialog whose single listener receives the button code.
     */
    private void showDialogRateUs(String message, String title, String positiveButtonText, String negativeBupptonText, String neutralButtonText, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setTitle(title).setCancelable(false).setMessage(message).setPositiveButton(positiveButtonText, onClickListener).setNegativeButton(negativeBupptonText, onClickListener).setNeutralButton(neutralButtonText, onClickListener).create().show();
    }

    public void areYouSatisfied() {
    }

    /**
     * Dialog form of the share prompt, shown only while the never-show preference is unset; the
     * neutral button stores that preference, so it will not appear again.
     */
    public void shareTrackingID() {
        if (AppPreferences.isShowShareApp(mCurrentActivity)) {
            showDialogRateUs(getString(R.string.ShareDescription), getString(R.string.share_app), "Share", getString(R.string.cancel), "Never Show this", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEUTRAL:
                            AppPreferences.saveNeverShowShareApp(mCurrentActivity);
                            dialog.dismiss();
                            return;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            return;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();


                            AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);
                            mStackManager.shareLocation("My Tracking ID is:\n" + email + "\n\nTrack my location with this id in Phone Number Locator\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                        default:
                            return;
                    }
                }
            });
        }
    }

    /**
     * Popup form of the share prompt used by saveData: "never show" stores the preference, cancel
     * only closes, and share closes and sends the key with the app name and store link.
     */
    public void shareTrackingID(Context context) {
        mDialog = new Dialog(context, R.style.actionSheetTheme);
        mDialog.setContentView(R.layout.location_sharing_started_popup);
        try {
            // Failures while setting the window animation are logged, and the popup is still shown
            // without it.
            WindowManager.LayoutParams wmlp = mDialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.animationdialog;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button cancelbtn = mDialog.findViewById(R.id.cancel_action);
        Button shareButton = mDialog.findViewById(R.id.shareBtn);
        Button neverShowBtn = mDialog.findViewById(R.id.neverShow);
        neverShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                AppPreferences.saveNeverShowShareApp(mCurrentActivity);
            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                mStackManager.shareLocation("My Tracking ID is:\n" + email + "\n\nTrack my location with this id in "+getResources().getString(R.string.app_name)+" \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });
        mDialog.show();

    }

    /**
     * Builds a non-cancellable disclosure dialog whose three buttons share one listener, as in
     * showDialogOK.
     */
    private void showPrivacyPolicyAgreement(String message, DialogInterface.OnClickListener onClickListener) {
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Disclosure!").setCancelable(false).setMessage(message).setPositiveButton("I Agree", onClickListener).setNegativeButton("Disagree", onClickListener).setNeutralButton("Privacy Policy", onClickListener).create();
        dialog.show();
    }

    /**
     * Posts an ongoing notification under id 123, the same id cancelNotification removes, so a
     * repeat call replaces it instead of adding a second one.
     */
    public void sendNotificationLocationSharing() {

        //send the notification to notification bar
        Intent notificationIntent = new Intent(mCurrentActivity, LiveLocationSharing.class);
        // CLEAR_TOP reuses an existing instance of this screen from the back stack instead of
        // stacking another copy on top of it.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Ongoing keeps the notification from being swiped away; tapping reopens this screen
        // through a one-shot pending intent, which can be sent only once.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCurrentActivity).setSmallIcon(R.drawable.ic_location).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_512)).setAutoCancel(true).setContentTitle("Live Location Sharing on").setOngoing(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(PendingIntent.getActivity(mCurrentActivity, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(123, mBuilder.build());

    }

    /**
     * Also clears the stored live-track flag, so every path that removes the notification turns
     * stored sharing off too.
     */
    public void cancelNotification() {
        AppPreferences.saveLiveTrackMeEnable(mCurrentActivity, false);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(123);

    }

    /**
     * Writes the coordinates to Members/<key>/location; the stored user is read without a null
     * check, so callers need a saved user first. After a successful write, addFrnd runs only when
     * no friends list is stored yet, so the member node is fetched once.
     */
    public void updateLocation(LiveLocationData model) {
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        String email = AppPreferences.getUser(mCurrentActivity).getEmail();
        if (email != null) {
            email = email.substring(0, email.indexOf('@')).toLowerCase();
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
            Matcher matcher = pattern.matcher(email);
            while (matcher.find()) {
                String m = matcher.group();
                email = email.replace(m, "");
            }

            mDatabaseRef.child("Members").child(email).child("location").setValue(model).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (AppPreferences.getFriendsList(mCurrentActivity) == null) {
                        addFrnd();
                    }
                }
            });
        }
    }

    /**
     * Sign-in client connection failures are received here and ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Lets a touch outside the window finish the activity. When the GPS provider is off and the
     * device lists a GPS provider, enableLoc asks to turn it on; otherwise only a log line is
     * written.
     */
    private void checkGPS() {

        mCurrentActivity.setFinishOnTouchOutside(true);
        LocationManager lm = (LocationManager) mCurrentActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);


        if (gpsEnabled) {
            hasGPSDevice(mCurrentActivity);
        }
        hasGPSDevice(mCurrentActivity);

        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //we don't have GPS enable, but we have hardware support, so lets ask to enable it
            if (hasGPSDevice(mCurrentActivity)) {
                Log.e("devlog", "Gps already enabled");
                enableLoc();
                return;
            }
        }

        Log.e("devlog", "Gps already enabled");
    }


    /**
     * Returns false when the location manager or its provider list is null, and otherwise whether
     * the GPS provider is among all providers, enabled or not.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) {
            return false;
        }
        final List<String> providers = mgr.getAllProviders();
        if (providers == null) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    private void enableLoc() {

        // The null check makes the client and the settings check happen once; later calls do
        // nothing.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Reconnects after a suspension so pending settings calls can
                            // complete.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            // High-accuracy request with a 30,000 ms update interval and a 5,000 ms fastest
            // interval, used only to describe the needed settings to the check.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // Marks location as required for the settings dialog, which changes how the dialog is
            // worded.
            builder.setAlwaysShow(true); //this is the key ingredient

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            break;
                        // The system dialog's outcome returns through onActivityResult with
                        // REQUEST_LOCATION; a failure to send it is ignored, leaving GPS off.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(mCurrentActivity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            });
        }
    }

    /**
     * Runs only when a network is available. Configuration flags pick the provider: Google ads
     * when isGoogle is set, Facebook ads otherwise, and interstitials only when isTenth is set.
     * The ad objects live on the application, so an ad already loading or loaded is not requested
     * again.
     */
    private void loadInterstitial() {

        if (JsonUtils.isNetworkAvailable(this)) {
            if (myApp.findLostDeviceAdClass.isGoogle) {
                if (myApp.findLostDeviceAdClass.isTenth) {
                    if (myApp.mAdRequest == null) {
                        myApp.mAdRequest = new AdRequest.Builder().build();
                    }
                    if (myApp.interstitialAd10 == null) {
                        myApp.interstitialAd10 = new com.google.android.gms.ads.InterstitialAd(this);
                        myApp.interstitialAd10.setAdUnitId(getResources().getString(R.string.ginterestial10));
                        myApp.interstitialAd10.setAdListener(new GoogleAdListen());
                    }
                    if (!myApp.interstitialAd10.isLoading() && !myApp.interstitialAd10.isLoaded()) {
                        myApp.interstitialAd10.loadAd(myApp.mAdRequest);
                    }
                    // Reattached every time so that closing the ad reloads it through this
                    // activity.
                    myApp.interstitialAd10.setAdListener(new GoogleAdListen());
                }
            } else if (myApp.findLostDeviceAdClass.isTenth) {
                if (myApp.finterstitialAd10 == null) {
                    myApp.finterstitialAd10 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial10));
                }
                // The Facebook listener is replaced on each call; its callbacks do nothing, so a
                // dismissed Facebook ad is not reloaded from here.
                myApp.finterstitialAd10.setAdListener(new interstitialAdListen());
                if (!myApp.finterstitialAd10.isAdLoaded()) {
                    myApp.finterstitialAd10.loadAd();
                }

            }
            AdView mAdView = findViewById(R.id.adView);

            RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);

            com.facebook.ads.AdView adView;
            RelativeLayout adlayout = findViewById(R.id.adlayout);
            // Banner choice: isGoogleBanner shows the Google banner and hides the Facebook
            // container; otherwise a new Facebook banner is added to the container and the Google
            // view is hidden. Offline, all three ad views are hidden.
            if (JsonUtils.isNetworkAvailable(this)) {
                adlayout.setVisibility(View.VISIBLE);

                if (myApp.findLostDeviceAdClass.isGoogleBanner) {

                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mAdView.loadAd(adRequest);
                    adViewContainer.setVisibility(View.GONE);

                } else {
                    adViewContainer.setVisibility(View.VISIBLE);
                    // A fresh Facebook banner view is created and added on each call that takes
                    // this branch.
                    adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner10), AdSize.BANNER_HEIGHT_50);
                    adViewContainer.addView(adView);
                    adView.loadAd();
                    mAdView.setVisibility(View.GONE);
                }
            } else {
                adlayout.setVisibility(View.GONE);
                adViewContainer.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);

            }

        }
    }


    /**
     * Reloads the Google interstitial when it is closed, so an ad is ready for the next
     * showInterstitial.
     */
    public class GoogleAdListen extends AdListener {
        @Override
        public void onAdClosed() {
            loadInterstitial();
        }
    }

    /**
     * Shows an interstitial only if one has already finished loading; when the object is created
     * here it is not loaded, so nothing appears until loadInterstitial has run.
     */
    private void showInterstitial() {
        if (JsonUtils.isNetworkAvailable(this)) {
            if (myApp.findLostDeviceAdClass.isGoogle) {
                if (myApp.findLostDeviceAdClass.isTenth) {
                    if (myApp.mAdRequest == null) {
                        myApp.mAdRequest = new AdRequest.Builder().build();
                    }
                    if (myApp.interstitialAd10 == null) {
                        myApp.interstitialAd10 = new com.google.android.gms.ads.InterstitialAd(this);
                        myApp.interstitialAd10.setAdUnitId(getResources().getString(R.string.ginterestial10));
                        // A plain listener is attached here, so an ad created at this point will
                        // not reload itself after closing until loadInterstitial reattaches
                        // GoogleAdListen.
                        myApp.interstitialAd10.setAdListener(new AdListener());

                    }
                    if (myApp.interstitialAd10.isLoaded()) {
                        myApp.interstitialAd10.show();
                    }
                }
            } else if (myApp.findLostDeviceAdClass.isTenth) {
                if (myApp.finterstitialAd10 == null) {
                    myApp.finterstitialAd10 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial10));
                }
                if (myApp.finterstitialAd10.isAdLoaded()) {
                    myApp.finterstitialAd10.show();
                }
            }
        }
    }


    /**
     * Facebook interstitial listener whose callbacks all do nothing; loadInterstitial attaches it
     * so the ad has a listener set.
     */
    public class interstitialAdListen implements com.facebook.ads.InterstitialAdListener {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

}
