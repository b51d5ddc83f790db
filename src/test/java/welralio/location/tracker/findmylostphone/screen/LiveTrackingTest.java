/*
 * Tests live location sharing against Firebase Realtime Database under Robolectric. It covers
 * signing in on LiveLocationSharing with a device account, starting and stopping sharing through
 * LocationService, the 20 m upload rule, adding friends by tracking ID, and following a friend on
 * LiveFriendTracking. read and write both go through FirebaseDatabase.getInstance() and idle the
 * main looper, so callbacks have fired before they return. freshProcess in setUp clears the
 * database instance, EventBus and the service statics, so nothing carries over between tests.
 * Members are stored under Members/<tracking id>.
 */
package welralio.location.tracker.findmylostphone.screen;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import welralio.location.tracker.findmylostphone.R;
import welralio.location.tracker.findmylostphone.models.FriendDataModel;
import welralio.location.tracker.findmylostphone.models.LiveLocationData;
import welralio.location.tracker.findmylostphone.models.UserDataModel;
import welralio.location.tracker.findmylostphone.prefrences.AppPreferences;
import welralio.location.tracker.findmylostphone.services.LocationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welralio.location.tracker.findmylostphone.AppTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class LiveTrackingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshProcess();
        grantAll();
        setGps(true);
    }

    /**
     * Reads the value at a path once through a single-value listener. The one-element array lets
     * the anonymous listener hand the snapshot back. The idle runs the callback, so got[0] is set
     * before getValue is called. A missing node gives a null value, which tests use to assert that
     * something was not uploaded.
     */
    private static <T> T read(String path, Class<T> type) {
        final DataSnapshot[] got = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return got[0].getValue(type);
    }

    /**
     * Calls setValue, then idles so that listeners in open screens and services see the change
     * before the test checks them.
     */
    private static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle();
    }

    private static LiveLocationData at(double lat, double lng) {
        LiveLocationData location = new LiveLocationData();
        location.setLat(lat);
        location.setLng(lng);
        return location;
    }

    private static FriendDataModel friend(String email, String name, LiveLocationData location) {
        UserDataModel details = new UserDataModel();
        details.setEmail(email);
        details.setName(name);
        FriendDataModel model = new FriendDataModel();
        model.setDetails(details);
        model.setLocation(location);
        return model;
    }

    /**
     * Marks the user as signed in directly in AppPreferences, without going through the sign-in
     * screen. The display name Alice is separate from the tracking id.
     */
    private void signIn(String email) {
        AppPreferences.saveUserData(app, friend(email, "Alice", null).getDetails());
        AppPreferences.saveSignedInLive(app, true);
    }

    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamps the location with the current elapsed realtime, so a location simulated after a
        // tick carries a later time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Advances the main looper by 30 seconds and runs whatever falls due in that time. This
     * includes the service's timed upload check.
     */
    private static void tick() {
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
    }

    /** Opens the live sharing screen and signs in there with the device account of that name. */
    private static LiveLocationSharing signInOnTheScreen(String account) {
        // Idles after setup so the screen's startup work has finished before the sign-in button is
        // pressed.
        LiveLocationSharing activity = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        idle();
        activity.findViewById(R.id.sign_in_button).performClick();
        // Sign-in opens an account chooser for a result. The test answers it with the account
        // name, as the system picker would.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        idle();
        return activity;
    }

    @Test
    public void signInWithADeviceAccountSavesTheUserCreatesTheMemberAndShowsTheTrackingId() {
        // This saved location becomes the new member's first location in the database.
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        LiveLocationSharing activity = signInOnTheScreen("alice@gmail.com");

        assertEquals("alice@gmail.com", AppPreferences.getUser(app).getEmail());
        assertTrue(AppPreferences.isSignedInLive(app));
        // The tracking id alice is the email's name part, and the member's stored name is that id,
        // not a display name.
        FriendDataModel member = read("Members/alice", FriendDataModel.class);
        assertEquals("alice", member.getDetails().getName());
        assertEquals(31.5, member.getLocation().getLat(), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laySignedIn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.laySignedOut).getVisibility());
        assertEquals("alice", ((TextView) activity.findViewById(R.id.usernameTv)).getText().toString());
        // Signing in also places the user at the head of the friends list.
        assertEquals("alice@gmail.com", AppPreferences.getFriendsList(app).get(0).getDetails().getEmail());
    }

    @Test
    public void startSharingUploadsAndTheServiceFollowsMovesUntilStopped() {
        signIn("alice@gmail.com");
        // The service is created before the first simulated location, so it receives that location
        // from the GPS provider.
        Robolectric.buildService(LocationService.class).create();
        idle();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location(31.5, 74.3));
        LiveLocationSharing activity = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        idle();

        activity.findViewById(R.id.trackingBtn).performClick();
        // Pressing the tracking button shows a popup, which is kept here for its share button.
        Dialog popup = ShadowDialog.getLatestDialog();
        idle();
        assertEquals(LocationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(AppPreferences.isLiveTrackMe(app));
        assertEquals(31.5, read("Members/alice/location", LiveLocationData.class).getLat(), 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sharing posts notification 123, and stopping sharing removes it again, as checked
        // further down.
        assertEquals("Live Location Sharing on",
                shadowOf(shadowOf(notifications).getNotification(123)).getContentTitle().toString());
        popup.findViewById(R.id.shareBtn).performClick();
        // Share goes through a chooser, so the text is read from the intent wrapped in
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("My Tracking ID is:\nalice\n"));

        tick();
        // A move of 0.0005 degrees of latitude is about 55 m. That is past 20 m, so the next tick
        // uploads 31.5005.
        shadowOf(manager).simulateLocation(location(31.5005, 74.3));
        tick();
        assertEquals(31.5005, read("Members/alice/location", LiveLocationData.class).getLat(), 0);

        activity.findViewById(R.id.trackingBtn).performClick();
        assertFalse(AppPreferences.isLiveTrackMe(app));
        assertNull(shadowOf(notifications).getNotification(123));
        // After stopping, a further move of about 55 m is not uploaded, and LocationService.run
        // has been cleared.
        shadowOf(manager).simulateLocation(location(31.501, 74.3));
        tick();
        assertEquals(31.5005, read("Members/alice/location", LiveLocationData.class).getLat(), 0);
        assertNull(LocationService.run);
    }

    @Test
    public void signedInUserCopiesSharesAndDeletesTheTrackingId() {
        signIn("alice@gmail.com");
        write("Members/alice", friend("alice@gmail.com", "Alice", at(31.5, 74.3)));
        LiveLocationSharing activity = Robolectric.buildActivity(LiveLocationSharing.class).setup().get();
        idle();

        activity.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.shareBtn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("My Tracking ID is:\nalice\n"));

        // Turns sharing on so the test can show that deleting the account also turns it off.
        AppPreferences.saveLiveTrackMeEnable(app, true);
        // Delete asks for confirmation. Only the positive button removes the member node and signs
        // the user out.
        activity.findViewById(R.id.deleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(read("Members/alice", FriendDataModel.class));
        assertFalse(AppPreferences.isSignedInLive(app));
        assertFalse(AppPreferences.isLiveTrackMe(app));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.laySignedOut).getVisibility());
    }

    @Test
    public void liveUploadWaitsForA20mMoveFromTheLastSuccessfulUpload() {
        signIn("alice@gmail.com");
        // Starting point for the distance check. Creating the service uploads nothing yet, as the
        // null read below shows.
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        AppPreferences.saveLiveTrackMeEnable(app, true);
        Robolectric.buildService(LocationService.class).create();
        idle();

        // 0.00015 degrees is about 16.7 m from 31.5, which is under 20 m, so nothing is uploaded.
        AppPreferences.saveLocation(app, new LatLng(31.50015, 74.3));
        tick();
        assertNull(read("Members/alice/location", LiveLocationData.class));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Keeps the current network info so it can be restored later. Setting it to null simulates
        // having no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // 0.0002 degrees is about 22.2 m, which is past the threshold, but the upload cannot go
        // out without a connection.
        AppPreferences.saveLocation(app, new LatLng(31.5002, 74.3));
        tick();
        assertNull(read("Members/alice/location", LiveLocationData.class));
        // The failed upload leaves the previous location at 31.5, so the distance is still
        // measured from the last successful upload.
        assertEquals(31.5, AppPreferences.getPrevLatitude(app), 0);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, the next tick retries the same 22.2 m move and records 31.5002 as
        // the new previous location.
        tick();
        assertEquals(31.5002, read("Members/alice/location", LiveLocationData.class).getLat(), 0);
        assertEquals(31.5002, AppPreferences.getPrevLatitude(app), 0);

        // This is 16.7 m from 31.5002, the new base, so nothing is uploaded even though it is 38.9
        // m from the start.
        AppPreferences.saveLocation(app, new LatLng(31.50035, 74.3));
        tick();
        assertEquals(31.5002, read("Members/alice/location", LiveLocationData.class).getLat(), 0);
    }

    @Test
    public void friendsScreenAddsAFriendByIdListsItAndOpensItsTracking() {
        write("Members/bob", friend("bob@gmail.com", "Bob", at(31.6, 74.4)));
        ActivityController<FriendsTracking> controller = Robolectric.buildActivity(FriendsTracking.class).setup();
        FriendsTracking friends = controller.get();
        ListView list = friends.findViewById(R.id.frndsLv);
        // The list is hidden while the friends list is empty.
        assertEquals(View.GONE, list.getVisibility());

        friends.findViewById(R.id.adFrnds).performClick();
        AddFriendsScreen add = Robolectric.buildActivity(AddFriendsScreen.class,
                shadowOf(friends).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.trackingIdEt)).setText("Bob");
        addButton(add).performClick();
        idle();
        assertTrue(add.isFinishing());

        // The added friend only appears after the screen is paused and resumed, so the list is
        // read again on resume.
        controller.pause().resume();
        assertEquals(View.VISIBLE, list.getVisibility());
        // ListView rows are not created without layout. populateItems builds them so that row 0
        // can be read.
        shadowOf(list).populateItems();
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.nameTv)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals(LiveFriendTracking.class.getName(),
                shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        // Clicking a row stores that friend as the one to track before LiveFriendTracking opens.
        assertEquals("bob@gmail.com", AppPreferences.getFriendModel(app).getDetails().getEmail());
    }

    private static View addButton(AddFriendsScreen screen) {
        // The add button has no id, so it is found as the second child of the id field's parent.
        // Any change to that layout order breaks this lookup.
        return ((ViewGroup) screen.findViewById(R.id.trackingIdEt).getParent()).getChildAt(1);
    }

    @Test
    public void friendTrackingTellsLocationOffThenFollowsNavigatesAndOffersRatingOnFinish() {
        FriendDataModel bob = friend("bob@gmail.com", "Bob", null);
        write("Members/bob", bob);
        AppPreferences.saveFriendModel(app, bob);
        ActivityController<LiveFriendTracking> controller = Robolectric.buildActivity(LiveFriendTracking.class).setup();
        LiveFriendTracking screen = controller.get();
        idle();
        // Bob has no location, so the screen's first dialog says the location is off.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.locationOff),
                ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
        popup.dismiss();

        write("Members/bob/location", at(31.6, 74.4));
        // The map fragment shows its markers as text. The failure message prints that whole text.
        assertTrue(mapText(screen, R.id.map), mapText(screen, R.id.map).contains("marker: Bob at 31.6,74.4"));
        write("Members/bob/location", at(31.7, 74.5));
        String map = mapText(screen, R.id.map);
        // The camera follows the newest location at zoom 15, and the single marker moves to it.
        assertTrue(map, map.startsWith("camera: 31.7,74.5 zoom 15"));
        assertTrue(map, map.endsWith("map type: normal\nmarker: Bob at 31.7,74.5"));

        screen.findViewById(R.id.navigateBtn).performClick();
        assertEquals("https://maps.google.com/maps?daddr=31.7,74.5",
                shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.finishBtn).performClick();
        // Finish first shows a dialog, and the screen only finishes from that dialog's exit
        // button.
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.exitapp).performClick();
        assertTrue(screen.isFinishing());
        // Keeps the map object so the test can check later that it no longer follows updates.
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        idle();
        controller.destroy();
        // Destroy unregisters the screen from EventBus. The location written afterwards leaves the
        // camera at 31.7.
        assertFalse(EventBus.getDefault().isRegistered(screen));
        write("Members/bob/location", at(31.8, 74.6));
        assertEquals(31.7, shown[0].getCameraPosition().target.latitude, 0);
    }

    @Test
    public void theTrackingIdIsTheEmailsNameInLowerCaseWithoutPunctuation() {
        AppPreferences.saveLocation(app, new LatLng(31.5, 74.3));
        LiveLocationSharing activity = signInOnTheScreen("Ann.Lee@gmail.com");
        assertEquals("annlee", ((TextView) activity.findViewById(R.id.usernameTv)).getText().toString());
        assertEquals(31.5, read("Members/annlee/location", LiveLocationData.class).getLat(), 0);
        assertEquals("Ann.Lee@gmail.com", AppPreferences.getFriendsList(app).get(0).getDetails().getEmail());

        AppPreferences.saveLiveTrackMeEnable(app, true);
        Robolectric.buildService(LocationService.class).create();
        // 0.1 degrees of latitude is about 11 km, far past 20 m, so one tick uploads it under
        // annlee.
        AppPreferences.saveLocation(app, new LatLng(31.6, 74.3));
        tick();
        assertEquals(31.6, read("Members/annlee/location", LiveLocationData.class).getLat(), 0);

        write("Members/bobsmith", friend("Bob.Smith@gmail.com", "Bob", at(31.7, 74.5)));
        AppPreferences.saveFriendModel(app, friend("Bob.Smith@gmail.com", "Bob", null));
        LiveFriendTracking screen = Robolectric.buildActivity(LiveFriendTracking.class).setup().get();
        idle();
        assertTrue(mapText(screen, R.id.map).contains("marker: Bob at 31.7,74.5"));
    }

    @Test
    public void addFriendWantsAnIdAndTellsAnUnknownOne() {
        AddFriendsScreen screen = Robolectric.buildActivity(AddFriendsScreen.class).setup().get();
        EditText id = screen.findViewById(R.id.trackingIdEt);
        // An id of only spaces is treated as empty. It gets Required on the field, and no dialog
        // appears.
        id.setText("  ");
        addButton(screen).performClick();
        assertEquals("Required", id.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        id.setText("carol");
        addButton(screen).performClick();
        idle();
        // An id with no member node shows a toast, saves no friend and keeps the screen open.
        assertEquals("No one uses this ID", ShadowToast.getTextOfLatestToast());
        assertNull(AppPreferences.getFriendsList(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void friendsListKeepsNewestFirstOnePerEmailAndAtMostSix() {
        // Seven distinct emails, but only the six newest are kept, so f1 drops out.
        for (int i = 1; i <= 7; i++) {
            AppPreferences.setFriendsList(app, friend("f" + i + "@x.com", "F" + i, null));
        }
        AppPreferences.setFriendsList(app, friend("F3@X.com", "F3 again", null));
        // A model with no details is not added. If it were, getDetails().getName() below would
        // fail.
        AppPreferences.setFriendsList(app, new FriendDataModel());

        List<String> names = new ArrayList<>();
        for (FriendDataModel model : AppPreferences.getFriendsList(app)) {
            names.add(model.getDetails().getName());
        }
        // Newest first: the second F3, then F7 to F4, then F2. F3's old place is gone and F1 is
        // beyond the limit of six.
        assertEquals(Arrays.asList("F3 again", "F7", "F6", "F5", "F4", "F2"), names);
    }
}
