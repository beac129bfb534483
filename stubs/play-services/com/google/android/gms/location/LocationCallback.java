// Stand-in for Google Play services' fused location provider, which needs the Play services app of a
// device: hands on to android.location.LocationManager's GPS provider.
package com.google.android.gms.location;

public abstract class LocationCallback
{
    public void onLocationResult(LocationResult result) {
    }
}
