// Stand-in for Google Play services' fused location provider, which needs the Play services app of a
// device: hands on to android.location.LocationManager's GPS provider.
package com.google.android.gms.location;

public class LocationRequest
{
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Fixes come from the GPS provider, the high-accuracy one, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /** The GPS provider is asked for fixes at the interval, which bounds them already. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
