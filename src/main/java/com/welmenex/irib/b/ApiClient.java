/*
 * Turns an API path and parameter map into a cached POST on the request queue shared through
 * RequestManager. requestApi builds the URL, adds the app version, flavor and optional exportable
 * flag to the parameters, derives a cache key from the URL plus parameters, and hands everything
 * to addRequest.
 */
package com.welmenex.irib.b;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.welmenex.irib.App;

import ir.yrajabi.AppConfig;

import java.util.Map;

/**
 * Every call is sent as a POST to the fixed URL template, with the path plus ".json" filled in.
 */
final class ApiClient extends RequestManager {
    private static ApiClient instance;

    private ApiClient(Context context) {
        super(context, true);
    }

    /**
     * Later calls ignore their context; the first one only supplies the cache directory read by
     * the RequestManager constructor.
     */
    public static synchronized ApiClient getApiClient(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public final void requestApi(String path, Map<String, String> params, String tag,
                                 boolean shouldCache, int minutes, Response.Listener<String> listener,
                                 Response.ErrorListener errListener) {
        String apiUrl = AppConfig.apiUrl(String.format("https://tvapi.example/api/%s.json", path));
        // These entries are written into the caller's own map, so a map reused for another call
        // already carries them.
        params.put("versioncode", String.valueOf(App.getVersionCode()));
        params.put("flavor", "northwind");

        if (AppConfig.exportable) {
            params.put("exportable", "1");
        }

        // Because the parameters travel in the POST body, the URL alone would be the same for
        // every call to one path; appending each key=value in the map's iteration order, with no
        // separator, gives each parameter set its own cache entry.
        String cacheKey = apiUrl;
        for (Map.Entry<String, String> entry : params.entrySet())
            cacheKey += entry.getKey() + "=" + entry.getValue();

        super.addRequest(Request.Method.POST, apiUrl, params, tag, shouldCache, cacheKey,
                minutes, listener, errListener);
    }
}
