/*
 * Keeps the app's settings, flags, counters, coordinates and small models in Android
 * SharedPreferences, so they survive restarts. Each setter writes one key and its matching getter
 * reads that key back with a fixed default. Most values go to the default preference file. Some go
 * to named files instead: the friend model, the anti-theft models sharing one file, and the gym,
 * work and home hour, minute and status values, each in a file named after its key. Objects and
 * lists are stored as Gson JSON strings. The list setters read the stored list, put the new item
 * first, drop duplicates and trim it before writing it back.
 */
package welralio.location.tracker.findmylostphone.prefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

import welralio.location.tracker.findmylostphone.models.AntiTheftModel;
import welralio.location.tracker.findmylostphone.models.FriendDataModel;
import welralio.location.tracker.findmylostphone.models.GetPhoneLocationModel;
import welralio.location.tracker.findmylostphone.models.LockPhoneModel;
import welralio.location.tracker.findmylostphone.models.Place;
import welralio.location.tracker.findmylostphone.models.RingPhoneModel;
import welralio.location.tracker.findmylostphone.models.SpecialPlaceModel;
import welralio.location.tracker.findmylostphone.models.UserDataModel;

/**
 * All members are static and take a Context only to reach the preference store, so callers never
 * create an instance; every call fetches the SharedPreferences object again rather than caching
 * it.
 */
public class AppPreferences {

