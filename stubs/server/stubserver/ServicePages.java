/*
 * Stand-in for the app's server (see StubServer): the service offices, which a user saves or
 * blocks, and what each saved office may see of the user's: addresses, devices (which ones), and
 * history. A user's ties to the offices are kept under "services" in the user, by office api key.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

final class ServicePages {
    private ServicePages() {
    }

    static void register(Map<String, StubServer.Page> pages) {
        pages.put("ServiceList", p -> offices(p, new String[0]));
        pages.put("FindCountry", p -> offices(p, new String[]{"country"}));
        pages.put("FindProvince", p -> offices(p, new String[]{"country", "province"}));
        pages.put("FindDistrict", p -> offices(p, new String[]{"country", "province", "district"}));
        pages.put("FindSubDistrict", p -> offices(p, new String[]{"country", "province", "district", "subdistrict"}));
        pages.put("SwitchSaved", p -> switchOne(p, "saved", "Saved to Service List", "Remove from Service List"));
        pages.put("SwitchBlocked", p -> switchOne(p, "blocked", "Service is blocked", "Remove from Block List"));
        pages.put("SwitchAllSaved", p -> switchAll(p, "saved", "Saved All to Service List", "Remove All from Service List"));
        pages.put("SwitchAllBlocked", p -> switchAll(p, "blocked", "All Services are blocked", "Remove All from Block List"));
        pages.put("SavedServiceList", ServicePages::savedServiceList);
        pages.put("PermissionList", ServicePages::permissionList);
        pages.put("UpdatePermission", ServicePages::updatePermission);
        pages.put("UpdateDevicePermission", ServicePages::updateDevicePermission);
        pages.put("OptionPermission", ServicePages::optionPermission);
    }

    /** The user's tie to an office, made (neither saved nor blocked, seeing nothing) if new. */
    private static JSONObject tie(JSONObject user, String office) throws JSONException {
        if (!user.has("services")) user.put("services", new JSONObject());
        JSONObject services = user.getJSONObject("services");
        if (!services.has(office)) {
            services.put(office, new JSONObject().put("saved", false).put("blocked", false).put("address", 0)
                    .put("device", 0).put("history", 0).put("devices", new JSONArray()));
        }
        return services.getJSONObject(office);
    }

    /** api_key and the area fields named: the offices there, or "No Service". */
    private static String offices(Map<String, String> p, String[] fields) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        JSONArray reply = new JSONArray();
        JSONArray offices = StubServer.list("offices");
        next:
        for (int i = 0; i < offices.length(); i++) {
            JSONObject office = offices.getJSONObject(i);
            for (String field : fields) {
                if (!office.getString(field).equalsIgnoreCase(String.valueOf(p.get(field)))) continue next;
            }
            JSONObject tie = tie(user, office.getString("apikey"));
            reply.put(new JSONObject().put("office", office.getString("office")).put("apikey", office.getString("apikey"))
                    .put("country", office.getString("country")).put("province", office.getString("province"))
                    .put("district", office.getString("district")).put("subdistrict", office.getString("subdistrict"))
                    .put("saved", tie.getBoolean("saved")).put("blocked", tie.getBoolean("blocked")));
        }
        return reply.length() == 0 ? "No Service" : reply.toString();
    }

    /** Saving an office takes it off the block list, and blocking it unsaves it. */
    private static void set(JSONObject user, String office, String flag, boolean on) throws JSONException {
        JSONObject tie = tie(user, office);
        tie.put(flag, on);
        if (on) tie.put(flag.equals("saved") ? "blocked" : "saved", false);
    }

    /** api_key, api_key_service, saved or blocked ("true"/"false"). */
    private static String switchOne(Map<String, String> p, String flag, String onReply, String offReply)
            throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        boolean on = Boolean.parseBoolean(p.get(flag));
        set(user, String.valueOf(p.get("api_key_service")), flag, on);
        return on ? onReply : offReply;
    }

    /** api_key, json (the offices' api keys), saved or blocked. */
    private static String switchAll(Map<String, String> p, String flag, String onReply, String offReply)
            throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        boolean on = Boolean.parseBoolean(p.get(flag));
        JSONArray keys = new JSONArray(String.valueOf(p.get("json")));
        for (int i = 0; i < keys.length(); i++) set(user, keys.getString(i), flag, on);
        return on ? onReply : offReply;
    }

    /** The ids of the request user's devices. */
    private static JSONArray deviceIds(Map<String, String> p) throws JSONException {
        JSONArray ids = new JSONArray();
        JSONArray devices = StubServer.list("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("owner").equals(p.get("api_key"))) {
                ids.put(devices.getJSONObject(i).getString("id"));
            }
        }
        return ids;
    }

    /** api_key: the saved offices with what each may see, or "No Service". */
    private static String savedServiceList(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        int numWifi = deviceIds(p).length();
        JSONArray reply = new JSONArray();
        JSONArray offices = StubServer.list("offices");
        for (int i = 0; i < offices.length(); i++) {
            JSONObject office = new JSONObject(offices.getJSONObject(i).toString());
            JSONObject tie = tie(user, office.getString("apikey"));
            if (!tie.getBoolean("saved")) continue;
            reply.put(office.put("addressPermission", tie.getInt("address") == 1)
                    .put("devicePermission", tie.getInt("device") == 1)
                    .put("historyPermission", tie.getInt("history") == 1)
                    .put("numWifi", numWifi).put("numDevice", tie.getJSONArray("devices").length()));
        }
        return reply.length() == 0 ? "No Service" : reply.toString();
    }

    /** api_key, api_service: the office's permissions as 0 or 1. */
    private static String permissionList(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        JSONObject tie = tie(user, String.valueOf(p.get("api_service")));
        return new JSONObject().put("api_key", p.get("api_service")).put("device", tie.getInt("device"))
                .put("address", tie.getInt("address")).put("history", tie.getInt("history")).toString();
    }

    /** api_key, api_service, address, device, history ("true"/"false"): the stored permissions. */
    private static String updatePermission(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        JSONObject tie = tie(user, String.valueOf(p.get("api_service")));
        for (String permission : new String[]{"address", "device", "history"}) {
            tie.put(permission, Boolean.parseBoolean(p.get(permission)) ? 1 : 0);
        }
        if (tie.getInt("device") == 0) tie.put("devices", new JSONArray());
        return new JSONObject().put("device", tie.getInt("device")).put("address", tie.getInt("address"))
                .put("history", tie.getInt("history")).toString();
    }

    /**
     * api_key, api_service: {office: [{deviceId: 0 or 1, "phase": phase}, ...]}, whether the office
     * sees each of the user's devices.
     */
    static String listDevice(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        String office = String.valueOf(p.get("api_service"));
        JSONArray seen = tie(user, office).getJSONArray("devices");
        JSONArray rows = new JSONArray();
        JSONArray devices = StubServer.list("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (!device.getString("owner").equals(p.get("api_key"))) continue;
            boolean sees = false;
            for (int s = 0; s < seen.length(); s++) sees |= seen.getString(s).equals(device.getString("id"));
            rows.put(new JSONObject().put(device.getString("id"), sees ? 1 : 0).put("phase", device.getInt("phase")));
        }
        return new JSONObject().put(office, rows).toString();
    }

    /** api_key, api_service, dataJson {deviceId: 0 or 1}: the count of devices the office sees. */
    private static String updateDevicePermission(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        JSONObject tie = tie(user, String.valueOf(p.get("api_service")));
        JSONObject data = new JSONObject(String.valueOf(p.get("dataJson")));
        JSONArray mine = deviceIds(p);
        JSONArray seen = new JSONArray();
        for (Iterator<String> ids = data.keys(); ids.hasNext(); ) {
            String id = ids.next();
            for (int m = 0; m < mine.length(); m++) {
                if (mine.getString(m).equals(id) && data.getInt(id) == 1) seen.put(id);
            }
        }
        tie.put("devices", seen);
        return String.valueOf(seen.length());
    }

    /** api_key, option: one permission (or none, or all) for every saved office; the option back. */
    private static String optionPermission(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        String option = String.valueOf(p.get("option"));
        if (!option.matches("none|address|devices|history|all_permissions")) return "Invalid option";
        JSONArray offices = StubServer.list("offices");
        for (int i = 0; i < offices.length(); i++) {
            JSONObject tie = tie(user, offices.getJSONObject(i).getString("apikey"));
            if (!tie.getBoolean("saved")) continue;
            boolean all = option.equals("all_permissions");
            if (option.equals("none")) {
                tie.put("address", 0).put("device", 0).put("history", 0).put("devices", new JSONArray());
            }
            if (all || option.equals("address")) tie.put("address", 1);
            if (all || option.equals("history")) tie.put("history", 1);
            if (all || option.equals("devices")) tie.put("device", 1).put("devices", deviceIds(p));
        }
        return option;
    }
}
