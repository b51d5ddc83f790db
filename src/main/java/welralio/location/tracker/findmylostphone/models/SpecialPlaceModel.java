/*
 * A plain place record with coordinates, name and address. Its fields are public and also have
 * getters and setters, so both routes read and write the same values.
 */
package welralio.location.tracker.findmylostphone.models;

public class SpecialPlaceModel {
    public double latitude;
    public double longitude;
    public String name;
    public String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
