/*
 * Lets the user view, set and manage one of three named saved places (Home, Office or Gym) on a
 * Google map, and shows ads around those actions. The place name arrives in the launching intent
 * and chooses which stored place, marker layout and notification slot every other method uses. The
 * place being edited lives in specialPlaceModel. It is loaded in initViews, then moved by a long
 * press, by the place picker result or by the my-location button, and written back only when the
 * user presses save. Once a place exists, the buttons handled in onClick let the user navigate,
 * share, delete or set a daily notification time. Interstitial and banner ads are held on the
 * application object, loaded once in initViews and shown before or after most button actions.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.PlacesResult;
import welralio.location.tracker.findmylostphone.models.SpecialPlaceModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.Dialogs;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;
import welralio.location.tracker.findmylostphone.utils.MyEditText;
import welralio.location.tracker.findmylostphone.utils.NotificationAlarmSetter;

public class ViewMySpecialPlace extends FragmentActivity implements
        OnMapReadyCallback {
    /**
     * Request code for the place picker; onActivityResult acts only on results carrying this code.
     */
    private static int PICK_UP_CODE = 201;
    private EventBus mEventBus;
    private TextView address_et;
    /**
     * Last place chosen by long press, picker result or EventBus event.
     */
    private PlacesResult mPlace;
    private ViewMySpecialPlace mCurrentActivity;
    private ActivityStackManager mStackManager;
    private boolean mIsGeoPlace;
    private Button savePlace;
    /**
     * Read from the launching intent. Every branch compares it against "Home", "Office" or "Gym",
     * so any other value makes saving, deleting and notifications do nothing and gives the home
     * marker layout.
     */
    public String PlaceName;
    private GoogleMap mMap;
    private Marker customMarker;
    TextView MarkerText;
    private boolean mIsGetAddressCalled;
    private LinearLayout afterSavedOptions;
    private String shareText = "";
    /**
     * The place being edited. It is null until setFields loads a saved one, or until onMapReady or
     * the save click builds one from the stored current coordinates.
     */
    private SpecialPlaceModel specialPlaceModel;
    /**
     * Id passed to showDialog and matched in onCreateDialog for the time picker.
     */
    static final int TIME_DIALOG_ID = 999;
    /**
     * Ad objects are kept on the application instance, so they outlive this activity and are
     * shared with any later instance.
     */
    MyApplication myApp;
    AdView mAdView;
    int completedDays;
    int day_no = 0;
    /**
     * Both start at 0, so the first time picker opens at 0:00. After a pick they hold the chosen
     * time.
     */
    int hour, minute = 0;
    private TextView place_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_special_place);
        mEventBus = EventBus.getDefault();
        // initViews registers with mEventBus, so the bus must be fetched first.
        initViews();
        // Must run after initViews, because PlaceName is only read from the intent there.
        setPlaceNotificationForFirstTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so the bus holds no reference to a destroyed
        // activity.
        mEventBus.unregister(this);
    }

    /**
     * For each place, sets its default time (Home 18:00, Office 8:30, Gym 8:00) only when the
     * stored hour is 100, which means never set.
     */
    private void setPlaceNotificationForFirstTime() {
        // PlaceName must be non-null here, or equals throws.
        if (PlaceName.equals("Home")) {
            if (AppPreferences.getHomeHour(this) == 100) {
                setNotificationForPlace(18, 0);
            }
        } else if (PlaceName.equals("Office")) {
            if (AppPreferences.getOfficeHour(this) == 100) {
                setNotificationForPlace(8, 30);
            }
        } else if (PlaceName.equals("Gym")) {
            if (AppPreferences.getGymHour(this) == 100) {
                setNotificationForPlace(8, 0);
            }
        }
    }

    /**
     * Schedules the notification under the key for the current place ("HOME", "WORK" or "GYM") and
     * stores the hour and minute. The stored hour is what setPlaceNotificationForFirstTime checks
     * next time, so a stored time is not overwritten by the default.
     */
    private void setNotificationForPlace(int hourOfDay, int minuteOfHour) {
        if (PlaceName.equals("Home")) {
            NotificationAlarmSetter.setPlaceNotification(this, hourOfDay, minuteOfHour, "HOME");
            AppPreferences.setHomeHour(this, hourOfDay);
            AppPreferences.setHomeMin(this, minuteOfHour);
        } else if (PlaceName.equals("Office")) {
            NotificationAlarmSetter.setPlaceNotification(this, hourOfDay, minuteOfHour, "WORK");
            AppPreferences.setOfficeHour(this, hourOfDay);
            AppPreferences.setOfficeMin(this, minuteOfHour);
        } else if (PlaceName.equals("Gym")) {
            NotificationAlarmSetter.setPlaceNotification(this, hourOfDay, minuteOfHour, "GYM");
            AppPreferences.setGymHour(this, hourOfDay);
            AppPreferences.setGymMin(this, minuteOfHour);
        }
    }


    private void initViews() {
        // Assigned before loadInterstitial, which reads the ad flags from it.
        myApp = (MyApplication) getApplication();
        mAdView = (AdView) findViewById(R.id.adView);
        // Ad setup failures are caught so the rest of the screen still initialises.
        try {
            loadInterstitial();
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
        // Subscribes onEvent to PlacesResult events until onDestroy.
        mEventBus.register(this);
        mCurrentActivity = this;
        afterSavedOptions = (LinearLayout) findViewById(R.id.afterSavedOptions);
        address_et = (TextView) findViewById(R.id.address);
        place_name = (MyEditText) findViewById(R.id.place_name);
        savePlace = (Button) findViewById(R.id.savePlace);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later, after PlaceName and specialPlaceModel have been set below.
        mapFragment.getMapAsync(this);
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        // The launching intent must carry a "PlaceName" extra; with no extras at all this line
        // throws.
        PlaceName = getIntent().getExtras().getString("PlaceName");

        place_name.setText(PlaceName);
        // The name is the key for storage, marker and notification, so it is shown but not
        // editable.
        place_name.setEnabled(false);

        savePlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The ad is tried first. Its exceptions are swallowed so the save below always
                // runs.
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }
                if (specialPlaceModel != null) {
                    saveAddress();
                    Dialogs.INSTANCE.showToast(mCurrentActivity, getString(R.string.address_saved));
                } else {
                    // No place loaded and the map never set one up (for example, no location
                    // permission): the stored current coordinates are saved, with the place name
                    // as the address.
                    specialPlaceModel = new SpecialPlaceModel();
                    specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
                    specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
                    specialPlaceModel.setName(PlaceName);
                    specialPlaceModel.setAddress(PlaceName);
                    saveAddress();

                    Dialogs.INSTANCE.showToast(mCurrentActivity, "Address Saved");
                }
            }
        });
        address_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlacesActivity();
            }
        });
        // Runs last, so specialPlaceModel is loaded before onMapReady can read it.
        setFields();
    }

    /**
     * Writes specialPlaceModel to the slot for PlaceName. Revealing the options lets navigate,
     * share, notification and delete be used on the stored place.
     */
    private void saveAddress() {
        if (PlaceName.equals("Home")) {
            AppPreferences.saveHomePlace(mCurrentActivity, specialPlaceModel);
        } else if (PlaceName.equals("Office")) {
            AppPreferences.saveOfficePlace(mCurrentActivity, specialPlaceModel);
        } else if (PlaceName.equals("Gym")) {
            AppPreferences.saveGymPlace(mCurrentActivity, specialPlaceModel);
        }

        afterSavedOptions.setVisibility(View.VISIBLE);

    }

    /**
     * Loads the saved place for PlaceName. For an unknown name, the model is left unchanged (null
     * on first run).
     */
    private void setFields() {
        if (PlaceName.equals("Home")) {
            specialPlaceModel = AppPreferences.getHomePlace(mCurrentActivity);
        } else if (PlaceName.equals("Office")) {
            specialPlaceModel = AppPreferences.getOfficePlace(mCurrentActivity);
        } else if (PlaceName.equals("Gym")) {
            specialPlaceModel = AppPreferences.getGymPlace(mCurrentActivity);
        }
    }

    /**
     * Stores the place as the tracking destination before opening the tracking screen.
     * specialPlaceModel must be non-null here.
     */
    private void startTracking() {
        AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(specialPlaceModel.latitude,
                specialPlaceModel.longitude));

        mStackManager.startTrackMeScreen(false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // With neither location permission granted, the map gets no long-press handler, no marker
        // and no camera move.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // A long press moves the edited place to the pressed point. The change is kept in
            // memory only until save is pressed.
            mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng point) {
                    mMap.clear();
                    mPlace = new PlacesResult(point.latitude, point.longitude);
                    // specialPlaceModel is non-null by the time a long press arrives, because the
                    // block below sets it in the same call.
                    specialPlaceModel.setLatitude(point.latitude);
                    specialPlaceModel.setLongitude(point.longitude);
                    specialPlaceModel.setName(PlaceName);
                    specialPlaceModel.setAddress(PlaceName);
                    animateCameraTo(point.latitude, point.longitude);

                }
            });
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            // No saved place: a model is built at the stored current coordinates, and the options
            // stay hidden until save.
            if (specialPlaceModel == null) {
                specialPlaceModel = new SpecialPlaceModel();
                specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
                specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
                specialPlaceModel.setName(PlaceName);
                specialPlaceModel.setAddress(PlaceName);
                animateCameraTo(AppPreferences.getLatitude(this),
                        AppPreferences.getLongitude(this));
            } else {
                // A saved place already exists, so its options are usable at once.
                afterSavedOptions.setVisibility(View.VISIBLE);
                animateCameraTo(specialPlaceModel.getLatitude(), specialPlaceModel.getLongitude());
            }
        }
    }

    /**
     * Draws the place marker and moves the camera there. It does nothing until onMapReady has
     * stored the map.
     */
    public void animateCameraTo(double lat, double lng) {
        if (mMap != null) {
            mMap.getCameraPosition();
            // Scrolling is off during the 1000 ms animation so a drag does not cancel it. onFinish
            // turns it back on.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            addPlaceMarker(lat, lng);
            // Zoom 14 is used for every place, whatever it was before.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(new LatLng(lat, lng)).zoom(14.0f).build()),
                    1000, new GoogleMap.CancelableCallback() {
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
     * Opens the picker. Its result comes back in onActivityResult under PICK_UP_CODE.
     */
    private void startPlacesActivity() {
        Intent intent = new Intent(this, PlacesMainActivity.class);
        intent.putExtra("places_title", "Pick Up Point");
        intent.putExtra("places_type", true);

        startActivityForResult(intent, PICK_UP_CODE);
    }

    /**
     * Receives PlacesResult events posted on the default EventBus and shows the place name in the
     * address field. It does not change specialPlaceModel or the map.
     */
    @Subscribe
    public void onEvent(PlacesResult place) {
        mIsGetAddressCalled = false;
        try {
            Dialogs.INSTANCE.dismissDialog();
        } catch (Exception e) {
        }
        mPlace = place;
        setAddress(mPlace.name);
    }

    public void setAddress(String name) {

        address_et.setText(name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks are ignored. With no saved place and no map
        // set up yet, the picked place starts a new model. Unlike a long press, this keeps the
        // picked address instead of the place name.
        if (requestCode == PICK_UP_CODE && resultCode == RESULT_OK) {
            // A RESULT_OK reply is expected to carry a "places_result" parcelable; without one,
            // the lines below throw.
            mPlace = data.getParcelableExtra("places_result");
            // If the map is not ready yet, no marker is drawn, but the model below is still
            // updated.
            animateCameraTo(mPlace.latitude, mPlace.longitude);
            setAddress(mPlace.address);
            mIsGeoPlace = true;
            if (specialPlaceModel == null) {
                specialPlaceModel = new SpecialPlaceModel();
            }
            specialPlaceModel.setLatitude(mPlace.latitude);
            specialPlaceModel.setLongitude(mPlace.longitude);
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(mPlace.address);

        }
    }

    /**
     * Only one marker is kept: clear removes the old one first. Names other than Office and Gym
     * keep the home layout inflated on the first line.
     */
    public void addPlaceMarker(double lat, double lng) {
        mMap.clear();
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.home_marker, null);
        if (PlaceName.equals("Office")) {
            view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.office_marker, null);
        } else if (PlaceName.equals("Gym")) {
            view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.gym_marker, null);
        }
        // The marker title comes from the name field, which initViews filled with PlaceName.
        customMarker = mMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat, lng))
                .title(place_name.getText().toString()).icon(
                        BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, view))));
    }

    /**
     * Renders an inflated layout to a bitmap for use as a marker icon. The context must be an
     * Activity, or the cast throws.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Plain pixel counts carry zero mode bits, which MeasureSpec reads as UNSPECIFIED, so the
        // view measures at its wrapped content size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();

        // The bitmap matches the measured size. For example, a 120 by 150 px marker gives a 120 by
        // 150 ARGB_8888 bitmap of 72,000 bytes, transparent where nothing is drawn.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Dispatches the screen's buttons by view id. The ad is tried before the action for
     * my-location and delete, and after it for navigate, notification and share.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myLocationFab:
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }
                setLocationToMy();
                break;
            case R.id.navigate:
                startTracking();
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }
                break;
            case R.id.notificationBtn:
                // Opens the managed time dialog built in onCreateDialog.
                showDialog(TIME_DIALOG_ID);
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }
                break;
            case R.id.shareBtn:
                ShareAddressExtras();
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }
                break;
            case R.id.deleteBtn:
                try {
                    showInterstitial();
                } catch (NullPointerException | IllegalStateException e) {
                }
                // Runs after the ad attempt, because deleteAddress finishes the activity.
                deleteAddress();
                break;

            default:
                break;
        }

    }

    /**
     * Moves the edited place to the stored current coordinates without saving it. If
     * specialPlaceModel is still null, the exception is swallowed and nothing changes.
     */
    private void setLocationToMy() {
        try {
            specialPlaceModel.setLatitude(AppPreferences.getLatitude(mCurrentActivity));
            specialPlaceModel.setLongitude(AppPreferences.getLongitude(mCurrentActivity));
            specialPlaceModel.setName(PlaceName);
            specialPlaceModel.setAddress(PlaceName);
            animateCameraTo(AppPreferences.getLatitude(this),
                    AppPreferences.getLongitude(this));
        } catch (Exception e) {
        }
    }

    /**
     * Clears the slot for PlaceName. On the next visit, setFields loads nothing, so onMapReady
     * starts from the current coordinates.
     */
    private void deleteAddress() {
        if (PlaceName.equals("Home")) {
            AppPreferences.saveHomePlace(mCurrentActivity, null);
        } else if (PlaceName.equals("Office")) {
            AppPreferences.saveOfficePlace(mCurrentActivity, null);
        } else if (PlaceName.equals("Gym")) {
            AppPreferences.saveGymPlace(mCurrentActivity, null);
        }

        finish();
    }

    /**
     * Sends the place as plain text through the system share chooser.
     */
    private void ShareAddressExtras() {
        Dialogs.INSTANCE.showLoader(mCurrentActivity);
        // The text is the name, a line break and a maps directions query, with latitude and
        // longitude appended after the comma. For example, Home at 51.5, -0.12 ends in
        // "51.5,-0.12".
        shareText = specialPlaceModel.name
                + ":\n https://maps.google.com/maps?daddr=";
        shareText = shareText + String.valueOf(specialPlaceModel.latitude);
        shareText = shareText + ",";
        shareText = shareText + String.valueOf(specialPlaceModel.longitude);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, shareText);
        i.setType("text/plain");
        Dialogs.INSTANCE.dismissDialog();
        startActivity(i);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                // The false argument gives a 12-hour picker.
                return new TimePickerDialog(this, timePickerListener, hour, minute, false);

        }
        return null;
    }

    /**
     * Keeps the chosen time in hour and minute, then reschedules and stores the notification for
     * the current place.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;

            setNotificationForPlace(hour, minute);

        }
    };

    /**
     * Inner class so its callback can reach this activity's methods. It is attached to the shared
     * interstitial in loadInterstitial.
     */
    public class GoogleAdListen extends AdListener {

        @Override
        public void onAdClosed() {

            // will reload interstitial after it is closed
            loadInterstitial();
            handelAfterAd();
        }
    }

    // handling events after ad closed
    private void handelAfterAd() {

    }

    // Loading interstitial ads
    private void loadInterstitial() {
        // Offline, no interstitial is prepared and the banner code below is skipped too.
        if (JsonUtils.isNetworkAvailable(this)) {

            // The Google interstitial is used only when both flags are set. Otherwise the Facebook
            // one is used, but only when the fifteen flag is set.
            if ((myApp.findLostDeviceAdClass.isGoogle)&&(myApp.findLostDeviceAdClass.isFifteen)) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd15 == null) {
                    myApp.interstitialAd15 = new InterstitialAd(this);
                    myApp.interstitialAd15.setAdUnitId(getResources().getString(R.string.ginterestial15));
                    myApp.interstitialAd15.setAdListener(new GoogleAdListen());
                }
                // A load starts only when none is running and none is ready, so repeated calls do
                // not queue extra requests.
                if (!myApp.interstitialAd15.isLoading() && !myApp.interstitialAd15.isLoaded()) {
                    myApp.interstitialAd15.loadAd(myApp.mAdRequest);
                }
                // recalled when ad is closed (to set next interstitial)
                myApp.interstitialAd15.setAdListener(new GoogleAdListen());
            }else {
                if (myApp.findLostDeviceAdClass.isFifteen) {
                    if (myApp.finterstitialAd15 == null) {
                        myApp.finterstitialAd15 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial15));
                    }
                    // The listener is replaced on every call, so the shared ad reports to the
                    // newest activity.
                    myApp.finterstitialAd15.setAdListener(new interstitialAdListen());
                    if (!myApp.finterstitialAd15.isAdLoaded()) {
                        myApp.finterstitialAd15.loadAd();
                    }
                }
            }

            // for banner ad
            AdView mAdView = (AdView) findViewById(R.id.adView);
            RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adlayout);
            // Exactly one banner is visible: Google's AdView or the Facebook banner container, as
            // chosen by the isGoogleBanner flag.
            if (JsonUtils.isNetworkAvailable(this)) {
                adlayout.setVisibility(View.VISIBLE);
                if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest mAdRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(mAdRequest);
                    adViewContainer.setVisibility(View.GONE);
                } else {
                    adViewContainer.setVisibility(View.VISIBLE);
                    // A new Facebook banner is created and added to the container on each call.
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), getResources().getString(R.string.Fbanner15) , AdSize.BANNER_HEIGHT_50);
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

    // interstitial showing
    private void showInterstitial(){
        // Shows an interstitial only if one has already loaded; it never starts a load, so the
        // first taps may show nothing.
        if (JsonUtils.isNetworkAvailable(this)) {
            if ((myApp.findLostDeviceAdClass.isGoogle) && (myApp.findLostDeviceAdClass.isFifteen)) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd15 == null) {
                    myApp.interstitialAd15 = new InterstitialAd(this);
                    myApp.interstitialAd15.setAdUnitId(getResources().getString(R.string.ginterestial15));
                    // An ad created here has a plain listener and no load request. The next
                    // loadInterstitial call attaches GoogleAdListen and loads it.
                    myApp.interstitialAd15.setAdListener(new AdListener());
                }
                if (myApp.interstitialAd15.isLoaded()) {myApp.interstitialAd15.show();}
            }else{
                if(myApp.findLostDeviceAdClass.isFifteen) {
                    if (myApp.finterstitialAd15 == null) {
                        myApp.finterstitialAd15 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.finterestial15));
                    }
                    if (myApp.finterstitialAd15.isAdLoaded()) {myApp.finterstitialAd15.show();}
                }
            }
        }
    }

    // interstitial listener
    public class interstitialAdListen implements InterstitialAdListener {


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

        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        /**
         * Unlike GoogleAdListen.onAdClosed, a dismissal here starts no reload. The next
         * loadInterstitial call loads again when isAdLoaded is false.
         */
        @Override
        public void onInterstitialDismissed(Ad ad) {

        }
    }
}
