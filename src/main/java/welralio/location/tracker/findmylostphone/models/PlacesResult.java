/*
 * Carries a geocoded place between activities as a Parcelable: its coordinates plus a display name
 * and an address line. PlacesMainActivity puts one in its result Intent under "places_result".
 */
package welralio.location.tracker.findmylostphone.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PlacesResult implements Parcelable {
    public double latitude;
    public double longitude;
    public String name;
    public String address;

    /**
     * Name and address stay null until the caller assigns the public fields.
     */
    public PlacesResult(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads in exactly the order writeToParcel writes: two doubles, then two strings. Changing one
     * order without the other misreads the parcel.
     */
    protected PlacesResult(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        name = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(name);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlacesResult> CREATOR = new Creator<PlacesResult>() {
        @Override
        public PlacesResult createFromParcel(Parcel in) {
            return new PlacesResult(in);
        }

        @Override
        public PlacesResult[] newArray(int size) {
            return new PlacesResult[size];
        }
    };
}
