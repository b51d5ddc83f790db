/*
 * Shows one friend's live location on a Google map and refreshes it from Firebase Realtime
 * Database. onCreate wires the buttons through init, loads the friend model from preferences and
 * asks for the map asynchronously. When onMapReady runs with a location permission granted, it
 * sets up the map and starts a value listener on Members/<key>/location. Each change there
 * replaces the model's location, redraws the single marker and moves the camera; if the node is
 * absent, a location-off dialog opens instead. EventBus registration in init is paired with
 * unregistration in onDestroy, which also removes the database listener.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.FriendDataModel;
import welralio.location.tracker.findmylostphone.models.LiveLocationData;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.prefrences.PreferencesKeys;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.Utils;

public class LiveFriendTracking extends FragmentActivity implements OnMapReadyCallback {
    Button finishBtn;
    TextView numberTv;
    ImageView mapTypeBtn;

    /**
     * Holds this activity so anonymous listeners can pass it as a Context, since inside them
     * `this` means the listener.
     */
    LiveFriendTracking mCurrentActivity;
    FloatingActionButton navigateBtn;
    private GoogleMap mMap;
    /**
     * Last marker made by addMarkers; onEvent only tests it for null, and mMap.clear removes it
     * from the map before the next one is assigned.
     */
    private Marker customMarker;
    /**
     * Device's own stored coordinates, first set in onMapReady and refreshed by onEvent.
     */
    LatLng currentLocation;
    /**
     * Friend being shown; its location is replaced on every database update and read by the
     * buttons and camera code.
     */
    FriendDataModel friendDataModel;
    private FirebaseDatabase database;
    private DatabaseReference mDatabaseRef;
    /**
     * Set together with mLocationListener in LocationUpdateListner, so onDestroy can detach
     * exactly that listener.
     */
    private DatabaseReference mLocationRef;
    private ValueEventListener mLocationListener;
    private static final String FINISH = "Finish";

    private String InterstitialTag = FINISH;
    private ActivityStackManager mStackManager;
    private Dialog mRateUsDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Default bus; the activity receives String events from register in init until unregister in
     * onDestroy.
     */
    private EventBus mEventBus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_friend_tracking);
        mCurrentActivity = this;
        // init only attaches click listeners, which read friendDataModel when clicked, so loading
        // the model on the next line still reaches them.
        init();
        friendDataModel = AppPreferences.getFriendModel(this);

        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later with the map, and only then does the database listener start.
        mapFragment.getMapAsync(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
        // The listener exists only when onMapReady ran with a permission granted; removing it
        // stops onDataChange from touching the map after destroy.
        if (mLocationListener != null) {
            mLocationRef.removeEventListener(mLocationListener);
        }
    }

    private void init() {
        mCurrentActivity = this;
        // Each onCreate registers here, matched by the unregister in onDestroy.
        mEventBus.register(mCurrentActivity);
        finishBtn = (Button) findViewById(R.id.finishBtn);
        numberTv = (TextView) findViewById(R.id.numberTv);
        mapTypeBtn = (ImageView) findViewById(R.id.mapTypeBtn);
        navigateBtn = (FloatingActionButton) findViewById(R.id.navigateBtn);
        // Starts with the inactive satellite icon; changeMapType swaps it to match the stored map
        // type.
        mapTypeBtn.setImageResource(R.drawable.ic_satalite_map);
        navigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the friend has a known location; then it stores those
                // coordinates as the destination and opens the track screen with the friend's
                // name, or "friend" when no name is set.
                if (friendDataModel != null) {
                    if (friendDataModel.getLocation() != null) {
                        AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(
                                friendDataModel.getLocation().getLat(),
                                friendDataModel.getLocation().getLng()
                        ));

                        if (friendDataModel.getDetails() != null && friendDataModel.getDetails().getName() != null)
                            mStackManager.startTrackMeScreen(false, friendDataModel.getDetails().getName());
                        else
                            mStackManager.startTrackMeScreen(false, "friend");
                    }
                }
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating dialog appears only when preferences allow it and a location was
                // received; otherwise the button just closes the activity.
                if (AppPreferences.isShowRateUs(mCurrentActivity) && friendDataModel.getLocation() != null) {
                    showRatingDialogue(mCurrentActivity);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * One listener serves all three buttons and tells them apart by `which`: yes opens the rating
     * dialog, no closes the activity, and the neutral button stores the never-show flag as false
     * and closes.
     */
    public void yourAreSatisfied(View view) {
        showDialogOK(getString(R.string.are_you_satisfied), getString(R.string.are_u_satisfied), getString(R.string.yes), getString(R.string.no),
                "Never Show Again",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                RateUsDialogue();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                finish();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                AppPreferences.saveNeverShowRateUs(mCurrentActivity, false);
                                finish();
                                break;
                        }
                    }
                });
    }

    private void RateUsDialogue() {
        showRatingDialogue(mCurrentActivity);
    }

    /**
     * Builds the custom rating dialog; the exit, later and never-show buttons all dismiss it and
     * finish the activity, while the rate button leaves the activity open, so the user comes back
     * to the map. Each button records its outcome as the user property "RateUSDIALOGUEOTHER".
     */
    public void showRatingDialogue(final Context contextNew) {
        mRateUsDialog = new Dialog(contextNew, R.style.actionSheetTheme);
        mRateUsDialog.setContentView(R.layout.rate_us_lay_popup);
        // Any exception while setting the window animation is printed and the dialog still shows,
        // only without the animation.
        try {
            mRateUsDialog.getWindow().getAttributes().windowAnimations = R.style.animationdialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button cancel_action = (Button) mRateUsDialog.findViewById(R.id.cancel_action);
        final Button neverShow = (Button) mRateUsDialog.findViewById(R.id.neverShow);
        Button rateUsBtn = (Button) mRateUsDialog.findViewById(R.id.rateUsBtn);
        Button exitappbtn = (Button) mRateUsDialog.findViewById(R.id.exitapp);
        exitappbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRateUsDialog.dismiss();
                finish();
                mFirebaseAnalytics.setUserProperty("RateUSDIALOGUEOTHER", "CANCEL");

            }
        });
        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRateUsDialog.dismiss();
                finish();
                mFirebaseAnalytics.setUserProperty("RateUSDIALOGUEOTHER", "LATER");
            }
        });
        neverShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRateUsDialog.dismiss();

                // Never-show stores both flags as false; the rate button below also stores the
                // layout flag.
                AppPreferences.saveNeverShowRateUs(contextNew, false);
                AppPreferences.setShowRatePopUp(contextNew, false);
                finish();
                mFirebaseAnalytics.setUserProperty("RateUSDIALOGUEOTHER", "NEVERSHOW");
            }
        });
        rateUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRateUsDialog.dismiss();
                AppPreferences.saveNeverShowRateUs(contextNew, false);
                AppPreferences.saveNeverShowRateUsLayout(contextNew);
                AppPreferences.setShowRatePopUp(contextNew, false);
                ActivityStackManager.rateUs(contextNew);
                mFirebaseAnalytics.setUserProperty("RateUSDIALOGUEOTHER", "GRANTED");
            }
        });

        mRateUsDialog.show();
    }

    /**
     * Not cancelable, so the dialog closes only through one of its buttons, all of which go to
     * okListener.
     */
    private void showDialogOK(String message, String title, String positive, String negative, String neutral, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(positive, okListener)
                .setNegativeButton(negative, okListener)
                .setNeutralButton(neutral, okListener)
                .create()
                .show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Everything below, including the database listener, runs only when fine or coarse
        // location is granted; otherwise the map stays empty and no updates arrive.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The my-location layer ends up enabled at the end, with its button and the map
            // toolbar hidden.
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setBuildingsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.setMyLocationEnabled(true);
            currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
            try {
                // The name is set only when the whole chain is non-null; if a NullPointerException
                // still comes up, the label falls back to "no name".
                if (friendDataModel != null && friendDataModel.getDetails() != null && friendDataModel.getDetails().getName() != null) {
                    numberTv.setText(friendDataModel.getDetails().getName());
                }
            } catch (NullPointerException x) {
                numberTv.setText("no name");
            }

            // Started last because onDataChange uses mMap, which is assigned above.
            LocationUpdateListner();
        }
    }


    /**
     * Inflates the marker layout, has Glide load the thumbnail into it and renders the view to a
     * bitmap straight away, so the icon holds whatever the image view has at that moment: the
     * placeholder, or the thumbnail if Glide delivered it at once. Any exception is swallowed and
     * no marker is added.
     */
    public void addMarkers(double lat, double lng) {
        try {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myView = mLayoutInflater.inflate(R.layout.live_friend_marker, null);
            ImageView dpIV = (ImageView) myView.findViewById(R.id.dpIV);
            Glide.with(mCurrentActivity).load(friendDataModel.getDetails().getThumbnail()).apply(new RequestOptions().
                    placeholder(R.drawable.user)).into(dpIV);
            customMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(friendDataModel.getDetails().getName())
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(this, myView))));
        } catch (Exception e) {
        }
    }

    /**
     * The Context must be an Activity or the cast throws. The screen sizes are passed raw as
     * measure specs; with their mode bits zero they mean UNSPECIFIED, so for a 1080-pixel-wide
     * screen the view measures to its own wrap-content size, and the bitmap takes that measured
     * size.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Scrolling is disabled for the one-second move to zoom 15 on the friend; finishing turns
     * scrolling back on and cancelling turns on all gestures. Needs the friend's location to be
     * non-null.
     */
    public void animateCameraTo() {
        if (mMap != null) {
            CameraPosition current = mMap.getCameraPosition();
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng())).zoom(15).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                }

                @Override
                public void onCancel() {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
            });
        }
    }

    /**
     * Same animation, but targeting the device's own stored coordinates.
     */
    public void animateCameraToMy() {
        if (mMap != null) {
            CameraPosition current = mMap.getCameraPosition();
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity))).zoom(15).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                }

                @Override
                public void onCancel() {
                    mMap.getUiSettings().setAllGesturesEnabled(true);
                }
            });
        }
    }

    /**
     * Reacts only to LOCATION_UPDATED, ignoring case, and refreshes currentLocation from
     * preferences only after onMapReady has set it and a marker exists; the map itself is not
     * moved.
     */
    @Subscribe
    public void onEvent(String message) {
        if (message.equalsIgnoreCase(PreferencesKeys.LOCATION_UPDATED)) {
            if (currentLocation != null && customMarker != null) {
                currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
            }
        }
    }

    /**
     * Chooses by the stored type, not the map's current type: stored NORMAL switches to satellite
     * with the active icon, and any other stored value switches to normal. The choice is saved for
     * the next click.
     */
    public void changeMapType(View view) {
        if (AppPreferences.getMapType(mCurrentActivity).equals(PreferencesKeys.NORMAL)) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            AppPreferences.saveMapType(mCurrentActivity, PreferencesKeys.SATELLITE);
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map_active);
        } else {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            AppPreferences.saveMapType(mCurrentActivity, PreferencesKeys.NORMAL);
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map);
        }
    }

    private void LocationUpdateListner() {
        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();
        // The friend's database key is the part of the e-mail before '@', in lower case and with
        // only letters and digits
        String userNameKey = friendDataModel.getDetails().getEmail();
        int position = userNameKey.indexOf('@');
        userNameKey = userNameKey.substring(0, position).toLowerCase();

        Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
        Matcher match = pt.matcher(userNameKey);
        // replace removes every copy of the matched character at once, so later matches of the
        // same character change nothing.
        while (match.find()) {
            String s = match.group();
            userNameKey = userNameKey.replace(s, "");
        }

        mLocationRef = mDatabaseRef.child("Members").child(userNameKey).child("location");
        mLocationListener = mLocationRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Fires once with the current value and again on each change; if the node is
                // missing, the dialog can open again on every later change.
                if (dataSnapshot.exists()) {
                    LiveLocationData mLiveLocationData = dataSnapshot.getValue(LiveLocationData.class);
                    friendDataModel.setLocation(mLiveLocationData);
                    // Clearing first keeps a single friend marker on the map.
                    mMap.clear();
                    addMarkers(friendDataModel.getLocation().getLat(), friendDataModel.getLocation().getLng());
                    animateCameraTo();
                } else {
                    LocationSharingOffPopup();
                }
            }

            // Cancellation is ignored, so the map simply keeps its last marker.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void showDialogRateUs(String msg, String title, String positive, String negative, String neutral, DialogInterface.OnClickListener okListener) {
        // Skipped while finishing, since showing a dialog for a closing activity can fail.
        if (!isFinishing()) {
            new AlertDialog.Builder(mCurrentActivity)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(msg)
                    .setPositiveButton(positive, okListener)
                    .setNegativeButton(negative, okListener)
                    .setNeutralButton(neutral, okListener)
                    .create()
                    .show();
        }
    }

    /**
     * Labels are swapped against roles: the cancel text is on the positive button, which only
     * dismisses, and the share text is on the negative button, which shares the app and finishes.
     */
    public void LocationSharingOffPopup() {
        showDialogue(getString(R.string.locationOff), getString(R.string.Locationofftittle), getString(R.string.cancel), getString(R.string.share_app),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                ActivityStackManager.shareApp(mCurrentActivity);
                                finish();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                });

    }


    private void showDialogue(String message, String title, String positive, String negative, DialogInterface.OnClickListener okListener) {

        // Guards against a database update arriving after finish() was called, when the window is
        // going away.
        if (!isFinishing()) {
            new AlertDialog.Builder(mCurrentActivity)
                    .setTitle(title)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(positive, okListener)
                    .setNegativeButton(negative, okListener)
                    .create()
                    .show();
        }
    }
}
