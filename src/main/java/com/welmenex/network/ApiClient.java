/*
 * One shared client built on the application context, so it never holds an activity; request
 * formats the URL, passes it through AppConfig.apiUrl and posts it.
 */
package com.welmenex.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.welmenex.irib.b.RequestManager;

import ir.yrajabi.AppConfig;

import java.util.Map;

/** Posts the services library's requests on the app's one Volley queue (RequestManager's). */
public final class ApiClient extends RequestManager {
    private static ApiClient instance;

    private ApiClient(Context context) {
        super(context, true);
    }

    /**
     * synchronized so that two threads calling at the same time for the first time cannot create
     * two clients.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /** Posts params to the URL urlFormat with the path filled in, uncached. */
    public void request(String urlFormat, String path, Map<String, String> params, String tag,
                        Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Example: urlFormat "message/%s" with path "get" gives "message/get", and then apiUrl may
        // swap its scheme and host.
        String url = AppConfig.apiUrl(String.format(urlFormat, path));
        addRequest(Request.Method.POST, url, params, tag, false, url + params, 0, listener, errorListener);
    }
}
