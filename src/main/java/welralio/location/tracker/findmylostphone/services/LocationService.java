/*
 * Runs in the background to keep the phone's latest position in AppPreferences and to share it on
 * a repeating timer. A GoogleApiClient connects to fused location; once connected, high-accuracy
 * fixes are saved to preferences and announced on EventBus as LOCATION_UPDATED. The static task
 * run, posted on the static Handler hand, fires every getSecToSendLocation seconds. With offline
 * tracking on, it texts the location to the stored number. With live tracking on, it writes the
 * position to Firebase under Members/<key>/location once the position has moved at least 20 from
 * the last confirmed write. Static fields such as mContext and mDatabaseRef are set in init and
 * are read by the static helpers.
 */
package welralio.location.tracker.findmylostphone.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.LiveLocationData;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.prefrences.PreferencesKeys;
import welralio.location.tracker.findmylostphone.screen.LiveLocationSharing;
import welralio.location.tracker.findmylostphone.screen.MainActivity;
import welralio.location.tracker.findmylostphone.screen.TrackMyPhoneOffline;
import welralio.location.tracker.findmylostphone.utils.Utils;

public class LocationService extends Service {


    /**
     * Application context set in init. startSendingSMS does nothing while this is still null.
     */
    public static Context mContext;
    /**
     * Fused request settings: the interval and fastest interval are in milliseconds, and the
     * smallest displacement is in metres.
     */
    private static int UPDATE_INTERVAL = 20000;
    private static int FATEST_INTERVAL = 10000;
    private static int DISPLACEMENT = 20;
    private LocationManager mLocationManager;
    private LocationUpdatesListener mLocationUpdatesListener;
    private LocationRequest mLocationRequest;

