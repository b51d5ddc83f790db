/*
 * Holds a phone number with the latitude and longitude reported for it, all kept as strings;
 * Dialogs.showTrackKidsDialogDialog lists the numbers of these records in the order
 * DatabaseHandler.getAllLocations returns them.
 */
package welralio.location.tracker.findmylostphone.models;

public class LocationDataModel {
    private String number;
    private String latitude;
    private String longitude;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
