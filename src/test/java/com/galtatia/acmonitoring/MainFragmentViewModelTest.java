/*
 * Tests the device list view model, and then the address and history view models, with no
 * activity, feeding them JSON replies as strings. ONE and THREE are a phase 0 and a phase 1 device
 * record, and THREE omits the remark and the single-phase readings. The main test checks that
 * successive replies change one list object in place and that unusable replies leave it as it was.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentViewModelTest {
    /**
     * Phase 0 record with one set of readings, a remark, and online set to true.
     */
    private static final String ONE = "{\"id\":\"AC01\",\"phase\":0,\"remark\":\"Office\",\"period\":7200,\"total\":36000,"
            + "\"setting\":1800000,\"amps\":4.5,\"volt\":221.5,\"power\":990,\"freq\":50,\"temperature\":24.5,\"online\":true}";
    /**
     * Phase 1 record with R, S and T readings, no remark, and online set to false.
     */
    private static final String THREE = "{\"id\":\"AC02\",\"phase\":1,\"period\":0,\"total\":0,\"setting\":3600,"
            + "\"ampsR\":1.5,\"ampsS\":2.5,\"ampsT\":3.5,\"voltR\":220,\"voltS\":221,\"voltT\":222,\"temperature\":0,\"online\":false}";

    @Test
    public void reconcilesTheSameListInPlace() {
        MainFragmentViewModel model = new MainFragmentViewModel();
        // Before any reply the list is null, not empty.
        assertNull(model.getAirConditionerDatas());

        // The duplicate id is kept, so three records give three items in the order of the reply.
        model.createHeadersInfo("[" + ONE + "," + THREE + "," + ONE + "]");
        List<AirConditionerData> list = model.getAirConditionerDatas();
        assertEquals(3, list.size());
        AirConditionerData one = list.get(0);
        assertEquals("Office", one.getRemark());
        assertEquals(7200, one.getPeriodTime());
        assertEquals(4.5f, one.getAmpsValue(), 0f);
        assertTrue(one.isOnlineTime());
        AirConditionerData three = list.get(1);
        // A record without a remark reads back as null.
        assertNull(three.getRemark());
        assertEquals(1, three.getPhase());
        assertEquals(3.5f, three.getAmpsValueT(), 0f);
        assertEquals(222f, three.getVoltValueT(), 0f);

        model.createHeadersInfo("[" + THREE + "]");
        // The same list object survives a shorter reply and both AC01 entries are dropped, so
        // anyone holding the list sees the change.
        assertSame(list, model.getAirConditionerDatas());
        assertEquals(1, list.size());
        assertEquals("AC02", list.get(0).getDeviceId());

        // The list grows again and follows the order of the reply.
        model.createHeadersInfo("[" + ONE + "," + THREE + "]");
        assertEquals(2, list.size());
        assertEquals("AC01", list.get(0).getDeviceId());

        // Neither a reply that is not JSON nor an empty array changes the device list, unlike the
        // address and history lists in the next test.
        model.createHeadersInfo("No Device");
        model.createHeadersInfo("[]");
        assertSame(list, model.getAirConditionerDatas());
        assertEquals(2, list.size());
    }

    @Test
    public void anEmptyReplyEmptiesTheAddressAndHistoryLists() {
        // For these two models an empty array does empty the list.
        AddressViewModel addresses = new AddressViewModel(new SavedStateHandle());
        addresses.createAddressList("[{\"address_id\":\"address01\",\"country\":\"THAILAND\",\"province\":\"BANGKOK\","
                + "\"district\":\"BANG RAK\",\"subdistrict\":\"SI LOM\",\"address\":\"1 Silom Road\",\"latitude\":13.7,"
                + "\"longitude\":100.5,\"address_default\":\"address01\",\"electric_cost\":4.8}]");
        assertEquals(1, addresses.getAddressProfile().size());
        addresses.createAddressList("[]");
        assertEquals(0, addresses.getAddressProfile().size());

        HistoryViewModel history = new HistoryViewModel();
        history.createHistory("[{\"time\":\"2026-09-01 10:00:00\",\"period\":360000}]");
        assertEquals(1, history.getHistories().size());
        history.createHistory("[]");
        assertEquals(0, history.getHistories().size());
    }
}
