/*
 * Draws on a Google map the stored route of one tracked number. The row at the intent's position
 * in the database's location list picks the number, and all locations saved for that number become
 * a polyline with markers. onCreate reads the extras, wires the buttons and registers with
 * EventBus, then requests the map. onMapReady loads the data and calls drawPath, which rebuilds
 * routePoints, moves the camera to the last point and places markers. The EventBus registration
 * made in init is removed in onDestroy.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.databases.DatabaseHandler;
import welralio.location.tracker.findmylostphone.models.LocationDataModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.prefrences.PreferencesKeys;
import welralio.location.tracker.findmylostphone.utils.Utils;

public class TrackMeScreen extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private List<LatLng> routePoints;
    TrackMeScreen mCurrentActivity;
    Button finishBtn;
    TextView numberTv;
    ImageView mapTypeBtn;
    LatLng currentLocation;
    FloatingActionButton myLocationFab;
    private Marker customMarker;
    /**
     * The default EventBus instance, so any code posting to EventBus.getDefault() reaches onEvent
     * while this activity is registered.
     */
    private EventBus mEventBus = EventBus.getDefault();
    /**
     * Index into databaseHandler.getAllLocations(); it must be below that list's size when
     * onMapReady runs.
     */
    private int position = 0;
    private DatabaseHandler databaseHandler;
    /**
     * "kid" (any case) selects the kids marker layout; any other value selects the friends layout.
     * The value is also used in marker titles.
     */
    private String trackingMode = "friend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackmescreen);
        databaseHandler = new DatabaseHandler(TrackMeScreen.this);
        // Without extras, position stays 0 and trackingMode stays "friend".
        if(getIntent().getExtras()!= null){
            position = getIntent().getExtras().getInt("position");
            trackingMode = getIntent().getExtras().getString("trackingMode");
        }
        init();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then mMap is null, which animateCameraTo
        // checks for.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in init; without it the bus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        mEventBus.unregister(this);
    }

    private void init(){
        mCurrentActivity = this;
        // Registration happens before the map is ready, so events can arrive while currentLocation
        // is still null; onEvent ignores them then.
        mEventBus.register(mCurrentActivity);
        finishBtn = findViewById(R.id.finishBtn);
        numberTv = findViewById(R.id.numberTv);
        mapTypeBtn = findViewById(R.id.mapTypeBtn);
        myLocationFab = findViewById(R.id.myLocationFab);
        myLocationFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zooms to the last location stored in AppPreferences at level 15, closer than the
                // level 14 used when a route is drawn.
                animateCameraTo(AppPreferences.getLatitude(mCurrentActivity),AppPreferences.getLongitude(mCurrentActivity),15);
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Called when the map is ready. If a location permission is granted, sets up the map UI
     * and draws the stored route of the selected number.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // If neither location permission is granted, nothing is loaded, the map stays empty and
        // routePoints stays null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            mMap.setBuildingsEnabled(true);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.setMyLocationEnabled(true);
            currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity),AppPreferences.getLongitude(mCurrentActivity));
            routePoints = new ArrayList<>();
            ArrayList<LocationDataModel> locations = databaseHandler.getAllLocations();
            // The number at the chosen row selects which saved locations form the route; that
            // number is also shown in numberTv.
            ArrayList<LocationDataModel> routeLocations = databaseHandler.getAllLocations(locations.get(position).getNumber());
            numberTv.setText(locations.get(position).getNumber());
            drawPath(routeLocations);
        }
    }

    public void addMarkers(double lat, double lon) {
        View markerView;
        if(trackingMode.equalsIgnoreCase("kid")){
            markerView = ((LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kids_marker_layout, null);
        }else{
            markerView = ((LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.friends_marker_layout, null);
        }
        // Kept in a field so onEvent can tell whether the route marker has been placed.
        customMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
                .title(trackingMode+" current location")
                .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(this, markerView))));
    }

    /**
     * Renders a view off screen: it measures and lays out the view at the display's pixel size,
     * then draws it into an ARGB_8888 bitmap of its measured size.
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

    public void animateCameraTo(double lat, double lon, int zoom) {
        if (mMap != null) {
            mMap.getCameraPosition();
            // Scrolling is blocked during the 1000 ms animation. On finish only scrolling is
            // turned back on; on cancel every gesture is enabled.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(lat, lon),
                    zoom)), 1000, new GoogleMap.CancelableCallback() {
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

    @Subscribe
    public void onEvent(String msg){
        // Reacts only to the LOCATION_UPDATED string. It refreshes currentLocation from
        // AppPreferences, but the marker and camera are not moved.
        if(msg.equalsIgnoreCase(PreferencesKeys.LOCATION_UPDATED)){
            if(currentLocation != null && customMarker != null){
                currentLocation = new LatLng(AppPreferences.getLatitude(mCurrentActivity),AppPreferences.getLongitude(mCurrentActivity));
            }
        }
    }

    public void drawPath(ArrayList<LocationDataModel> locations){
        // Clearing first removes any earlier polyline and markers, so a second call does not stack
        // routes.
        mMap.clear();
        routePoints =  getPoints(locations);
        mMap.addPolyline(new PolylineOptions()
                .addAll(routePoints)
                .width(15)
                .color(Color.parseColor("#0086fe"))
                .geodesic(true)
        );
        // The route must hold at least one point, since the camera target and the custom marker
        // are read at index size-1, the last point in list order.
        animateCameraTo(routePoints.get(routePoints.size()-1).latitude,routePoints.get(routePoints.size()-1).longitude,14);
        addMarkers(routePoints.get(routePoints.size()-1).latitude,routePoints.get(routePoints.size()-1).longitude);
        // putMarkers adds a plain marker at every point except the last, which already has the
        // custom marker. For example, 4 points give plain markers at indexes 0, 1 and 2, and the
        // custom marker at index 3.
        putMarkers();
    }

    private void putMarkers(){
            // The marker loop is posted to the main looper, so it runs after drawPath returns and
            // reads routePoints as it is at that later moment.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMap != null) {
                        for (int i = 0; i < routePoints.size()-1; i++) {
                            mMap.addMarker(new MarkerOptions().position(new LatLng(routePoints.get(i).latitude, routePoints.get(i).longitude))
                                    .title(trackingMode));
                        }
                    }
                }
            });
    }

    public void changeMapType(View view) {
        // Toggles from the saved type: NORMAL switches to satellite and saves SATELLITE; any other
        // saved value switches back to normal and saves NORMAL.
        if(AppPreferences.getMapType(mCurrentActivity).equals(PreferencesKeys.NORMAL)){
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            AppPreferences.saveMapType(mCurrentActivity, PreferencesKeys.SATELLITE);
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map_active);
        }else{
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            AppPreferences.saveMapType(mCurrentActivity, PreferencesKeys.NORMAL);
            mapTypeBtn.setImageResource(R.drawable.ic_satalite_map);
        }
    }

    private List<LatLng> getPoints(ArrayList<LocationDataModel> locations){
        // Clears and refills the routePoints list itself and returns that same instance, so
        // routePoints must already exist (onMapReady creates it). A latitude or longitude string
        // that is not a number makes Double.parseDouble throw NumberFormatException.
        routePoints.clear();
        for(int i=0;i<locations.size();i++){
            routePoints.add(new LatLng(Double.parseDouble(locations.get(i).getLatitude()),Double.parseDouble(locations.get(i).getLongitude())));
        }
        return  routePoints;
    }

}
