/*
 * Gathers shared string constants: keys for stored settings, saved models and map state, plus the
 * Google Maps endpoints for static maps and place search. Keys are exact, case-sensitive text, so
 * the stored value, not the constant's name, is what identifies an entry.
 */
package welralio.location.tracker.findmylostphone.prefrences;

public class PreferencesKeys {
    /**
     * This and ADMIN_ACCESS_PERMISSION are two distinct keys; the mixed case of this one is part
     * of its key text.
     */
    public static final String ADMIN_ACcESS ="ADMIN_ACcESS";
    public static final String ANTITHEFT_PREF = "antiTheftSettingsPreferences";
    public static final String ANTITHEFT_MODEL = "antiTheftModel";
    public static final String RINGPHONE_MODEL = "ringPhone";
    public static final String LOCKPHONE_MODEL = "lockPhone";
    public static final String GETPHONELOCATION_MODEL= "getPhoneLocation";

    public static final String ADMIN_ACCESS_PERMISSION = "ADMIN_ACCESS_PERMISSION";

    /**
     * The stored texts differ from the constant names: FRIENDS_LISTS and FRIEND_MODELS.
     */
    public static final String FRIENDS_LIST = "FRIENDS_LISTS";
    public static final String FRIEND_MODEL = "FRIEND_MODELS";
    public static final String USER = "users";
    public static final String MY_SAVED_PLACES = "my-saved-places";
    public static final String PLACE_TO_VIEW = "place-to-view";

    public static final String RECENT_PLACES = "recent-places";
    public static final String GOOGLE_API_BASE_URL = "https://maps.googleapis.com/";
    /**
     * Ends at center=, so callers append the map center and any further query parameters.
     */
    public static final String GOOGLE_STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap?center=";

    /**
     * This is a relative path. GOOGLE_API_BASE_URL ends with a slash and this path starts without
     * one, so joining the two puts exactly one slash between the host and maps.
     */
    public static final String PLACES_SEARCH_EXT_URL = "maps/api/place/search/json";


    public static final String START_COUNTER = "START_COUNTER";

    public static final String CLICK_COUNTER = "CLICK_COUNTER";

    // Keys for storing activity state.
    public static final String MAP_TYPE = "MAP_TYPE";
    public static final String GPS_OFF = "gps-off";

    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";

    /**
     * A second latitude/longitude pair, kept apart from LATITUDE and LONGITUDE.
     */
    public static final String PLATITUDE = "PLATITUDE";
    public static final String PLONGITUDE = "PLONGITUDE";

    public static final String LATITUDE_DEST = "LATITUDE-dest";
    public static final String LONGITUDE_DEST = "LONGITUDE-dest";

    public static final String LOCATION_UPDATED = "location-updated";

    /**
     * Each place has a PLACE key and an ADDED key. Gym, work and home also have hour, minute and
     * status keys.
     */
    public static final String HOME_PLACE = "HOME_PLACE";
    public static final String HOME_ADDED = "HOME_ADDED";

    public static final String OFFICE_PLACE = "OFFICE_PLACE";
    public static final String OFFICE_ADDED = "OFFICE_ADDED";

    public static final String GYM_PLACE = "GYM_PLACE";
    public static final String GYM_ADDED = "GYM_ADDED";
    public static final String GYM_HR = "GYM_HR";
    public static final String GYM_MIN = "GYM_MIN";


    public static final String WORK_HR = "WORK_HR";
    public static final String WORK_MIN = "WORK_MIN";


    public static final String HOME_HR = "HOME_HR";
    public static final String HOME_MIN = "HOME_MIN";


    public static final String HOME_STATUS = "HOME_STATUS";
    public static final String WORK_STATUS = "WORK_STATUS";
    public static final String GYM_STATUS = "GYM_STATUS";

    public static final String NORMAL = "NORMAL";
    public static final String SATELLITE = "SATELLITE";

}
