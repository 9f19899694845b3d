/*
 * Stand-in for the app's server (see StubServer): the pages of a user's devices, their readings,
 * tolerances, history of resets and monthly bills.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class DevicePages {
    private DevicePages() {
    }

    static void register(Map<String, StubServer.Page> pages) {
        pages.put("GetAmpsTolerance", p -> tolerance(p, new String[]{""}));
        pages.put("GetAmps3Tolerance", p -> tolerance(p, new String[]{"R", "S", "T"}));
        pages.put("GetAmpsData", DevicePages::readings);
        pages.put("GetAmps3Data", DevicePages::readings);
        pages.put("History", DevicePages::history);
        pages.put("DeleteHistory", DevicePages::deleteHistory);
        pages.put("Billing", DevicePages::billing);
        pages.put("ListDevice", DevicePages::listDevice);
        pages.put("GetData", DevicePages::getData);
        pages.put("UpdateData", DevicePages::updateData);
        pages.put("AddDevice", DevicePages::addDevice);
        pages.put("RemoveDevice", DevicePages::removeDevice);
        pages.put("UpdateSetting", DevicePages::updateSetting);
        pages.put("ResetData", DevicePages::resetData);
        pages.put("InfraRed", DevicePages::infraRed);
    }

    /** The device with that id that the request's user owns, or null. */
    static JSONObject device(Map<String, String> p, String id) throws JSONException {
        JSONObject device = StubServer.find("devices", "id", String.valueOf(id));
        return device != null && device.getString("owner").equals(p.get("api_key")) ? device : null;
    }

    private static final String[] READINGS = {"amps", "volt", "power", "freq"};

    /** api_key: "No Device", or each of the user's devices with its latest readings. */
    private static String updateData(Map<String, String> p) throws JSONException {
        JSONArray reply = new JSONArray();
        JSONArray devices = StubServer.list("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (!device.getString("owner").equals(p.get("api_key"))) continue;
            JSONObject row = new JSONObject();
            for (String key : new String[]{"id", "phase", "remark", "period", "total", "setting", "temperature", "online"}) {
                if (device.has(key)) row.put(key, device.get(key));
            }
            String[] phases = device.getInt("phase") == 0 ? new String[]{""} : new String[]{"R", "S", "T"};
            for (String reading : READINGS) {
                for (String phase : phases) row.put(reading + phase, device.optDouble(reading + phase, 0));
            }
            reply.put(row);
        }
        return reply.length() == 0 ? "No Device" : reply.toString();
    }

    /** api_key, id, phase, optional remark and type: a new device of the user, offline. */
    private static String addDevice(Map<String, String> p) throws JSONException {
        if (StubServer.user(p) == null) return "Invalid api key";
        if (StubServer.find("devices", "id", String.valueOf(p.get("id"))) != null) return "Device has been registered";
        JSONObject device = new JSONObject().put("id", p.get("id")).put("owner", p.get("api_key"))
                .put("phase", Integer.parseInt(String.valueOf(p.get("phase")))).put("setting", 3600000)
                .put("period", 0).put("total", 0).put("temperature", 0).put("online", false)
                .put("top_tolerance", 240).put("bot_tolerance", 200).put("top_amps", 10).put("bot_amps", 0)
                .put("readings", new JSONArray()).put("history", new JSONArray()).put("billing", new JSONArray());
        for (String key : new String[]{"remark", "type"}) {
            if (p.containsKey(key)) device.put(key, p.get(key));
        }
        StubServer.list("devices").put(device);
        return "Device registration is success";
    }

    /** api_key, idJson: the ids of the user's devices to remove. */
    private static String removeDevice(Map<String, String> p) throws JSONException {
        JSONArray ids = new JSONArray(String.valueOf(p.get("idJson")));
        JSONArray devices = StubServer.list("devices");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject device = device(p, ids.getString(i));
            for (int d = devices.length() - 1; d >= 0; d--) {
                if (devices.get(d) == device) devices.remove(d);
            }
        }
        return "Device has been deleted";
    }

    /** api_key, id: the device's settings. */
    private static String getData(Map<String, String> p) throws JSONException {
        JSONObject device = device(p, p.get("id"));
        if (device == null) return "No Device";
        JSONObject reply = new JSONObject().put("id", device.getString("id")).put("setting", device.getLong("setting"))
                .put("top_tolerance", device.getDouble("top_tolerance")).put("bot_tolerance", device.getDouble("bot_tolerance"));
        if (device.has("remark")) reply.put("remark", device.getString("remark"));
        if (device.has("type")) reply.put("type", device.getString("type"));
        return reply.toString();
    }

    /**
     * api_key, id, setting (seconds), top_tolerance, bot_tolerance, optional remark and type, and
     * the remote's signal timings (header_mark ... struct_stop), which the device is given.
     */
    private static String updateSetting(Map<String, String> p) throws JSONException {
        JSONObject device = device(p, p.get("id"));
        if (device == null) return "No Device";
        device.put("setting", Long.parseLong(String.valueOf(p.get("setting"))))
                .put("top_tolerance", Double.parseDouble(String.valueOf(p.get("top_tolerance"))))
                .put("bot_tolerance", Double.parseDouble(String.valueOf(p.get("bot_tolerance"))));
        for (String key : new String[]{"remark", "type"}) {
            if (p.containsKey(key)) device.put(key, p.get(key));
        }
        JSONObject timing = new JSONObject();
        for (String key : new String[]{"header_mark", "header_space", "bit_mark", "one_space", "zero_space",
                "offset_space", "delay_space", "struct_mark", "struct_space", "struct_stop"}) {
            timing.put(key, Integer.parseInt(String.valueOf(p.get(key))));
        }
        device.put("ir_timing", timing);
        return "Update setting is success";
    }

    /**
     * api_key, id, and either password (a total reset, if it is the user's) or optional service
     * and job (a period reset, kept in the history with the hours it ends).
     */
    private static String resetData(Map<String, String> p) throws JSONException {
        JSONObject device = device(p, p.get("id"));
        if (device == null) return "No Device";
        if (p.containsKey("password")) {
            if (!StubServer.user(p).getString("password").equals(p.get("password"))) {
                return "Password is invalid, total reset is failed";
            }
            device.put("total", 0).put("period", 0);
            return "Total reset is success";
        }
        JSONObject record = new JSONObject()
                .put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()))
                .put("period", device.getLong("period"));
        if (p.containsKey("service")) record.put("service", p.get("service"));
        if (p.containsKey("job")) record.put("job", p.get("job"));
        device.getJSONArray("history").put(record);
        device.put("period", 0);
        return "Period reset is success";
    }

    /** api_key, id, pattern, data: the frame the device is to send, recorded for it. */
    private static String infraRed(Map<String, String> p) throws JSONException {
        JSONObject device = device(p, p.get("id"));
        if (device == null) return "No Device";
        device.put("infra_red", new JSONObject().put("pattern", p.get("pattern")).put("data", p.get("data")));
        return "Infra red is sent";
    }

    /**
     * api_key: the user's devices as a JSON array of id and phase; with api_service, see
     * ServicePages.listDevice.
     */
    private static String listDevice(Map<String, String> p) throws JSONException {
        if (p.containsKey("api_service")) return ServicePages.listDevice(p);
        JSONArray reply = new JSONArray();
        JSONArray devices = StubServer.list("devices");
        for (int i = 0; i < devices.length(); i++) {
            JSONObject device = devices.getJSONObject(i);
            if (device.getString("owner").equals(p.get("api_key"))) {
                reply.put(new JSONObject().put("id", device.getString("id")).put("phase", device.getInt("phase")));
            }
        }
        return reply.toString();
    }

    /** api_key, wifi_id: the tolerance lines, one set for each phase name. */
    private static String tolerance(Map<String, String> p, String[] phases) throws JSONException {
        JSONObject device = device(p, p.get("wifi_id"));
        if (device == null) return "No Device";
        JSONObject reply = new JSONObject();
        for (String phase : phases) {
            reply.put("topAmps" + phase + "Tolerance", device.getDouble("top_amps"))
                    .put("botAmps" + phase + "Tolerance", device.getDouble("bot_amps"))
                    .put("topVolt" + phase + "Tolerance", device.getDouble("top_tolerance"))
                    .put("botVolt" + phase + "Tolerance", device.getDouble("bot_tolerance"));
        }
        return reply.toString();
    }

    /** api_key, wifi_id: the days of readings, oldest first. */
    private static String readings(Map<String, String> p) throws JSONException {
        JSONObject device = device(p, p.get("wifi_id"));
        return device == null ? "No Device" : device.getJSONArray("readings").toString();
    }

    /** api_key, id: "No history", or the resets. */
    private static String history(Map<String, String> p) throws JSONException {
        JSONObject device = device(p, p.get("id"));
        if (device == null || device.getJSONArray("history").length() == 0) return "No history";
        return device.getJSONArray("history").toString();
    }

    /** api_key, jsonObject: {deviceId: [time, ...]}, the resets to delete. */
    private static String deleteHistory(Map<String, String> p) throws JSONException {
        JSONObject request = new JSONObject(String.valueOf(p.get("jsonObject")));
        for (java.util.Iterator<String> ids = request.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject device = device(p, id);
            if (device == null) return "No Device";
            JSONArray times = request.getJSONArray(id);
            JSONArray history = device.getJSONArray("history");
            for (int t = 0; t < times.length(); t++) {
                for (int i = history.length() - 1; i >= 0; i--) {
                    if (history.getJSONObject(i).getString("time").equals(times.getString(t))) history.remove(i);
                }
            }
        }
        return "History has been deleted";
    }

    /** api_key, id: "No billing", or the device's months; api_key, address: see AddressPages. */
    private static String billing(Map<String, String> p) throws JSONException {
        if (p.containsKey("address")) return AddressPages.billing(p);
        JSONObject device = device(p, p.get("id"));
        if (device == null || device.getJSONArray("billing").length() == 0) return "No billing";
        return device.getJSONArray("billing").toString();
    }
}
