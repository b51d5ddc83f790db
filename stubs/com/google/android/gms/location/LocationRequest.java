/* Stand-in for Google Play services' LocationRequest: holds the update interval and displacement. */
package com.google.android.gms.location;

public final class LocationRequest {
    /**
     * Play services gives this 100.
     */
    public static final int PRIORITY_HIGH_ACCURACY = 1;

    long interval;
    long fastestInterval;
    int priority;
    float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
