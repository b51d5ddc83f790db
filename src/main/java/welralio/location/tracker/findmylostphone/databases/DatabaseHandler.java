/*
 * Stores location reports as rows of phone number, latitude and longitude in a local SQLite table,
 * and reads them back as LocationDataModel lists. SQLiteOpenHelper calls onCreate when the
 * database file is first made and onUpgrade when DATABASE_VERSION rises. Each public method opens
 * the database itself. Coordinates are kept as text, exactly as the model's getters give them.
 */
package welralio.location.tracker.findmylostphone.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import welralio.location.tracker.findmylostphone.models.LocationDataModel;

public class DatabaseHandler extends SQLiteOpenHelper {

    //database name and version number
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "trackperson";
    //table
    private static final String TABLE_LOCATIONS = "locations";
    // fields for locations column
    private static final String KEY_ID = "id";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String NUMBER = "number";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // KEY_ID is declared INTEGER PRIMARY KEY, so SQLite fills it in when an insert leaves it
        // out, as addNewLocationData does. The column order id, number, lat, lng is what the
        // cursor indexes 1 to 3 in both readers depend on.
        String CREATE_LOCATIONS_TABLE = "CREATE TABLE " + TABLE_LOCATIONS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + NUMBER + " TEXT,"
                + LAT + " TEXT," + LNG + " TEXT" +  " )";
        db.execSQL(CREATE_LOCATIONS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and every saved location before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        onCreate(db);
    }


    // Adding new locations
    public void addNewLocationData(LocationDataModel locationDatas) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NUMBER, locationDatas.getNumber());
        values.put(LAT, locationDatas.getLatitude());
        values.put(LNG, locationDatas.getLongitude());

        // Inserting Row
        db.insert(TABLE_LOCATIONS, null, values);
        // Each insert opens and closes its own connection.
        db.close(); // Closing database connection
    }

    // Getting one location per phone number
    public ArrayList<LocationDataModel> getAllLocations() {
        ArrayList<LocationDataModel> locations = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // distinct with groupBy NUMBER returns one row per phone number, and this query does not
        // choose which of that number's rows supplies lat and lng. There is no selection, so an
        // empty table gives an empty list.
        Cursor cursor = db.query(true ,TABLE_LOCATIONS,  new String[] { KEY_ID,NUMBER,
                        LAT, LNG }, null,
                null, NUMBER, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationDataModel location = new LocationDataModel();
                location.setNumber(cursor.getString(1));
                location.setLatitude(cursor.getString(2));
                location.setLongitude(cursor.getString(3));
                //Adding locations to list
                locations.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return locations;
    }


    // Getting all locations of one phone number
    public ArrayList<LocationDataModel> getAllLocations(String phoneNo) {
        ArrayList<LocationDataModel> locations = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns columns in table order, so indexes 1, 2 and 3 are number, lat and lng,
        // as in the other reader.
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATIONS +" WHERE number = ?";
        // The number is bound as a parameter and must match the stored text exactly.
        // String.valueOf turns a null phoneNo into the text "null", which is then searched for.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(phoneNo)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationDataModel location = new LocationDataModel();
                location.setNumber(cursor.getString(1));
                location.setLatitude(cursor.getString(2));
                location.setLongitude(cursor.getString(3));
                //Adding locations to list
                locations.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locations;
    }
}
