/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry here serves and whose
 * map renderer is not rebuilt: only what MapsActivity calls. The fragment that holds the map's view.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;

    private GoogleMap map() {
        if (mMap == null) mMap = new GoogleMap(requireContext());
        return mMap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = map().getView();
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    /** Hands the map to the callback on the main thread, as soon as it has run its queue. */
    public void getMapAsync(OnMapReadyCallback callback) {
        GoogleMap map = map();
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
