/*
 * Covers the location picker. GeocoderShadow places named addresses at given coordinates so that
 * MapsActivity can find them, and the chosen spot travels back to AddressActivity in the result
 * intent. The first test taps the map beside its centre, saves, and checks that the address record
 * on the stub server changed. The second opens an address without a location, first with the
 * geocoding service on and then with it off and back on.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapsTest extends AppTest {

    @Test
    public void dragsTheMarkerAndSavesTheLocation() throws Exception {
        // GeocoderShadow finds a place only when the name asked for equals this feature name
        // exactly.
        GeocoderShadow.place("88 Witthayu Road, LUMPHINI, PATHUM WAN, BANGKOK, THAILAND", 13.7, 100.5);
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView list = addresses.findViewById(R.id.address_list_recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        // The location icon on the first row starts MapsActivity for a result, and that request
        // intent is reused to build the map screen.
        list.getChildAt(0).findViewById(R.id.locationImageView).performClick();
        Intent request = shadowOf(addresses).getNextStartedActivityForResult().intent;

        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, request).setup().get();
        View map = maps.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        waitFor(() -> true);
        long now = SystemClock.uptimeMillis();
        // The tap is 100 pixels right of the map's centre, so it moves the marker east: the stored
        // longitude must change while the latitude keeps its value.
        float x = map.getWidth() / 2f + 100;
        float y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP at the same point and time form a single tap on the map.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        maps.findViewById(R.id.updateLocationButton).performClick();
        Intent result = shadowOf(maps).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(maps).getResultCode());

        // Handing the result to AddressActivity makes it send the new coordinates. The stored
        // record is then polled until its longitude differs from the old value.
        shadowOf(addresses).receiveResult(request, Activity.RESULT_OK, result);
        JSONObject address = StubServer.find("addresses", "address_id", "address01");
        waitFor(() -> address.optDouble("longitude") != 100.5418);
        assertEquals(13.7308, address.getDouble("latitude"), 1e-9);
        assertEquals(result.getDoubleExtra(MapsActivity.ARG_LONGITUDE, 0), address.getDouble("longitude"), 1e-9);
    }

    @Test
    public void addressWithoutLocationStartsWhereTheGeocoderFindsIt() {
        GeocoderShadow.place("12 Ratchadamnoen Road, SI PHUM, MUEANG CHIANG MAI, CHIANG MAI, THAILAND", 18.79, 98.99);
        // The last argument is the list position, and it comes back unchanged in ARG_POSITION.
        Intent request = MapsActivity.newIntent(RuntimeEnvironment.getApplication(), "address02",
                "12 Ratchadamnoen Road, SI PHUM, MUEANG CHIANG MAI, CHIANG MAI, THAILAND", 100, 200, 1);
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, request).setup().get();
        waitFor(() -> true);
        maps.findViewById(R.id.updateLocationButton).performClick();
        // The result's latitude comes from the place the geocoder found, not from the numbers
        // given in the intent.
        assertEquals(18.79, shadowOf(maps).getResultIntent().getDoubleExtra(MapsActivity.ARG_LATITUDE, 0), 0);
        assertEquals(1, shadowOf(maps).getResultIntent().getIntExtra(MapsActivity.ARG_POSITION, 0));

        // without a geocoding service the map opens with no place yet; turned once the service is
        // back, it starts where the geocoder finds the address, not at the unset defaults
        GeocoderShadow.unavailable(true);
        // While the service is off, getFromLocationName returns null, so the map has no place to
        // start from.
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, request).setup();
        waitFor(() -> true);
        GeocoderShadow.unavailable(false);
        // recreate rebuilds the activity from the same intent and saved state, now with the
        // geocoder answering, so the address is looked up again.
        controller.recreate();
        waitFor(() -> true);
        controller.get().findViewById(R.id.updateLocationButton).performClick();
        assertEquals(18.79, shadowOf(controller.get()).getResultIntent().getDoubleExtra(MapsActivity.ARG_LATITUDE, 0), 0);
    }
}