    private EventBus mEventBus = EventBus.getDefault();
    private GoogleApiClient mGoogleApiClient;
    /**
     * Timer delay. startSendingSMS reads it as seconds from preferences and immediately turns it
     * into milliseconds, so 30 becomes 30000 before any post.
     */
    public static int interval = 30;
    /**
     * The scheduled timer task. onCreate and startSendingSMS treat null as "no timer scheduled
     * yet".
     */
    public static Runnable run;
    private GoogleApiClient.ConnectionCallbacks myConnectionCallbacks =
            new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    startLocationUpdates();
                }

                @Override
                public void onConnectionSuspended(int i) {
                    // A suspension and a failed connection both call connect again; onConnected
                    // then requests updates afresh.
                    mGoogleApiClient.connect();
                }
            };
    private GoogleApiClient.OnConnectionFailedListener myConnectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    mGoogleApiClient.connect();
                }
            };

    /**
     * Passes each fused fix to handleLocationUpdate.
     */
    public class LocationUpdatesListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            handleLocationUpdate(location);
        }

        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        public void onProviderEnabled(String s) {

        }

        public void onProviderDisabled(String s) {
            Toast.makeText(getApplicationContext(), "Gps not working", Toast.LENGTH_SHORT).show();
        }
    }

    public static FirebaseDatabase database;
    public static DatabaseReference mDatabaseRef;

    @Override
    public void onCreate() {
        super.onCreate();

        // init must run first, because it sets mContext, which the preference checks below read.
        init();


        // run is static, so a timer posted by an earlier instance in the same process survives.
        // Offline tracking alone starts the timer only when none is pending, while live
        // tracking always restarts it.
        if ((run == null && AppPreferences.isTrackMe(mContext)) || AppPreferences.isLiveTrackMe(mContext)) {
            startSendingSMS();
            if (AppPreferences.isTrackMe(mContext)) {
                sendNotificationLocationSharing();
            }
            if (AppPreferences.isLiveTrackMe(mContext)) {
                sendNotificationLocationSharingLive();
            }


        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {

        }

        // START_STICKY asks the system to recreate the service after it is killed. Recreation runs
        // onCreate again, which decides whether to restart the timer.
        return Service.START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the EventBus registration and the location updates are undone here. The static
        // timer in hand stays scheduled.
        mEventBus.unregister(this);
        // Removing updates is skipped when the client never connected or has already dropped.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }
    }


    private void init() {
        mContext = getApplicationContext();

        // Without this registration, onEvent would never receive START_COUNTER.
        mEventBus.register(this);

        database = FirebaseDatabase.getInstance();
        mDatabaseRef = database.getReference();


        // connect() returns before the connection is made, so onConnected runs after init ends,
        // when mLocationRequest is already built.
        buildGoogleApiClient();
        createLocationRequest();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationUpdatesListener = new LocationUpdatesListener();
    }


    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(myConnectionCallbacks)
                .addOnConnectionFailedListener(myConnectionFailedListener)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // With these values, fixes come about every 20000 ms, no more often than every 10000 ms,
        // and only after 20 m of movement.
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    protected void startLocationUpdates() {
        // Needs both location permissions and a connected client. Otherwise nothing is requested
        // and nothing is posted.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, mLocationUpdatesListener);
            // Setup last location
            Location location = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
            // With no last fix, "GPS_OFF" goes to subscribers. A known fix is saved and announced
            // at once, before the first periodic update arrives.
            if (location == null) {
                mEventBus.post("GPS_OFF");
            } else {

                AppPreferences.saveLocationFound(mContext, true);

                // Handle location
                AppPreferences
                        .saveLocation(mContext, new LatLng(location.getLatitude(), location.getLongitude()));

                mEventBus.post(PreferencesKeys.LOCATION_UPDATED);


            }
        }
    }


    protected void stopLocationUpdates() {
        LocationServices
                .FusedLocationApi
                .removeLocationUpdates(mGoogleApiClient, mLocationUpdatesListener);
    }

    private void handleLocationUpdate(Location location) {
        // Each fix overwrites the stored position. The timer decides when that position is sent,
        // not this method.
        AppPreferences
                .saveLocation(mContext, new LatLng(location.getLatitude(), location.getLongitude()));

        mEventBus.post(PreferencesKeys.LOCATION_UPDATED);
    }


    /**
     * Same content and notification id 0 as sendNotificationError, so either one replaces the
     * other.
     */
    public static void sendNotification() {
        Intent resultIntent = new Intent(mContext, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_logo_512)
                .setContentTitle("Location Error")
                .setContentText("Failed to send location,Please restart app and make sure GPS is switched on")
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(mContext, 0, resultIntent,
                        PendingIntent.FLAG_ONE_SHOT));

        mNotifyMgr.notify(0, mBuilder.build());

    }

    /**
     * Writes only when data and a stored user exist, mDatabaseRef is set, and Utils.isConnected
     * reports a connection. Otherwise it returns without writing or reporting anything.
     */
    public static void updateLocation(final LiveLocationData data) {

        try {

            if (data != null && AppPreferences.getUser(mContext) != null) {

                if (mDatabaseRef != null && Utils.isConnected(mContext)) {

                    // The Firebase key is the part of the stored email before '@', in lower case and
                    // with only letters and digits. An email without '@' makes substring throw;
                    // the catch swallows it and nothing is written.
                    String key = AppPreferences.getUser(mContext).getEmail();
                    if (key == null) {
                        return;
                    }

                    key = key.substring(0, key.indexOf('@')).toLowerCase();
                    Pattern pattern = Pattern
                            .compile("[^a-zA-Z0-9]");
                    Matcher matcher = pattern.matcher(key);
                    while (matcher.find()) {
                        key = key.replace(matcher.group(), "");
                    }

                    // setValue replaces whatever was stored at Members/<key>/location.
                    mDatabaseRef.child("Members").child(key).child("location").setValue(data).addOnSuccessListener(new OnSuccessListener<Void>() {


                        @Override
                        public void onSuccess(Void aVoid) {

                            // After a confirmed write, the current stored position becomes the
                            // previous one, so isRequiredLocationUpdate measures the next move
                            // from here.
                            AppPreferences
                                    .savePrevLocation(mContext, new LatLng(AppPreferences.getLatitude(mContext), AppPreferences.getLongitude(mContext)));
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    public static void sendNotificationError() {
        Intent resultIntent = new Intent(mContext, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.mipmap.ic_logo_512)
                        .setContentTitle("Location Error")
                        .setContentText("Failed to send location,Please restart app and make sure GPS is switched on")
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT));

        // Shares id 0 with sendNotification, and cancelNotification removes that id.
        int mNotificationId = 0;

        Notification notification = mBuilder.build();
        NotificationManager mNotifyMgr =
                (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

        mNotifyMgr.notify(mNotificationId, notification);


    }


    @Subscribe
    public void onEvent(String event) {
        // Other string events are ignored. START_COUNTER reschedules the timer with a freshly read
        // interval.
        if (event.equalsIgnoreCase(PreferencesKeys.START_COUNTER)) {
            startSendingSMS();
        }
    }


    /**
     * Static handlers shared by every instance; hand carries the timer task.
     */
    public static final Handler hand = new Handler();
    public static final Handler hand2 = new Handler();
    public static int interval2 = 30;
    public static Runnable run2;
    public static boolean sendSMS = true;

    /**
     * Cancels any pending task and posts a new one after getSecToSendLocation seconds, for example
     * a stored 60 gives 60000 ms. Each run calls this method again, so the loop continues while
     * either tracking flag is on. Calling it twice still leaves one task, because the old one is
     * removed first.
     */
    public static void startSendingSMS() {

        if (mContext != null) {
            interval = AppPreferences.getSecToSendLocation(mContext);
            interval = interval * 1000;

            // Only when no task is scheduled is the current position copied to the previous one,
            // so the first live send needs movement from this point.
            if (run == null) {
                AppPreferences
                        .savePrevLocation(mContext, new LatLng(AppPreferences.getLatitude(mContext), AppPreferences.getLongitude(mContext)));
            }
            // Must happen before run is reassigned, because removeCallbacks needs the very object
            // that was posted.
            hand.removeCallbacks(run);
            run = new Runnable() {
                @Override
                public void run() {
                    if (AppPreferences.isTrackMe(mContext)) {
                        // A stored latitude of 0 counts as no fix, so an error notification is
                        // shown and run is cleared. Because isTrackMe is still true, the check at
                        // the end calls startSendingSMS again, which sees run as null and resets
                        // the previous position.
                        if (AppPreferences.getLatitude(mContext) == 0) {
                            sendNotificationError();
                            hand.removeCallbacks(run);
                            run = null;

                        } else {
                            Utils.sendSMS(AppPreferences.getNumberToSendLocation(mContext), Utils.getLocationSMSDetails(mContext));
                            interval = AppPreferences.getSecToSendLocation(mContext);
                            interval = interval * 1000;
                        }
                    }


                    if (AppPreferences.isLiveTrackMe(mContext)) {

                            LiveLocationData data = new LiveLocationData();
                            data.setLat(AppPreferences.getLatitude(mContext));
                            data.setLng(AppPreferences.getLongitude(mContext));

                            // Sends only after a distance of at least 20 from the last confirmed
                            // write. A phone that stays put sends nothing.
                            if (isRequiredLocationUpdate()) {

                                updateLocation(data);

                            }

                    }


                    // Either flag keeps the loop alive. With both off, run is cleared and no new
                    // task is posted.
                    if (AppPreferences.isLiveTrackMe(mContext) || AppPreferences.isTrackMe(mContext)) {

                        startSendingSMS();
                    } else {

                        hand.removeCallbacks(run);
                        run = null;

                    }
                }
            };
            interval = AppPreferences.getSecToSendLocation(mContext);
            interval = interval * 1000;
            hand.postDelayed(run, interval);
        }

    }


    /**
     * Shows ongoing notification 123, which opens LiveLocationSharing.
     */
    public void sendNotificationLocationSharingLive() {
        int icon = R.drawable.ic_location;

        Intent notificationIntent = new Intent(mContext, LiveLocationSharing.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_512))
                .setContentTitle("Live Location Sharing on")
                .setOngoing(true)
                .setAutoCancel(true)

                .setContentIntent(intent)
                .build();

        // Different ids (123 here, 321 for offline) let the live and offline notifications show
        // side by side.
        int mNotificationId = 123;
        NotificationManager mNotifyMgr =
                (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

        mNotifyMgr.notify(mNotificationId, notification);
    }


    public void sendNotificationLocationSharing() {
        int icon = R.drawable.ic_location;

        Intent notificationIntent = new Intent(mContext, TrackMyPhoneOffline.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_512))
                .setContentTitle("Offline Location Sharing")
                .setContentText("Sending Location to " + AppPreferences.getNumberToSendLocation(mContext))
                .setOngoing(true)

                .setContentIntent(intent)
                .build();

        int mNotificationId = 321;
        NotificationManager mNotifyMgr =
                (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);

        mNotifyMgr.notify(mNotificationId, notification);
    }

    public void cancelNotification() {
        // Turning live tracking off means the next timer run stops the loop unless offline
        // tracking is still on.
        AppPreferences.saveLiveTrackMeEnable(mContext, false);
        NotificationManager mNotifyMgr =
                (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);


        mNotifyMgr.cancel(0);
    }

    /**
     * Compares the current and previous stored positions using Utils.calculateDistance. A result
     * of 19.9 gives false, and 20 gives true.
     */
    public static boolean isRequiredLocationUpdate() {

        float dis = Utils.calculateDistance(AppPreferences.getLatitude(mContext), AppPreferences.getLongitude(mContext),
                AppPreferences.getPrevLatitude(mContext), AppPreferences.getPrevLongitude(mContext));

        if (dis >= 20) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind and the service runs only through start requests.
        return null;
    }

}
