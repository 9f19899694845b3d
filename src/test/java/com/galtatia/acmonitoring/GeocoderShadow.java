package com.galtatia.acmonitoring;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service, which Robolectric's Geocoder does not answer synchronously: a
 * name is found at the place a test has put it with {@link #place}. Set for every test in
 * robolectric.properties. While {@link #unavailable} it answers null, as a device without the
 * service does.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    private static final List<Address> sPlaces = new ArrayList<>();
    private static boolean sUnavailable;

    public static void unavailable(boolean unavailable) {
        sUnavailable = unavailable;
    }

    public static void place(String name, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setFeatureName(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        sPlaces.add(address);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        if (sUnavailable) return null;
        List<Address> found = new ArrayList<>();
        for (Address address : sPlaces) {
            if (found.size() < maxResults && address.getFeatureName().equals(locationName)) found.add(address);
        }
        return found;
    }

    @Resetter
    public static void reset() {
        sPlaces.clear();
        sUnavailable = false;
    }
}
