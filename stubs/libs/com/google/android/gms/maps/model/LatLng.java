/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry here serves and whose
 * map renderer is not rebuilt: only what MapsActivity calls.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
