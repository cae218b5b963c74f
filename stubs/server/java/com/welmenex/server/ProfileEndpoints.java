/*
 * Keeps users in the in-memory users data and answers the profile requests. login checks the
 * mobile and password, stores a fresh random UUID as the user's token and returns a few of the
 * user's fields. signedIn wraps endpoints so that each call looks the token up under the server's
 * lock and answers needlogin when the token is empty or unknown. A new user gets the list length
 * plus one as uid and a credit of 0. logout removes the token, so later calls with it fail.
 * forgotpass only checks that the mobile exists and sends nothing.
 */
package com.welmenex.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * A plain sign-in stand-in: the profile endpoints over the users of data/users.json, kept in memory
 * with the ones registered since. Login gives a user a new "token"; the endpoints that need a
 * signed-in user take it as the parameter "token" and answer needlogin without a valid one.
 */
final class ProfileEndpoints {
    private interface UserEndpoint {
        JSONObject answer(JSONObject user, ApiServer.Request request) throws JSONException;
    }

    private ProfileEndpoints() {
    }

    static void register(ApiServer server) {
        server.register("register", request -> register(server, request));
        server.register("login", request -> login(server, request));
        server.register("login2", request -> login(server, request));
        server.register("forgotpass", request -> user(server, "mobile", request.param("mobile")) == null
                ? ApiServer.status(false, "This mobile is not registered")
                : ApiServer.status(true, "A new password was sent to your mobile"));
        signedIn(server, "getprofile", (user, request) -> ApiServer.status(true, null).put("user", profile(user)));
        signedIn(server, "changepass", ProfileEndpoints::changePassword);
        signedIn(server, "editprofile", (user, request) -> {
            for (String key : new String[]{"name", "email", "gender"}) {
                if (!request.param(key).isEmpty()) user.put(key, request.param(key));
            }
            return ApiServer.status(true, "Profile saved").put("user", profile(user));
        });
        signedIn(server, "logout", (user, request) -> {
            user.remove("token");
            return ApiServer.status(true, null);
        });
    }

    /** The user whose token the request sends, or null. */
    static JSONObject user(ApiServer server, ApiServer.Request request) throws JSONException {
        return request.param("token").isEmpty() ? null : user(server, "token", request.param("token"));
    }

    static JSONObject needLogin() throws JSONException {
        return ApiServer.status(false, "Please log in again").put("needlogin", true);
    }

    private static void signedIn(ApiServer server, String name, UserEndpoint endpoint) {
        server.register(name, request -> {
            synchronized (server) {
                JSONObject user = user(server, request);
                return user == null ? needLogin() : endpoint.answer(user, request);
            }
        });
    }

    private static JSONArray users(ApiServer server) throws JSONException {
        return server.data("users").getJSONArray("users");
    }

    private static JSONObject user(ApiServer server, String key, String value) throws JSONException {
        JSONArray users = users(server);
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString(key).equals(value)) return users.getJSONObject(i);
        }
        return null;
    }

    /** name, mobile, password, email, gender. */
    private static JSONObject register(ApiServer server, ApiServer.Request request) throws JSONException {
        synchronized (server) {
            if (request.param("mobile").isEmpty() || request.param("password").isEmpty()) {
                return ApiServer.status(false, "Enter your mobile and a password");
            }
            if (user(server, "mobile", request.param("mobile")) != null) {
                return ApiServer.status(false, "This mobile is already registered");
            }
            JSONObject user = new JSONObject().put("uid", String.valueOf(users(server).length() + 1)).put("credit", 0);
            for (String key : new String[]{"name", "mobile", "password", "email", "gender"}) {
                user.put(key, request.param(key));
            }
            users(server).put(user);
            return ApiServer.status(true, "Registered");
        }
    }

    /** mobile, password: {"status":true,"user":{"uid","token","name","credit","gender"}}. */
    private static JSONObject login(ApiServer server, ApiServer.Request request) throws JSONException {
        synchronized (server) {
            if (request.param("mobile").isEmpty()) return ApiServer.status(false, "Enter your mobile");
            JSONObject user = user(server, "mobile", request.param("mobile"));
            if (user == null || !user.getString("password").equals(request.param("password"))) {
                return ApiServer.status(false, "Wrong mobile or password");
            }
            user.put("token", UUID.randomUUID().toString());
            return ApiServer.status(true, null).put("user", session(user));
        }
    }

    /** password (the present one), newpassword. */
    private static JSONObject changePassword(JSONObject user, ApiServer.Request request) throws JSONException {
        if (!user.getString("password").equals(request.param("password"))) {
            return ApiServer.status(false, "Wrong password");
        }
        if (request.param("newpassword").isEmpty()) return ApiServer.status(false, "Enter a new password");
        user.put("password", request.param("newpassword"));
        return ApiServer.status(true, "Password changed");
    }

    private static JSONObject session(JSONObject user) throws JSONException {
        JSONObject session = new JSONObject();
        for (String key : new String[]{"uid", "token", "name", "credit", "gender"}) {
            session.put(key, user.opt(key));
        }
        return session;
    }

    private static JSONObject profile(JSONObject user) throws JSONException {
        return session(user).put("mobile", user.get("mobile")).put("email", user.opt("email"));
    }
}
