/*
 * Main map screen: it shows the phone's last saved location on a map, together with saved home,
 * gym and office markers, a progress bar rating how many protection features are on, and ad
 * banners and interstitials. onCreate must run its steps in order: it loads ads, registers on the
 * EventBus, requests the map, checks for a SIM change, binds views in initialize, checks GPS and
 * then asks for permissions. Coordinates are always read from AppPreferences; the location service
 * posts a LOCATION_UPDATED string on the EventBus, and the first such event centres the camera and
 * hides the loading layout. When GPS is off, a banner leads through the Play services settings
 * dialog, whose result comes back through onActivityResult to re-check GPS. Interstitial objects
 * and the shared ad request live on MyApplication, so they are reused rather than rebuilt for this
 * screen.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kofigyan.stateprogressbar.StateProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.GetPhoneLocationModel;
import welralio.location.tracker.findmylostphone.models.LockPhoneModel;
import welralio.location.tracker.findmylostphone.models.PlacesResult;
import welralio.location.tracker.findmylostphone.models.RingPhoneModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.prefrences.PreferencesKeys;
import welralio.location.tracker.findmylostphone.services.LocationService;
import welralio.location.tracker.findmylostphone.utils.ActivityStackManager;
import welralio.location.tracker.findmylostphone.utils.CustomSupportMapFragment;
import welralio.location.tracker.findmylostphone.utils.JsonUtils;
import welralio.location.tracker.findmylostphone.utils.MyApplication;
import welralio.location.tracker.findmylostphone.utils.Permissions;
import welralio.location.tracker.findmylostphone.utils.Utils;

/**
 * Acts as its own map-ready callback and as the click listener for the two floating buttons and
 * the other ids handled in onClick.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    private static final int REQUEST_INVITE = 33333;
    /**
     * Request code passed to startResolutionForResult in enableLoc; when it comes back to
     * onActivityResult, GPS is re-checked.
     */
    static final int REQUEST_LOCATION = 199;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Request code matched in onActivityResult for a place-search result carrying a PlacesResult
     * extra.
     */
    private static int SEARCH_PLACE = 201;
    /**
     * Stays true until the first LOCATION_UPDATED event has centred the camera, so later updates
     * don't move the map under the user.
     */
    private boolean isloading = true;

    private GoogleMap mMap;
    private Marker OfficeMarker;
    StateProgressBar stateProgressBar;
    private MainActivity mCurrentActivity;
    private ActivityStackManager mStackManager;

    /**
     * The default bus instance; it is registered in onCreate and unregistered in onDestroy, so
     * onEvent only fires between those two calls.
     */
    private EventBus mEventBus = EventBus.getDefault();
    /**
     * Five labels for the progress bar states, filled in onCreate before initialize hands them to
     * the bar.
     */
    String descriptionData[];
    private FloatingActionButton fab1;
    private FloatingActionButton navigate;
    private String trackingMode = "friend";

    /**
     * Static, so the most recently created instance owns it; it is shown when the GPS provider is
     * off and tapping it starts the enable-location flow.
     */
    public static LinearLayout enableLocationLay;
    /**
     * enableLoc only builds and runs a settings check while this is null, which is why the
     * enable-location click resets it first.
     */
    private GoogleApiClient googleApiClient;
    ScrollView mScrollView;

    /**
     * Chooses the title of the main marker in AddMarkers; when false, mPlace must already hold a
     * place, since its name is read there.
     */
    private boolean usingMyLocation = true;
    /**
     * Set only from a successful place-search result, just before usingMyLocation is switched to
     * false.
     */
    private PlacesResult mPlace;

    private Dialog mDialog;

    // Ad
    MyApplication myApp;
    AdView mAdView;
    TextView loadingMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Application object holding the ad configuration flags and the shared ad instances that
        // loadInterstitial and showInterstitial read and create.
        myApp = (MyApplication) this.getApplication();
        // Ads
        mAdView = (AdView) findViewById(R.id.adView);

        // Any IllegalStateException or NullPointerException raised while setting up ads is only
        // printed, so onCreate carries on without ads.
        try {
            loadInterstitial();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mEventBus.register(this);


        // This must be built before initialize runs, because initialize passes the array straight
        // to the progress bar.
        descriptionData = new String[]{
                getString(R.string.weak),
                getString(R.string.medium),
                getString(R.string.strong),
                getString(R.string.veryStrong),
                getString(R.string.perfect)
        };

        // mMap is still null on a fresh instance, so the map is always requested here; onMapReady
        // then stores it and moves the camera.
        if (mMap == null) {
            ((CustomSupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMapAsync(this);

        }

        // Runs on every creation of this screen, so a changed SIM triggers the notification SMS
        // each time the screen is created while the ids differ.
        checkSimChange(getApplicationContext());


        // initialize sets mStackManager and enableLocationLay, which checkNetworkStatus relies on,
        // so the order of these two calls matters.
        initialize();
        checkNetworkStatus();

        // The reply arrives in onRequestPermissionsResult with REQUEST_ID_MULTIPLE_PERMISSIONS as
        // its request code.
        Permissions.getMultiplePermissions(this, REQUEST_ID_MULTIPLE_PERMISSIONS);


    }


    /**
     * Only the GPS provider decides here: when it is on, the prompt banner is hidden and the
     * location service is started through the stack manager; when it is off, the banner is shown
     * and nothing is started.
     */
    private void checkNetworkStatus() {
        if (gpsState()) {
            enableLocationLay.setVisibility(View.GONE);
            mStackManager.startLocationService();
        } else {
            enableLocationLay.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Starts the settings dialog flow only when the GPS provider exists on the device but is
     * switched off; in every other case it only writes a log line.
     */
    private void checkGPS() {
        setFinishOnTouchOutside(true);
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            hasGPSDevice(this);
        }
        hasGPSDevice(this);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGPSDevice(this)) {
            Log.e("dana", "Gps already enabled");
            enableLoc();
        } else {
            Log.e("dana", "Gps already enabled");

        }

    }


    /**
     * Returns true when the GPS provider is listed among all providers, whether or not it is
     * enabled; a missing manager or provider list gives false.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Builds a Play services client, connects it and asks the settings API whether a high-accuracy
     * request can be met; the work is skipped entirely while a client already exists.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            googleApiClient.connect();
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();


            googleApiClient.connect();

            // The request is only used to describe the needed settings: high accuracy, a 30 * 1000
            // = 30000 ms interval and a 5 * 1000 = 5000 ms fastest interval.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Always show the enable-location dialog
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            // Only RESOLUTION_REQUIRED is handled; success or any other status leaves the screen
            // as it is, and the banner stays until checkNetworkStatus runs again.
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {
                                // Shows the system dialog for turning location on; its outcome
                                // comes back to onActivityResult under REQUEST_LOCATION. A failure
                                // to send the intent is swallowed.
                                status.startResolutionForResult(
                                        mCurrentActivity,
                                        REQUEST_LOCATION);

                            } catch (IntentSender.SendIntentException ignored) {
                            }
                            break;
                    }
                }
            });
        }

    }

    /**
     * Checks just the GPS provider, so location from the network provider alone still counts as
     * off.
     */
    public boolean gpsState() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds views and wires listeners, and must run before anything that uses mCurrentActivity or
     * mStackManager.
     */
    private void initialize() {
        mCurrentActivity = MainActivity.this;
        // The stack manager is used later to start the location service and to open the other
        // screens from onClick.
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);
        mScrollView = (ScrollView) findViewById(R.id.scrollMap);
        mScrollView.setVerticalScrollBarEnabled(false);
        stateProgressBar = (StateProgressBar) findViewById(R.id.securitProgress);
        stateProgressBar.setStateDescriptionData(descriptionData);

        fab1 = (FloatingActionButton) findViewById(R.id.myLocationFab);
        navigate = (FloatingActionButton) findViewById(R.id.navigate);
        enableLocationLay = (LinearLayout) findViewById(R.id.enableLocationLay);
        loadingMsg = (TextView) findViewById(R.id.loadingMsg);

        AnimationUtils.loadAnimation(this, R.anim.scale);

        fab1.setOnClickListener(this);
        navigate.setOnClickListener(this);


        // With a stored fix and location permission, the loading overlay is hidden at once;
        // otherwise it stays until the first LOCATION_UPDATED event in onEvent.
        if (AppPreferences.isLocationFound(this) && Permissions.hasLocationPermissions(this)) {
            findViewById(R.id.loadingLay).setVisibility(View.GONE);
        }
        // The text is only replaced when the conditions in setLoadingMessage hold; otherwise the
        // layout's own text stays.
        setLoadingMessage();

    }

    /**
     * Adds 2 for each enabled feature among ring, lock and get-location; a missing model counts as
     * disabled. For example, ring and lock enabled with location disabled gives 2 + 2 = 4, which
     * selects state THREE.
     */
    private void setSecurityStatus() {

        int securityStatus = 0;
        RingPhoneModel ringPhoneModel = AppPreferences.getRingPhoneModel(MainActivity.this);
        if (ringPhoneModel != null)
            securityStatus = ringPhoneModel.getEnabled() ? securityStatus + 2 : securityStatus;

        LockPhoneModel lockPhoneModel = AppPreferences.getLockPhoneModel(MainActivity.this);
        if (lockPhoneModel != null)
            securityStatus = lockPhoneModel.getEnabled() ? securityStatus + 2 : securityStatus;

        GetPhoneLocationModel getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(MainActivity.this);
        if (getPhoneLocationModel != null)
            securityStatus = getPhoneLocationModel.getEnabled() ? securityStatus + 2 : securityStatus;

        // The sum can only be 0, 2, 4 or 6, so exactly one of these branches runs, and state FIVE
        // is never set here.
        if (securityStatus == 0)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
        else if (securityStatus == 2)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
        else if (securityStatus == 4)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
        else if (securityStatus == 6)
            stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.FOUR);

        stateProgressBar.enableAnimationToCurrentState(true);
    }


    /**
     * Stores the map, stops the outer scroll view from stealing map touches, sets the long-press
     * destination handler and centres on the saved phone location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        ((CustomSupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).setListener(new CustomSupportMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // While a finger is on the map, the ScrollView is told not to intercept the touch,
                // so dragging pans the map instead of scrolling the page.
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }

        });

        // A long press marks a destination: the map is redrawn with the standard markers and the
        // new point is saved for the navigate button to use.
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                mMap.clear();
                AddMarkers(AppPreferences.getLatitude(MainActivity.this), AppPreferences.getLongitude(MainActivity.this));
                // This has to come after AddMarkers, because AddMarkers clears the map first and
                // would remove a marker added earlier.
                AddNavigationMarker(latLng);
                AppPreferences.saveDestinationLocation(MainActivity.this, latLng);
                navigate.setVisibility(View.VISIBLE);
            }
        });
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Uses the stored coordinates; with no stored fix (latitude 0) only the markers are drawn.
        animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
    }

    /**
     * Redraws all markers at the given point, then animates to it at zoom 15 over 1000 ms. It does
     * nothing until onMapReady has set mMap.
     */
    public void animateCameraTo(final double lat, final double lng) {
        if (mMap != null) {
            // Scroll gestures are off during the animation and are turned back on in onFinish, or
            // all gestures in onCancel.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            AddMarkers(lat, lng);
            // The check reads the stored latitude, not the lat argument; when it is 0 the camera
            // doesn't move and scroll gestures stay off until a later call animates.
            if (AppPreferences.getLatitude(this) != 0) {
                mMap.animateCamera(CameraUpdateFactory
                                .newCameraPosition(CameraPosition
                                        .fromLatLngZoom(new LatLng(lat, lng), 15)),
                        1000,
                        new GoogleMap.CancelableCallback() {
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
    }

    /**
     * Adds a plain marker titled "Destination"; callers must already have a map and must add it
     * after any AddMarkers call.
     */
    public void AddNavigationMarker(LatLng latLng) {
        mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("Destination"));
    }

    /**
     * Clears every marker, including any destination marker, then adds the phone or place marker
     * drawn from map_marker_layout and finally the saved place markers.
     */
    public void AddMarkers(double latitude, double longitude) {
        mMap.clear();
        // In place mode the title comes from mPlace.name, so this branch needs mPlace to be set,
        // as onActivityResult does before it switches the mode.
        if (usingMyLocation)
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title("Your Phone Location")
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(MainActivity.this,
                            ((LayoutInflater) MainActivity.this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.map_marker_layout, null)))));
        else
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(mPlace.name)
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(MainActivity.this,
                            ((LayoutInflater) MainActivity.this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.map_marker_layout, null)))));

        // The saved places are drawn after the main marker on every redraw, so they survive each
        // clear.
        addPlaceMarker();
    }


    /**
     * Adds a marker for each saved place (home, gym, office) that AppPreferences returns as
     * non-null, each with its own inflated marker layout; missing places are skipped.
     */
    public void addPlaceMarker() {


        if (AppPreferences.getHomePlace(mCurrentActivity) != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(AppPreferences.getHomePlace(mCurrentActivity).getLatitude(), AppPreferences.getHomePlace(mCurrentActivity).getLongitude()))
                    .title(getString(R.string.home))
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(MainActivity.this,
                            ((LayoutInflater) MainActivity.this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.home_marker, null)))));

        }
        if (AppPreferences.getGymPlace(mCurrentActivity) != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(AppPreferences.getGymPlace(mCurrentActivity).getLatitude(), AppPreferences.getGymPlace(mCurrentActivity).getLongitude()))
                    .title(getString(R.string.gym))
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(MainActivity.this,
                            ((LayoutInflater) MainActivity.this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.gym_marker, null)))));

        }
        if (AppPreferences.getOfficePlace(mCurrentActivity) != null) {
            mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(AppPreferences.getOfficePlace(mCurrentActivity).getLatitude(), AppPreferences.getOfficePlace(mCurrentActivity).getLongitude()))
                    .title(getString(R.string.office))
                    .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(MainActivity.this,
                            ((LayoutInflater) MainActivity.this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.office_marker, null)))));

        }
    }


    /**
     * Receives plain string messages from the EventBus; only LOCATION_UPDATED is acted on, and
     * only while showing the phone's own location.
     */
    @Subscribe
    public void onEvent(String message) {
        // Fires at most once per instance: after the first matching event, isloading is false and
        // later updates are ignored.
        if (message.equalsIgnoreCase(PreferencesKeys.LOCATION_UPDATED) && usingMyLocation && isloading) {
            animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
            isloading = false;
            findViewById(R.id.loadingLay).setVisibility(View.GONE);

        }
    }


    /**
     * The six layout ids and the rate-us button open other screens and then try to show an
     * interstitial. The location button returns to the phone's own marker, the navigate button
     * opens the track screen, and the enable banner starts the GPS flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The screen is started before the interstitial, so the ad, when one is loaded,
            // appears over the newly opened screen; NullPointerException and IllegalStateException
            // from the ad code are ignored.
            case R.id.lay1:
                mStackManager.startScreenLayout1();
                try {
                    showInterstitial();
                } catch (NullPointerException ignored) {

                } catch (IllegalStateException ignored) {

                }
                break;
            case R.id.lay2:
                mStackManager.startScreenLayout2();
                try {
                    showInterstitial();
                } catch (NullPointerException ignored) {

                } catch (IllegalStateException ignored) {

                }
                break;
            case R.id.lay3:
                mStackManager.startScreenLayout3();
                try {
                    showInterstitial();
                } catch (NullPointerException ignored) {

                } catch (IllegalStateException ignored) {

                }
                break;
            case R.id.lay4:
                mStackManager.startScreenLayout4();
                try {
                    showInterstitial();
                } catch (NullPointerException ignored) {

                } catch (IllegalStateException ignored) {

                }
                break;
            case R.id.lay5:
                mStackManager.startScreenLayout5();
                try {
                    showInterstitial();
                } catch (NullPointerException ignored) {

                } catch (IllegalStateException ignored) {

                }
                break;
            case R.id.lay6:
                mStackManager.startScreenLayout6();
                try {
                    showInterstitial();
                } catch (NullPointerException ignored) {

                } catch (IllegalStateException ignored) {

                }
                break;

            // Leaves place mode, so AddMarkers titles the marker as the phone again, and hides the
            // navigate button tied to the destination set by a long press.
            case R.id.myLocationFab:
                navigate.setVisibility(View.GONE);
                usingMyLocation = true;
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
                break;

            // Opens the track screen with false; the destination it uses was saved in
            // AppPreferences by the long press or by the place result.
            case R.id.navigate:
                mStackManager.startTrackMeScreen(false);
                break;

            // Stores the rate-us preferences first, then opens the rating page, then tries the
            // interstitial.
            case R.id.rateUsBtn:
                AppPreferences.saveNeverShowRateUs(mCurrentActivity, false);
                AppPreferences.setShowRatePopUp(mCurrentActivity, false);
                AppPreferences.saveNeverShowRateUsLayout(mCurrentActivity);
                ActivityStackManager.rateUs(mCurrentActivity);
                try {
                    showInterstitial();
                } catch (NullPointerException ignored) {

                } catch (IllegalStateException ignored) {

                }
                break;
            case R.id.enableLocationLay:
                // Clearing the client lets enableLoc build a fresh one and run the settings check
                // again on each tap.
                googleApiClient = null;
                checkGPS();
                break;
        }
    }


    /**
     * Handles two request codes: a place-search result switches the map to that place, and a
     * returning location-settings dialog re-checks GPS.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SEARCH_PLACE) {
            if (resultCode == RESULT_OK) {
                // The extra is read only when the result is RESULT_OK, so on that path data is
                // expected to carry "places_result".
                mPlace = (PlacesResult) data.getParcelableExtra("places_result");
                usingMyLocation = false;
                // animateCameraTo runs after usingMyLocation is set to false, so the marker takes
                // the place name instead of the phone title.
                animateCameraTo(mPlace.latitude, mPlace.longitude);
                AppPreferences.saveDestinationLocation(mCurrentActivity, new LatLng(mPlace.latitude, mPlace.longitude));

            }
        } else if (requestCode == REQUEST_LOCATION) {

            // The settings dialog's resultCode isn't read; checkNetworkStatus asks the GPS
            // provider directly, which covers both accept and decline.
            checkNetworkStatus();


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // screen once it is destroyed.
        mEventBus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-centres on return to this screen; on the first resume the map usually isn't ready
        // yet, so this returns without doing anything.
        animateCameraTo(AppPreferences.getLatitude(mCurrentActivity), AppPreferences.getLongitude(mCurrentActivity));
        // Recomputed on every resume, so features switched on or off in other screens show up when
        // the user comes back.
        setSecurityStatus();

    }


    /**
     * After the permission prompt, restarts the location service when location is granted. If
     * phone state or fine location is refused, it shows a dialog whose positive button either asks
     * again or opens the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Stopping before starting makes the service restart, now with location access;
                // the loading text is changed to match.
                if (Permissions.hasLocationPermissions(this)) {

                    stopService(new Intent(this, LocationService.class));
                    mStackManager.startLocationService();
                    loadingMsg.setText("Finding Location...\nmake sure GPS and Internet connection is on");
                }

                // Both entries start as PackageManager.PERMISSION_GRANTED, so a
                // permission missing from this result counts as granted in the check below.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    // Each result overwrites the default GRANTED entry for that permission. For
                    // example, a result holding only ACCESS_FINE_LOCATION as denied leaves
                    // READ_PHONE_STATE as GRANTED and sends the code to the dialog branch.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check that both required permissions were granted

                    if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // process the normal flow

                    } else {

                        // Android reports no rationale for a permission the user has denied with
                        // "don't ask again"; when this holds for all four permissions, asking
                        // again wouldn't show a prompt, so the dialog offers the settings page.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                            showDialogOK(getString(R.string.permissionsDialogtxt),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Sends the user to this app's details page in
                                                    // system settings, where permissions can be granted
                                                    // by hand.
                                                    openPermissionsSettings();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    ActivityStackManager.gotoPrivacyPolicy(MainActivity.this);
                                                    break;
                                            }
                                        }
                                    });
                        } else {

                            showDialogOK(getString(R.string.permissionsDialogtxt),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // A rationale is still expected for at least one
                                                    // permission, so the positive button simply asks
                                                    // again, and the reply returns to this same method.
                                                    Permissions.getMultiplePermissions(MainActivity.this, REQUEST_ID_MULTIPLE_PERMISSIONS);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                                case DialogInterface.BUTTON_NEUTRAL:
                                                    ActivityStackManager.gotoPrivacyPolicy(MainActivity.this);
                                                    break;
                                            }
                                        }
                                    });
                        }

                    }
                }
            }
            break;
        }
    }

    /**
     * Opens the system details page for this app's package, found through
     * ACTION_APPLICATION_DETAILS_SETTINGS and a package: URI.
     */
    public void openPermissionsSettings() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(i);
    }

    /**
     * All three buttons share one listener, so the listener has to switch on the button id it is
     * given.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(this.getString(R.string.warning_alert))
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, okListener)
                .setNeutralButton(R.string.privacyPolicy, okListener)
                .create()
                .show();
    }


    /**
     * Below Lollipop the finding-location text is always set; from Lollipop on it is set only when
     * location permission is already held, and the text from onRequestPermissionsResult takes over
     * later.
     */
    public void setLoadingMessage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            loadingMsg.setText("Finding Location \n please turn on GPS and internet connection");
        } else {
            if (Permissions.hasLocationPermissions(this)) {
                loadingMsg.setText("Finding Location \n please turn on GPS and internet connection");
            }
        }
    }

    /**
     * Does nothing unless the stored anti-theft model is enabled; when it is, the stored SIM id is
     * compared, ignoring case, with the one Utils.getSimId returns.
     */
    public void checkSimChange(Context context) {

        if (AppPreferences.getAntitheftModel(context).getEnabled()) {
            // A mismatch sends the notification SMS; a matching id leaves everything unchanged.
            if (!AppPreferences.getAntitheftModel(context).getSimIMEI().equalsIgnoreCase(Utils.getSimId(context))) {
                antiTheftAction(context);
            }
        }
    }

    // Sends the anti-theft notification SMS to both saved numbers
    private void antiTheftAction(Context context) {
        // The message is built separately for each recipient by calling
        // getTheftNotificationSMSdetails twice.
        Utils.sendSMS(AppPreferences.getAntitheftModel(context).getPhone1(),
                Utils.getTheftNotificationSMSdetails(context));
        Utils.sendSMS(AppPreferences.getAntitheftModel(context).getPhone2(),
                Utils.getTheftNotificationSMSdetails(context));
    }

    /**
     * Prepares one interstitial and one banner, and only when the network is available. The ad
     * config on MyApplication chooses which network is used for each.
     */
    private void loadInterstitial() {
        if (JsonUtils.isNetworkAvailable(MainActivity.this)) {
            // The com.google interstitial is used when isGoogle and isFirst are both set; with
            // isFirst alone the com.facebook.ads one is used; without isFirst no interstitial is
            // prepared.
            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isFirst) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd1 == null) {
                    myApp.interstitialAd1 = new InterstitialAd(MainActivity.this);
                    myApp.interstitialAd1.setAdUnitId(this.getResources().getString(R.string.ginterestial1));
                    myApp.interstitialAd1.setAdListener(new GoogleAdListen());
                }
                // A load is started only when the ad is neither loading nor loaded, so repeated
                // calls don't stack requests on the shared instance.
                if (!myApp.interstitialAd1.isLoading() && !myApp.interstitialAd1.isLoaded()) {
                    myApp.interstitialAd1.loadAd(myApp.mAdRequest);
                }
                // The listener is set again even on a reused instance, so after a close it is this
                // screen's GoogleAdListen that reloads.
                myApp.interstitialAd1.setAdListener(new GoogleAdListen());
            } else if (myApp.findLostDeviceAdClass.isFirst) {
                if (myApp.finterstitialAd1 == null) {
                    myApp.finterstitialAd1 = new com.facebook.ads.InterstitialAd(MainActivity.this, this.getResources().getString(R.string.finterestial1));
                }
                myApp.finterstitialAd1.setAdListener(new interstitialAdListen());
                // The listener is reattached each time, and a new load starts only when no ad is
                // held yet.
                if (!myApp.finterstitialAd1.isAdLoaded()) {
                    myApp.finterstitialAd1.loadAd();
                }
            }
            final AdView googleBanner;
            AdRequest adRequest;
            final RelativeLayout FbBanner;
            final RelativeLayout adlayout;

            googleBanner = (AdView) MainActivity.this.findViewById(R.id.adView);
            FbBanner = (RelativeLayout) MainActivity.this.findViewById(R.id.adViewContainer);
            adlayout = (RelativeLayout) MainActivity.this.findViewById(R.id.adlayout);
            if (JsonUtils.isNetworkAvailable(MainActivity.this)) {
                adlayout.setVisibility(View.VISIBLE);

                // Exactly one banner view is visible: either the com.google AdView in the layout,
                // or a com.facebook.ads banner built here and added to the container.
                if (myApp.findLostDeviceAdClass.isGoogleBanner) {
                    googleBanner.setVisibility(View.VISIBLE);
                    adRequest = new AdRequest.Builder().build();
                    googleBanner.loadAd(adRequest);
                    FbBanner.setVisibility(View.GONE);
                } else {
                    FbBanner.setVisibility(View.VISIBLE);
                    // Built with the application context at the 50 dp banner height and attached
                    // to FbBanner before loading.
                    com.facebook.ads.AdView adView = new com.facebook.ads.AdView(MainActivity.this.getApplicationContext(), MainActivity.this.getResources().getString(R.string.Fbanner1), AdSize.BANNER_HEIGHT_50);
                    FbBanner.addView(adView);
                    adView.loadAd();
                    googleBanner.setVisibility(View.GONE);
                }
            } else {
                adlayout.setVisibility(View.GONE);
                FbBanner.setVisibility(View.GONE);
                googleBanner.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the shared interstitial only when the network is up and an ad is already loaded;
     * otherwise it returns without showing anything and without starting a load.
     */
    private void showInterstitial() {
        if (JsonUtils.isNetworkAvailable(MainActivity.this)) {

            if (myApp.findLostDeviceAdClass.isGoogle && myApp.findLostDeviceAdClass.isFirst) {
                if (myApp.mAdRequest == null) {
                    myApp.mAdRequest = new AdRequest.Builder().build();
                }
                if (myApp.interstitialAd1 == null) {
                    myApp.interstitialAd1 = new InterstitialAd(MainActivity.this);
                    myApp.interstitialAd1.setAdUnitId(this.getResources().getString(R.string.ginterestial1));
                    myApp.interstitialAd1.setAdListener(new AdListener());
                }
                // A creative that hasn't finished loading is never waited for; the click has
                // already opened its screen.
                if (myApp.interstitialAd1.isLoaded()) {
                    myApp.interstitialAd1.show();
                }
            } else if (myApp.findLostDeviceAdClass.isFirst) {
                if (myApp.finterstitialAd1 == null) {
                    myApp.finterstitialAd1 = new com.facebook.ads.InterstitialAd(MainActivity.this, this.getResources().getString(R.string.finterestial1));
                }
                if (myApp.finterstitialAd1.isAdLoaded()) {
                    myApp.finterstitialAd1.show();
                }
            }
        }
    }


    /**
     * Listener for the com.facebook.ads interstitial; every callback is empty, so errors and
     * dismissals have no effect on the screen.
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
            // Ad error callback
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Ad impression logged callback
        }
    }

    /**
     * Listener for the com.google interstitial; it only reacts when the ad is closed.
     */
    public class GoogleAdListen extends AdListener {
        public GoogleAdListen() {
        }

        @Override
        public void onAdClosed() {
            // Closing the ad runs all of loadInterstitial again, banner setup included, so a fresh
            // interstitial is requested for the next show.
            loadInterstitial();
        }

    }
}
