/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry here serves and whose
 * map renderer is not rebuilt: only what MapsActivity calls. A camera move: a centre and a zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
