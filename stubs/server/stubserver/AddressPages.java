/*
 * Stand-in for the app's server (see StubServer): a user's addresses, the area lists (country,
 * province, district, sub-district, kept upper case) and an address's monthly bill.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class AddressPages {
    private AddressPages() {
    }

    static void register(Map<String, StubServer.Page> pages) {
        pages.put("Address", AddressPages::addresses);
        pages.put("AddAddress", AddressPages::addAddress);
        pages.put("UpdateAddress", AddressPages::updateAddress);
        pages.put("DeleteAddress", AddressPages::deleteAddress);
        pages.put("SwitchDefault", AddressPages::switchDefault);
        pages.put("UpdateLatLnt", AddressPages::updateLatLnt);
        pages.put("CountryList", p -> areas(0, null).toString());
        pages.put("ProvinceList", p -> areas(1, p.get("country")).toString());
        pages.put("DistrictList", p -> areas(2, p.get("province")).toString());
        pages.put("SubDistrictList", p -> areas(3, p.get("district")).toString());
    }

    /**
     * The names at one depth of the area tree (0 countries ... 3 sub-districts) whose parent is
     * named parent, whatever its case.
     */
    static JSONArray areas(int depth, String parent) throws JSONException {
        JSONArray names = new JSONArray();
        collect(StubServer.state().getJSONObject("areas"), 0, depth, parent, null, names);
        return names;
    }

    private static void collect(Object level, int at, int depth, String parent, String name, JSONArray names)
            throws JSONException {
        if (at == depth) {
            if (at > 0 && !name.equalsIgnoreCase(String.valueOf(parent))) return;
            if (level instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) level).length(); i++) names.put(((JSONArray) level).getString(i));
            } else {
                for (Iterator<String> keys = ((JSONObject) level).keys(); keys.hasNext(); ) names.put(keys.next());
            }
            return;
        }
        if (!(level instanceof JSONObject)) return;
        JSONObject object = (JSONObject) level;
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            collect(object.get(key), at + 1, depth, parent, key, names);
        }
    }

    /** The request user's address with that id, or null. */
    static JSONObject address(Map<String, String> p, String id) throws JSONException {
        JSONArray addresses = StubServer.list("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.getJSONObject(i);
            if (address.getString("owner").equals(p.get("api_key")) && address.getString("address_id").equals(id)) {
                return address;
            }
        }
        return null;
    }

    /** api_key: the user's addresses, each with the user's default. */
    private static String addresses(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        JSONArray reply = new JSONArray();
        JSONArray addresses = StubServer.list("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.getJSONObject(i);
            if (!address.getString("owner").equals(p.get("api_key"))) continue;
            JSONObject row = new JSONObject(address.toString());
            row.remove("owner");
            reply.put(row.put("address_default", user.optString("address_default")));
        }
        return reply.toString();
    }

    private static void fill(JSONObject address, Map<String, String> p) throws JSONException {
        address.put("country", p.get("country")).put("province", p.get("province"))
                .put("district", p.get("district")).put("subdistrict", p.get("sub_district"))
                .put("address", p.get("address"))
                .put("electric_cost", Double.parseDouble(String.valueOf(p.get("electric_cost"))));
    }

    /** POST the fields of a new address. */
    private static String addAddress(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        if (address(p, p.get("address_id")) != null) return "Address has been registered";
        JSONObject address = new JSONObject().put("owner", user.getString("apikey"))
                .put("address_id", p.get("address_id")).put("latitude", 100.0).put("longitude", 200.0);
        fill(address, p);
        StubServer.list("addresses").put(address);
        if (user.optString("address_default").isEmpty()) user.put("address_default", p.get("address_id"));
        return "Add address is success";
    }

    /** POST the fields of an address the user has. */
    private static String updateAddress(Map<String, String> p) throws JSONException {
        JSONObject address = address(p, p.get("address_id"));
        if (address == null) return "Address not found";
        fill(address, p);
        return "Update address is success";
    }

    /** api_key, idJson: the ids to delete; none goes while any of them has devices. */
    private static String deleteAddress(Map<String, String> p) throws JSONException {
        JSONArray ids = new JSONArray(String.valueOf(p.get("idJson")));
        StringBuilder inUse = new StringBuilder();
        JSONArray devices = StubServer.list("devices");
        for (int i = 0; i < ids.length(); i++) {
            for (int d = 0; d < devices.length(); d++) {
                JSONObject device = devices.getJSONObject(d);
                if (device.getString("owner").equals(p.get("api_key")) && device.optString("address_id").equals(ids.getString(i))) {
                    inUse.append(ids.getString(i).substring(7)).append('!');
                    break;
                }
            }
        }
        if (inUse.length() > 0) return inUse + "have devices";
        JSONArray addresses = StubServer.list("addresses");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject address = address(p, ids.getString(i));
            for (int a = addresses.length() - 1; a >= 0; a--) {
                if (addresses.get(a) == address) addresses.remove(a);
            }
        }
        return "Addresses have been deleted";
    }

    /** api_key, defaultAddress. */
    private static String switchDefault(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null || address(p, p.get("defaultAddress")) == null) return "Address not found";
        user.put("address_default", p.get("defaultAddress"));
        return "Address default has been updated";
    }

    /** api_key, latitude, longitude, addressId. */
    private static String updateLatLnt(Map<String, String> p) throws JSONException {
        JSONObject address = address(p, p.get("addressId"));
        if (address == null) return "Address not found";
        address.put("latitude", Double.parseDouble(String.valueOf(p.get("latitude"))))
                .put("longitude", Double.parseDouble(String.valueOf(p.get("longitude"))));
        return "Update location is success";
    }

    /**
     * api_key, address: the months of the bills of the devices at that address, each an object
     * keyed "MM-yyyy" holding the devices' wifi_id, kwh and cost; "No billing" when there is none.
     */
    static String billing(Map<String, String> p) throws JSONException {
        Map<String, JSONArray> months = new LinkedHashMap<>();
        JSONArray devices = StubServer.list("devices");
        for (int d = 0; d < devices.length(); d++) {
            JSONObject device = devices.getJSONObject(d);
            if (!device.getString("owner").equals(p.get("api_key"))
                    || !device.optString("address_id").equals(p.get("address"))) continue;
            JSONArray bills = device.getJSONArray("billing");
            for (int b = 0; b < bills.length(); b++) {
                JSONObject bill = bills.getJSONObject(b);
                String date = bill.getString("date");
                String month = date.substring(5, 7) + "-" + date.substring(0, 4);
                if (!months.containsKey(month)) months.put(month, new JSONArray());
                months.get(month).put(new JSONObject().put("wifi_id", device.getString("id"))
                        .put("kwh", bill.getDouble("kwh")).put("cost", bill.getDouble("cost")));
            }
        }
        if (months.isEmpty()) return "No billing";
        JSONArray reply = new JSONArray();
        for (Map.Entry<String, JSONArray> month : months.entrySet()) {
            reply.put(new JSONObject().put(month.getKey(), month.getValue()));
        }
        return reply.toString();
    }
}
