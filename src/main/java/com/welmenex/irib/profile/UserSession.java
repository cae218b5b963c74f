/*
 * Keeps the logged-in user in the private preferences file user_session and starts the login post.
 * A login answer goes to saveSession, which writes the user's fields; the instance getters read
 * them back and logout clears them all. Every getSession call makes a new wrapper over the same
 * preferences, so all instances see the same values.
 */
package com.welmenex.irib.profile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user, as the server's login answer gives it, kept in the app's preferences.
 * Every part of the app reads the session through this class.
 */
public class UserSession {
    private static final String PREFS = "user_session";
    private final SharedPreferences prefs;

    private UserSession(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static UserSession getSession(Context context) {
        return new UserSession(context);
    }

    /** Posts mobile, password and the installation key to login (FormPostTask code 1). */
    public static void login(Activity activity, ResponseListener listener, String mobile, String password,
                             String key, boolean showProgress) {
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("mobile", mobile));
        data.add(new BasicNameValuePair("password", password));
        data.add(new BasicNameValuePair("key", key));
        // The answer reaches listener under operation code 1, which its callbacks use to tell
        // login from other posts.
        new FormPostTask(activity, data, 1, listener, showProgress).execute(new String[0]);
    }

    /** Stores the "user" object of a login answer: uid, token, name, credit and gender. */
    public static void saveSession(Context context, JSONObject result) throws JSONException {
        // uid and token are required: if either, or the user object, is missing, a JSONException
        // is thrown before apply, so nothing is stored; the other fields fall back to "" or a
        // credit of 0.
        JSONObject user = result.getJSONObject("user");
        getSession(context).prefs.edit()
                .putString("uid", user.getString("uid"))
                .putString("token", user.getString("token"))
                .putString("name", user.optString("name"))
                .putInt("credit", user.optInt("credit"))
                .putString("gender", user.optString("gender"))
                .apply();
    }

    public static void logout(Context context) {
        // Clearing removes the token key too, so isLoggedIn turns false.
        getSession(context).prefs.edit().clear().apply();
    }

    /** The user's id, or "" when nobody is logged in. */
    public static String getUserId(Context context) {
        return getSession(context).getUser();
    }

    public boolean isLoggedIn() {
        // The key's presence decides, not its value: a stored empty token still counts as logged
        // in.
        return prefs.contains("token");
    }

    public String getUser() {
        return prefs.getString("uid", "");
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public String getName() {
        return prefs.getString("name", "");
    }

    public int getCredit() {
        return prefs.getInt("credit", 0);
    }

    public boolean isMale() {
        // A missing gender or any other value makes both isMale and isFemale false.
        return "male".equals(prefs.getString("gender", ""));
    }

    public boolean isFemale() {
        return "female".equals(prefs.getString("gender", ""));
    }
}
