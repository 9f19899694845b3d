/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry here serves and whose
 * map renderer is not rebuilt: only what MapsActivity calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
