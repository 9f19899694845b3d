/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry here serves and whose
 * map renderer is not rebuilt: only what MapsActivity calls. A marker placed by GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions mOptions;
    private LatLng mPosition;

    public Marker(MarkerOptions options) {
        mOptions = options;
        mPosition = options.mPosition;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mOptions.mTitle;
    }

    public String getSnippet() {
        return mOptions.mSnippet;
    }

    public boolean isDraggable() {
        return mOptions.mDraggable;
    }
}
