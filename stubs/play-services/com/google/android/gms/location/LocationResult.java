// Stand-in for Google Play services' fused location provider, which needs the Play services app of a
// device: hands on to android.location.LocationManager's GPS provider.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult
{
    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
