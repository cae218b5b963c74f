/*
 * Adds the session's user id and token to the caller's map itself, which is then returned.
 */
package com.welmenex.irib.profile;

import android.content.Context;

import java.util.Map;

/** The parameters of a request to the API, with the signed-in user's id and token added. */
public class RequestParams {

    public static Map<String, String> create(Context context, Map<String, String> params) {
        UserSession session = UserSession.getSession(context);
        // When logged out the map comes back unchanged; when logged in, existing user and token
        // keys are overwritten.
        if (session.isLoggedIn()) {
            params.put("user", session.getUser());
            params.put("token", session.getToken());
        }
        return params;
    }
}
