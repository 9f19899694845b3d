/*
 * Stand-in for the app's server (see StubServer): accounts. Logging in, registering, verifying a
 * phone number, a lost password, changing the password and the profile. The text messages a real
 * server would send (verification codes, new passwords) are not sent: they are kept in the
 * user's state ("code", "password"), where a test reads them.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;

final class AccountPages {
    private static final String[] PROFILE = {"firstname", "lastname", "aliasname", "country", "province", "district",
            "subdistrict", "address", "zip", "phonenumber", "email"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountPages() {
    }

    static void register(Map<String, StubServer.Page> pages) {
        pages.put("Login", AccountPages::login);
        pages.put("Register", AccountPages::registerUser);
        pages.put("SendCode", AccountPages::sendCode);
        pages.put("Verification", AccountPages::verification);
        pages.put("LostPassword", AccountPages::lostPassword);
        pages.put("ChangePassword", AccountPages::changePassword);
        pages.put("Profile", AccountPages::profile);
        pages.put("UpdateProfile", AccountPages::updateProfile);
        pages.put("CheckPassword", AccountPages::checkPassword);
        pages.put("CountryCodeList", p -> StubServer.list("country_codes").toString());
    }

    private static String random(String alphabet, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return text.toString();
    }

    /** username, password: the 16-character api key, then whether the user may go on. */
    private static String login(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.find("users", "username", String.valueOf(p.get("username")));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return "Invalid Username or Password Please Try Again";
        }
        return user.getString("apikey") + (user.getBoolean("verified") ? "Permission Granted" : "Need Verification");
    }

    /** POST username, password, firstname, lastname, email, phonenumber: an unverified user. */
    private static String registerUser(Map<String, String> p) throws JSONException {
        if (StubServer.find("users", "username", String.valueOf(p.get("username"))) != null) {
            return "Username has been registered";
        }
        JSONObject user = new JSONObject().put("username", p.get("username")).put("password", p.get("password"))
                .put("apikey", random("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 16)).put("verified", false)
                .put("mobile_auth", 0).put("email_auth", 0);
        for (String field : PROFILE) user.put(field, p.containsKey(field) ? p.get(field) : "");
        StubServer.list("users").put(user);
        return "Registration is success";
    }

    /** POST api_key, phonenumber: a code for that number, kept as the user's "code". */
    private static String sendCode(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        user.put("phonenumber", p.get("phonenumber")).put("code", random("0123456789", 6));
        return "Verification code has been sent";
    }

    /** POST api_key, code: the user and the phone number are verified when it is the code sent. */
    private static String verification(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        if (!user.has("code") || !user.getString("code").equals(p.get("code"))) return "Verification code is invalid";
        user.remove("code");
        user.put("verified", true).put("mobile_auth", 1);
        return "Verification is success";
    }

    /** POST username, phonenumber: a new password, when the number is the user's. */
    private static String lostPassword(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.find("users", "username", String.valueOf(p.get("username")));
        if (user == null || !user.getString("phonenumber").equals(p.get("phonenumber"))) {
            return "Username and phone number do not match";
        }
        user.put("password", random("abcdefghijkmnpqrstuvwxyz23456789", 8));
        return "New password has been sent";
    }

    /** api_key, oldpassword, newpassword. */
    private static String changePassword(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        if (!user.getString("password").equals(p.get("oldpassword"))) return "Old Password is Not Match";
        user.put("password", p.get("newpassword"));
        return "Password has been changed";
    }

    /** POST api_key: the user's profile. */
    private static String profile(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        JSONObject reply = new JSONObject().put("username", user.getString("username"));
        for (String field : PROFILE) reply.put(field, user.optString(field));
        return reply.put("mobile_auth", user.optInt("mobile_auth")).put("email_auth", user.optInt("email_auth")).toString();
    }

    /** POST api_key and the profile's fields; a changed phone number or email is no longer verified. */
    private static String updateProfile(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        if (!user.optString("phonenumber").equals(p.get("phonenumber"))) user.put("mobile_auth", 0);
        if (!user.optString("email").equals(p.get("email"))) user.put("email_auth", 0);
        for (String field : PROFILE) {
            if (p.containsKey(field)) user.put(field, p.get(field));
        }
        return "Profile has been updated";
    }

    /** POST api_key, password. */
    private static String checkPassword(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        return user.getString("password").equals(p.get("password")) ? "Password is valid" : "Password is invalid";
    }
}