    /**
     * Uses commit, which writes to disk synchronously on the calling thread; its boolean success
     * result is discarded.
     */
    public static void saveMapType(Context context, String mapType) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PreferencesKeys.MAP_TYPE, mapType);
        editor.commit();
    }

    public static String getMapType(Context context) {
        // Returns PreferencesKeys.NORMAL until a map type has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.MAP_TYPE, PreferencesKeys.NORMAL);
    }

    public static void saveAdminAccess(Context context, boolean isEnableAdmin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PreferencesKeys.ADMIN_ACcESS, isEnableAdmin);
        editor.commit();
    }

    /**
     * False until saveAdminAccess has stored a value.
     */
    public static boolean isAdminAccess(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesKeys.ADMIN_ACcESS, false);
    }

    public static void saveHomeAdded(Context context, boolean isHomeAdded) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PreferencesKeys.HOME_ADDED, isHomeAdded);
        editor.commit();
    }

    public static boolean isHomeAdded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesKeys.HOME_ADDED, false);
    }

    /**
     * Read-modify-write of the click counter: the incremented value is visible to getNoOfClick at
     * once through the in-memory preference map, even though apply finishes the disk write
     * asynchronously. Example: a stored 2 becomes 3.
     */
    public static void IncrementClick(Context context) {
        int clickCount = getNoOfClick(context) + 1;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(PreferencesKeys.CLICK_COUNTER, clickCount);
        editor.apply();
    }

    /**
     * Shared by IncrementClick and isShowAdd; returns 0 before the first increment.
     */
    private static int getNoOfClick(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(PreferencesKeys.CLICK_COUNTER, 0);
    }

    /**
     * The literal key "istrackmes" must match the one read in isTrackMe; renaming it in one place
     * alone would make the flag read back as false.
     */
    public static void saveTrackMeEnable(Context context, boolean isTrackME) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("istrackmes", isTrackME);
        editor.apply();
    }

    public static boolean isTrackMe(Context context) {
        boolean isTrackME = false;
        try {
            // getBoolean throws if a non-boolean value sits under this key; the catch then returns
            // the initial false instead of propagating.
            isTrackME = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("istrackmes", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTrackME;
    }

    public static void saveLiveTrackMeEnable(Context context, boolean isTrackME_live) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stored under its own key "islivetrackme", separate from the plain track-me flag, so the
        // two can differ.
        editor.putBoolean("islivetrackme", isTrackME_live);
        editor.apply();
    }

    public static boolean isLiveTrackMe(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("islivetrackme", false);
    }

    public static boolean isSignedInLive(Context context) {
        // Separate key from isSignedIn ("issignedin"); the two sign-in flags are independent.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("issignedinLives", false);
    }

    public static void saveSignedInLive(Context context, boolean isSignedIn) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("issignedinLives", isSignedIn);
        editor.apply();
    }

    public static boolean isShowShareApp(Context context) {
        // Defaults to true, so the share prompt shows until saveNeverShowShareApp runs.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("shareApp", true);
    }

    /**
     * One-way switch: no method in this class writes true back to "shareApp".
     */
    public static void saveNeverShowShareApp(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("shareApp", false);
        editor.apply();
    }

    public static boolean isSignedIn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("issignedin", false);
    }

    public static void saveSignedIn(Context context, boolean isSignedIn) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("issignedin", isSignedIn);
        editor.apply();
    }

    public static String getNumberToSendLocation(Context context) {
        // An empty string is the "no number saved" result; callers must check for it before using
        // the value.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("numberTosendLocation", "");
    }

    public static void saveNumberToSendLocation(Context context, String number) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("numberTosendLocation", number);
        editor.apply();
    }

    public static int getSecToSendLocation(Context context) {
        // 30 is both the initial value and the getInt default, so a missing key and a read that
        // throws both yield 30.
        int seconds = 30;
        try {
            seconds = PreferenceManager.getDefaultSharedPreferences(context).getInt("secTosendLocation", 30);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds;
    }

    public static void saveSecToSendLocation(Context context, int seconds) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("secTosendLocation", seconds);
        editor.apply();
    }

    public static boolean isShowRateUs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isShowRateUs", true);
    }

    /**
     * Writes the given argument as it is, so passing true turns the rate-us prompt back on despite
     * the method's name.
     */
    public static void saveNeverShowRateUs(Context context, boolean setShowRateUs) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isShowRateUs", setShowRateUs);
        editor.apply();
    }

    public static boolean isShowPOPUP_TrackMe(Context context) {
        // Defaults to true until setShowPOPUP_TrackMe stores false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isShowPOPUP_TrackMe", true);
    }

    public static void setShowPOPUP_TrackMe(Context context, boolean isShow) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isShowPOPUP_TrackMe", isShow);
        editor.apply();
    }

    public static boolean isShowRateUsLayout(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isShowRateUsLayout", true);
    }

    /**
     * Like saveNeverShowShareApp, this only ever writes false; nothing here resets it.
     */
    public static void saveNeverShowRateUsLayout(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isShowRateUsLayout", false);
        editor.apply();
    }

    public static boolean isShowRatePopUp(Context context) {
        // Separate key from isShowRateUs and isShowRateUsLayout, so each rate prompt is tracked on
        // its own.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isShowRateUsPopUp", true);
    }

    public static void setShowRatePopUp(Context context, boolean setShowRateUs) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("isShowRateUsPopUp", setShowRateUs);
        editor.apply();
    }

    /**
     * Read with a side effect: when the counter exceeds 2 it is reset to 0 and true is returned.
     * Example: three IncrementClick calls from 0 give 3, so this returns true and the counter
     * restarts at 0; at 2 it returns false and leaves the counter as is.
     */
    public static boolean isShowAdd(Context context) {
        int clickCount = getNoOfClick(context);
        if (clickCount > 2) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(PreferencesKeys.CLICK_COUNTER, 0);
            editor.apply();
            return true;
        }
        return false;
    }

    public static void saveLocationFound(Context context, boolean isFound) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The flag is stored under PreferencesKeys.OFFICE_ADDED, so isLocationFound and anything
        // else reading that key see this value.
        editor.putBoolean(PreferencesKeys.OFFICE_ADDED, isFound);
        editor.commit();
    }

    public static boolean isLocationFound(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesKeys.OFFICE_ADDED, false);
    }

    public static void saveGYMAdded(Context context, boolean isFound) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PreferencesKeys.GYM_ADDED, isFound);
        // Synchronous commit, like the other place-added flags.
        editor.commit();
    }

    public static boolean isGYMAdded(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PreferencesKeys.GYM_ADDED, false);
    }

    public static void savePlaceToView(Context context, Place place) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The whole Place is serialized to JSON; fields Gson cannot serialize are not kept.
        editor.putString(PreferencesKeys.PLACE_TO_VIEW, new Gson().toJson(place));
        editor.commit();
    }

    public static Place getPlaceToView(Context context) {
        String place = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.PLACE_TO_VIEW, "");
        // isBlank also treats a whitespace-only string as unset; in that case a new empty Place is
        // returned rather than null.
        if (StringUtils.isBlank(place)) {
            return new Place();
        }
        // Gson builds the Place from the stored JSON, so fields missing from older JSON keep
        // whatever defaults Gson leaves them.
        return new Gson().fromJson(place, Place.class);
    }

    public static void saveHomePlace(Context context, SpecialPlaceModel model) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PreferencesKeys.HOME_PLACE, new Gson().toJson(model));
        editor.commit();
    }

    /**
     * Unlike getPlaceToView, returns null when no home place is stored, so callers must check for
     * null.
     */
    public static SpecialPlaceModel getHomePlace(Context context) {
        String place = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.HOME_PLACE, "");
        if (StringUtils.isBlank(place)) {
            return null;
        }
        return new Gson().fromJson(place, SpecialPlaceModel.class);
    }


    public static void saveOfficePlace(Context context, SpecialPlaceModel model) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PreferencesKeys.OFFICE_PLACE, new Gson().toJson(model));
        editor.commit();
    }

    /**
     * Returns null when no office place has been saved.
     */
    public static SpecialPlaceModel getOfficePlace(Context context) {
        String place = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.OFFICE_PLACE, "");
        if (StringUtils.isBlank(place)) {
            return null;
        }
        return new Gson().fromJson(place, SpecialPlaceModel.class);
    }


    public static void saveGymPlace(Context context, SpecialPlaceModel model) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PreferencesKeys.GYM_PLACE, new Gson().toJson(model));
        editor.commit();
    }

    /**
     * Returns null when no gym place has been saved.
     */
    public static SpecialPlaceModel getGymPlace(Context context) {
        String place = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.GYM_PLACE, "");
        if (StringUtils.isBlank(place)) {
            return null;
        }
        return new Gson().fromJson(place, SpecialPlaceModel.class);
    }

    public static void saveUserData(Context context, UserDataModel model) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Overwrites any previously stored user JSON in full.
        editor.putString(PreferencesKeys.USER, new Gson().toJson(model));
        editor.commit();
    }

    public static UserDataModel getUser(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.USER, "");
        // A blank or missing value yields a fresh UserDataModel, never null.
        if (StringUtils.isBlank(json)) {
            return new UserDataModel();
        }
        return new Gson().fromJson(json, UserDataModel.class);
    }

    public static void saveFriendModel(Context context, FriendDataModel friendDataModel) {
        // Uses a private preference file whose name is the same FRIEND_MODEL key it stores under,
        // not the default file.
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.FRIEND_MODEL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String json = new Gson().toJson(friendDataModel);
        editor.putString(PreferencesKeys.FRIEND_MODEL, json);
        editor.apply();
    }

    public static FriendDataModel getFriendModel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.FRIEND_MODEL, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A null default separates "never saved" from a stored value; only that case returns a new
        // FriendDataModel.
        String json = prefs.getString(PreferencesKeys.FRIEND_MODEL, null);
        if (json != null) {
            return gson.fromJson(json, FriendDataModel.class);
        } else
            return new FriendDataModel();
    }

    public static void setFriendsList(Context context, FriendDataModel friend) {
        // Does nothing unless the friend, its details and its email are all non-null, because the
        // email is the identity used to remove duplicates below.
        if (friend != null && friend.getDetails() != null && friend.getDetails().getEmail() != null) {
            // The new friend is placed first, so the list is ordered most recent first.
            ArrayList<FriendDataModel> list = new ArrayList<>();
            list.add(friend);
            // getFriendsList returns null when nothing has been saved yet; in that case only the
            // new friend is written.
            ArrayList<FriendDataModel> savedList = getFriendsList(context);
            if (savedList != null && savedList.size() > 0) {
                Iterator<FriendDataModel> iterator = savedList.iterator();
                while (iterator.hasNext()) {
                    FriendDataModel savedFriend = iterator.next();
                    // Saved entries without details or email are skipped by the comparison and
                    // stay in the list.
                    if (savedFriend != null && savedFriend.getDetails() != null && savedFriend.getDetails().getEmail() != null) {
                        // Any older entry with the same email, ignoring case, is removed so the
                        // friend appears once, at the front.
                        if (savedFriend.getDetails().getEmail().equalsIgnoreCase(friend.getDetails().getEmail()))
                            iterator.remove();
                    }
                }
                // Removes at most the one entry at index 5. Example: 6 saved entries are trimmed
                // to 5, and adding the new friend gives 6; since each call adds one, the stored
                // list levels off at 6.
                if (savedList.size() > 5) {
                    savedList.remove(5);
                }
                list.addAll(savedList);
            }
            // commit writes synchronously, so a getFriendsList call right after sees the new list.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString(PreferencesKeys.FRIENDS_LIST, new Gson().toJson(list, new FriendsListSaveToken().getType()))
                    .commit();
        }
    }

    public static ArrayList<FriendDataModel> getFriendsList(Context context) {
        // Gson returns null for the empty default string, so this is null, not an empty list,
        // until setFriendsList has run.
        ArrayList<FriendDataModel> friendsList = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.FRIENDS_LIST, ""), new FriendsListLoadToken().getType());
        return friendsList;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList<FriendDataModel> type that
     * erasure would otherwise lose, letting Gson write and read the list elements as
     * FriendDataModel.
     */
    static class FriendsListSaveToken extends TypeToken<ArrayList<FriendDataModel>> {
    }

    static class FriendsListLoadToken extends TypeToken<ArrayList<FriendDataModel>> {
    }

    public static void setRecentPlaces(Context context, Place place) {
        // The new place goes first, so recent places are kept most recent first.
        ArrayList<Place> list = new ArrayList<>();
        list.add(place);
        ArrayList<Place> savedList = getRecentPlaces(context);
        if (savedList != null && savedList.size() > 0) {
            Iterator<Place> iterator = savedList.iterator();
            while (iterator.hasNext()) {
                Place savedPlace = iterator.next();
                // Duplicates are matched by name ignoring case; both the stored places and the new
                // one need a non-null name here.
                if (savedPlace.name.equalsIgnoreCase(place.name))
                    iterator.remove();
            }
            // Drops only index 39. Example: 40 saved entries become 39, and adding the new one
            // gives 40, where the list then stays.
            if (savedList.size() > 39) {
                savedList.remove(39);
            }
            list.addAll(savedList);
        }
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PreferencesKeys.RECENT_PLACES, new Gson().toJson(list, new RecentPlacesSaveToken().getType()))
                .commit();
    }

    public static ArrayList<Place> getRecentPlaces(Context context) {
        // Null until setRecentPlaces has stored something, because Gson returns null for the empty
        // default.
        ArrayList<Place> placeList = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.RECENT_PLACES, ""), new RecentPlacesLoadToken().getType());
        return placeList;
    }

    public static ArrayList<Place> getMySavedPlaces(Context context) {
        // Null until setMySavedPlaces has stored something.
        ArrayList<Place> placeList = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.MY_SAVED_PLACES, ""), new MySavedPlacesLoadToken().getType());
        return placeList;
    }

    /**
     * Same merge as setRecentPlaces, but with its own key and a larger limit.
     */
    public static void setMySavedPlaces(Context context, Place place) {
        ArrayList<Place> list = new ArrayList<>();
        list.add(place);
        ArrayList<Place> savedList = getMySavedPlaces(context);
        if (savedList != null && savedList.size() > 0) {
            Iterator<Place> iterator = savedList.iterator();
            while (iterator.hasNext()) {
                Place savedPlace = iterator.next();
                if (savedPlace.name.equalsIgnoreCase(place.name))
                    iterator.remove();
            }
            // Drops only index 100. Example: 101 saved entries become 100, and adding the new one
            // keeps the stored list at 101.
            if (savedList.size() > 100) {
                savedList.remove(100);
            }
            list.addAll(savedList);
        }
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PreferencesKeys.MY_SAVED_PLACES, new Gson().toJson(list, new MySavedPlacesSaveToken().getType()))
                .commit();
    }

    public static void saveLocation(Context context, LatLng latlng) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A latitude or longitude of exactly 0 skips both writes, so the last stored coordinates
        // remain; apply still runs on the empty editor.
        if (latlng.latitude != 0 && latlng.longitude != 0) {
            // Coordinates are stored as decimal strings from string concatenation and parsed back
            // with Double.parseDouble in the getters.
            editor.putString(PreferencesKeys.LATITUDE, "" + latlng.latitude);
            editor.putString(PreferencesKeys.LONGITUDE, "" + latlng.longitude);
        }
        editor.apply();
    }

    public static double getLatitude(Context context) {
        // Returns 0.0 until a location with non-zero coordinates has been saved.
        String latString = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.LATITUDE, "0.0");
        return Double.parseDouble(latString);
    }

    public static double getLongitude(Context context) {
        String lngString = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.LONGITUDE, "0.0");
        return Double.parseDouble(lngString);
    }

    /**
     * Same zero check as saveLocation, but under the separate PLATITUDE and PLONGITUDE keys, so
     * the current and previous positions are kept side by side.
     */
    public static void savePrevLocation(Context context, LatLng latlng) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (latlng.latitude != 0 && latlng.longitude != 0) {
            editor.putString(PreferencesKeys.PLATITUDE, "" + latlng.latitude);
            editor.putString(PreferencesKeys.PLONGITUDE, "" + latlng.longitude);
        }
        editor.apply();
    }

    public static double getPrevLatitude(Context context) {
        // Returns 0.0 when no previous latitude is stored.
        String latString = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.PLATITUDE, "0.0");
        return Double.parseDouble(latString);
    }

    public static double getPrevLongitude(Context context) {
        String lngString = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.PLONGITUDE, "0.0");
        return Double.parseDouble(lngString);
    }

    /**
     * Same zero check, but uses commit, so the destination is on disk before the method returns.
     */
    public static void saveDestinationLocation(Context context, LatLng latlng) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (latlng.latitude != 0 && latlng.longitude != 0) {
            editor.putString(PreferencesKeys.LATITUDE_DEST, "" + latlng.latitude);
            editor.putString(PreferencesKeys.LONGITUDE_DEST, "" + latlng.longitude);
        }
        editor.commit();
    }

    public static double getDestLatitude(Context context) {
        // Returns 0.0 when no destination latitude is stored.
        String latString = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.LATITUDE_DEST, "0.0");
        return Double.parseDouble(latString);
    }

    public static double getDestLongitude(Context context) {
        String lngString = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesKeys.LONGITUDE_DEST, "0.0");
        return Double.parseDouble(lngString);
    }

    public static void saveAntitheftModel(Context context, AntiTheftModel antiTheftModel) {
        // The anti-theft, phone-location, lock and ring models share the private ANTITHEFT_PREF
        // file, each under its own key.
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        String json = new Gson().toJson(antiTheftModel);
        editor.putString(PreferencesKeys.ANTITHEFT_MODEL, json);
        editor.apply();
    }

    public static AntiTheftModel getAntitheftModel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(PreferencesKeys.ANTITHEFT_MODEL, null);
        // Returns a new AntiTheftModel, never null, when nothing is stored.
        if (json != null)
            return gson.fromJson(json, AntiTheftModel.class);
        else
            return new AntiTheftModel();
    }

    public static void saveGetPhoneLocationModel(Context context, GetPhoneLocationModel model) {
        // Writes into the shared ANTITHEFT_PREF file under GETPHONELOCATION_MODEL.
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        String json = new Gson().toJson(model);
        editor.putString(PreferencesKeys.GETPHONELOCATION_MODEL, json);
        editor.apply();
    }

    public static GetPhoneLocationModel getGetPhoneLocationModel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(PreferencesKeys.GETPHONELOCATION_MODEL, null);
        // No default object: Gson returns null for a null string, so callers get null until a
        // model has been saved.
        return gson.fromJson(json, GetPhoneLocationModel.class);
    }

    public static void saveLockPhoneModel(Context context, LockPhoneModel model) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        String json = new Gson().toJson(model);
        editor.putString(PreferencesKeys.LOCKPHONE_MODEL, json);
        editor.apply();
    }

    public static LockPhoneModel getLockPhoneModel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(PreferencesKeys.LOCKPHONE_MODEL, null);
        // Falls back to a new LockPhoneModel when nothing is stored.
        if (json != null) {
            return gson.fromJson(json, LockPhoneModel.class);
        } else
            return new LockPhoneModel();
    }

    public static void saveRingPhoneMOdel(Context context, RingPhoneModel model) {
        // Writes into the shared ANTITHEFT_PREF file under RINGPHONE_MODEL.
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        String json = new Gson().toJson(model);
        editor.putString(PreferencesKeys.RINGPHONE_MODEL, json);
        editor.apply();
    }

    public static RingPhoneModel getRingPhoneModel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.ANTITHEFT_PREF, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(PreferencesKeys.RINGPHONE_MODEL, null);
        // Like getGetPhoneLocationModel, returns null when no ring model has been saved.
        return gson.fromJson(json, RingPhoneModel.class);
    }


    public static void setGymMin(Context context, int gymMin) {
        // Each hour and minute value lives in its own private file named after its key, so the gym
        // minute and hour sit in two different files.
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.GYM_MIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PreferencesKeys.GYM_MIN, gymMin);
        editor.apply();
    }

    public static void setGymHour(Context context, int gymHour) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.GYM_HR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PreferencesKeys.GYM_HR, gymHour);
        editor.apply();
    }

    public static int getGymHour(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.GYM_HR, Context.MODE_PRIVATE);
        // The default of 100 lies outside any valid hour (0–23) or minute (0–59), so 100 means no
        // time was stored, unless 100 itself was saved.
        return prefs.getInt(PreferencesKeys.GYM_HR, 100);
    }

    public static int getGymMin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.GYM_MIN, Context.MODE_PRIVATE);
        // Returns 100 when no gym minute is stored.
        return prefs.getInt(PreferencesKeys.GYM_MIN, 100);
    }

    public static void setOfficeMin(Context context, int officeMin) {
        // The office time is stored under the WORK_MIN and WORK_HR keys.
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.WORK_MIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PreferencesKeys.WORK_MIN, officeMin);
        editor.apply();
    }

    public static void setOfficeHour(Context context, int officeHour) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.WORK_HR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PreferencesKeys.WORK_HR, officeHour);
        editor.apply();
    }

    public static int getOfficeHour(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.WORK_HR, Context.MODE_PRIVATE);
        // Returns 100 when no office hour is stored.
        return prefs.getInt(PreferencesKeys.WORK_HR, 100);
    }

    public static int getOfficeMin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.WORK_MIN, Context.MODE_PRIVATE);
        return prefs.getInt(PreferencesKeys.WORK_MIN, 100);
    }

    public static void setHomeMin(Context context, int homeMin) {
        // Home minute and hour are kept in the HOME_MIN and HOME_HR files respectively.
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.HOME_MIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PreferencesKeys.HOME_MIN, homeMin);
        editor.apply();
    }

    public static void setHomeHour(Context context, int homeHour) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.HOME_HR, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PreferencesKeys.HOME_HR, homeHour);
        editor.apply();
    }

    public static int getHomeHour(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.HOME_HR, Context.MODE_PRIVATE);
        // Returns 100 when no home hour is stored.
        return prefs.getInt(PreferencesKeys.HOME_HR, 100);
    }

    public static int getHomeMin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.HOME_MIN, Context.MODE_PRIVATE);
        return prefs.getInt(PreferencesKeys.HOME_MIN, 100);
    }

    public static void setHomeNotiStatus(Context context, boolean homeStatus) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.HOME_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PreferencesKeys.HOME_STATUS, homeStatus);
        editor.apply();
    }

    public static boolean getHomeNotiStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.HOME_STATUS, Context.MODE_PRIVATE);
        // False until setHomeNotiStatus has stored a value.
        return prefs.getBoolean(PreferencesKeys.HOME_STATUS, false);
    }

    public static boolean isShowAdminAccessPermissionPopUp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.ADMIN_ACCESS_PERMISSION, Context.MODE_PRIVATE);
        // Defaults to true, so the admin-access permission pop-up shows until
        // dontShowAdminAccessPermissionPopUp stores false.
        return prefs.getBoolean(PreferencesKeys.ADMIN_ACCESS_PERMISSION, true);
    }

    /**
     * One-way: nothing in this class writes true back to this key.
     */
    public static void dontShowAdminAccessPermissionPopUp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.ADMIN_ACCESS_PERMISSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PreferencesKeys.ADMIN_ACCESS_PERMISSION, false);
        editor.apply();
    }

    public static void setGymNotiStatus(Context context, boolean gymStatus) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.GYM_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PreferencesKeys.GYM_STATUS, gymStatus);
        editor.apply();
    }

    public static boolean getGymNotiStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.GYM_STATUS, Context.MODE_PRIVATE);
        // False until setGymNotiStatus has stored a value.
        return prefs.getBoolean(PreferencesKeys.GYM_STATUS, false);
    }


    public static void setWorkNotiStatus(Context context, boolean workStatus) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.WORK_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PreferencesKeys.WORK_STATUS, workStatus);
        editor.apply();
    }

    public static boolean getWorkNotiStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PreferencesKeys.WORK_STATUS, Context.MODE_PRIVATE);
        // False until setWorkNotiStatus has stored a value.
        return prefs.getBoolean(PreferencesKeys.WORK_STATUS, false);
    }

    /**
     * The load and save tokens all describe the same ArrayList<Place> type; each only preserves
     * the generic element type so Gson handles elements as Place.
     */
    static class RecentPlacesLoadToken extends TypeToken<ArrayList<Place>> {
    }

    static class RecentPlacesSaveToken extends TypeToken<ArrayList<Place>> {
    }

    static class MySavedPlacesLoadToken extends TypeToken<ArrayList<Place>> {
    }

    static class MySavedPlacesSaveToken extends TypeToken<ArrayList<Place>> {
    }

}
