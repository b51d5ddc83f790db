/*
 * A mutable latitude and longitude pair kept as doubles; both read as 0.0 until their setters run,
 * and the empty constructor builds it blank.
 */
package welralio.location.tracker.findmylostphone.models;

public class LiveLocationData {
    private double lat;
    private double lng;

    public LiveLocationData() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
