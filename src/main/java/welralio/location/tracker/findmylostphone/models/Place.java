/*
 * Holds one place's id, name and vicinity, with its coordinates nested as geometry.location.lat
 * and lng.
 */
package welralio.location.tracker.findmylostphone.models;

public class Place {
    public Geometry geometry;
    public String id;
    public String name;
    public String vicinity;

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
