/*
 * Lets the user confirm or move the map position of an address and returns the chosen coordinates
 * to the caller. A caller builds the launch intent with newIntent. onCreate reads those extras, or
 * the saved bundle after recreation, and requests the map asynchronously. onMapReady then geocodes
 * the address text and places a draggable marker there. Ending a drag updates myPosition and the
 * stored coordinates. The Update button returns them through setResult together with the position
 * it was given, then finishes the activity.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener {

    /**
     * Intent extra keys shared only by newIntent and the first-creation branch of onCreate.
     */
    private static final String EXTRA_ADDRESSID = "addressId";
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";
    private static final String EXTRA_POSITION = "position";

    /**
     * Bundle keys used only by onSaveInstanceState and the restore branch of onCreate.
     */
    private static final String ADDRESSID = "addressIdArg";
    private static final String ADDRESS = "addressArg";
    private static final String LATITUDE = "latitudeArg";
    private static final String LONGITUDE = "longitudeArg";
    private static final String POSITION = "positionArg";

    /**
     * Result extra keys the caller reads from the Update button's result intent; ARG_POSITION
     * hands back the position value passed to newIntent unchanged.
     */
    public static final String ARG_LATITUDE = "latitude_arg";
    public static final String ARG_LONGITUDE = "longitude_arg";
    public static final String ARG_POSITION = "position_arg";

    private static final String TAG = "MapsActivity";

    private GoogleMap mMap;
    private Geocoder geoCoder;

    /**
     * Position behind the marker and the result: null until onMapReady finds a geocoding match,
     * then replaced at the end of each drag.
     */
    private LatLng myPosition;
    private String mAddressId;
    private String mCompleteAddress;
    /**
     * When no coordinates were passed these hold 100 and 200, which exceed the latitude limit of
     * 90 and the longitude limit of 180 tested in onMapReady and by the Update button.
     */
    private double mLatitude;
    private double mLongitude;
    private int mPosition;

    private Button mUpdate;

    /**
     * The position argument is not used for the map; it is only carried through and returned in
     * the result as ARG_POSITION.
     */
    public static Intent newIntent(Context context, String addressId, String address,
                                   double latitude, double longitude, int position) {
        Intent intent = new Intent(context, MapsActivity.class);

        intent.putExtra(EXTRA_ADDRESSID, addressId);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_POSITION, position);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // After recreation the stored values win, unless they are still the unset defaults, which
        // onMapReady replaces with geocoded coordinates.
        if (savedInstanceState != null) {
            mAddressId = savedInstanceState.getString(ADDRESSID);
            mCompleteAddress = savedInstanceState.getString(ADDRESS);
            mLatitude = savedInstanceState.getDouble(LATITUDE);
            mLongitude = savedInstanceState.getDouble(LONGITUDE);
            mPosition = savedInstanceState.getInt(POSITION);
        } else {
            mAddressId = getIntent().getStringExtra(EXTRA_ADDRESSID);
            mCompleteAddress = getIntent().getStringExtra(EXTRA_ADDRESS);
            // Missing extras give 100 and 200, so onMapReady later takes the geocoded point
            // instead of these values.
            mLatitude = getIntent().getDoubleExtra(EXTRA_LATITUDE, 100);
            mLongitude = getIntent().getDoubleExtra(EXTRA_LONGITUDE, 200);
            mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady is delivered later and reads geoCoder and mCompleteAddress, both of which are
        // set in this method.
        mapFragment.getMapAsync(this);
        geoCoder = new Geocoder(this);

        mUpdate = findViewById(R.id.updateLocationButton);
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses a missing position or one still holding the out-of-range markers; for
                // example, a latitude of 100 is over 90 and shows the toast. Both branches finish,
                // and without setResult the caller receives RESULT_CANCELED.
                if (myPosition == null || myPosition.latitude > 90 || myPosition.longitude > 180) {
                    Toast.makeText(MapsActivity.this, R.string.no_update_location, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(ARG_LATITUDE, myPosition.latitude);
                    intent.putExtra(ARG_LONGITUDE, myPosition.longitude);
                    intent.putExtra(ARG_POSITION, mPosition);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    /**
     * Saves the current coordinates, which are the dragged ones after a drag, so a recreated
     * activity places the marker there rather than at the geocoded point.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString(ADDRESSID, mAddressId);
        savedInstanceState.putString(ADDRESS, mCompleteAddress);
        savedInstanceState.putDouble(LATITUDE, mLatitude);
        savedInstanceState.putDouble(LONGITUDE, mLongitude);
        savedInstanceState.putInt(POSITION, mPosition);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Here a draggable marker is placed at the address position and the camera is moved to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnMarkerDragListener(this);

        try {
            // Asks for at most one match. An empty list, or none when the device has no geocoding
            // service, leaves myPosition null, so no marker is drawn and Update returns no result,
            // even when valid coordinates were passed in.
            List<Address> addressList = geoCoder.getFromLocationName(mCompleteAddress, 1);
            // A null list is counted like an empty one, giving zero matches.
            int number = addressList == null ? 0 : addressList.size();
            if (number > 0) {
                Address address = addressList.get(0);

                // Retrieve address coordinates
                if (!(mLatitude <= 90 && mLongitude <= 180)) {
                    myPosition = new LatLng(address.getLatitude(), address.getLongitude());
                    mLatitude = myPosition.latitude;
                    mLongitude = myPosition.longitude;
                } else {
                    myPosition = new LatLng(mLatitude, mLongitude);
                }

                // Retrieve current address id
                String currentSID = mAddressId.substring(7);
                MarkerOptions options = new MarkerOptions().position(myPosition)
                        .title(getString(R.string.address_id, currentSID))
                        .snippet(mCompleteAddress)
                        .draggable(true);
                mMap.addMarker(options);

                // Zoom the marker
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 16));
            }
        } catch (IOException ex) {
            // A geocoder IOException is only printed, which leaves the map without a marker and
            // myPosition unchanged.
            ex.printStackTrace();
        }
    }

    /**
     * Intermediate drag events are ignored; only the end position counts.
     */
    @Override
    public void onMarkerDrag(Marker marker) {
    }

    /**
     * Takes the marker's final position as the new result and mirrors it into the saved fields, so
     * the Update button returns it and recreation keeps it.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        myPosition = marker.getPosition();
        Log.i(TAG, "onMarkerDragEnd " + myPosition);
        mLatitude = myPosition.latitude;
        mLongitude = myPosition.longitude;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }
}
