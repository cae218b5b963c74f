/*
 * Owns the single Volley request queue, backed by a disk cache, that API calls use. addRequest
 * wraps each call in a CachingRequest, which posts the parameters and stores replies under a
 * caller-chosen cache key. The cache lifetime is set in minutes rather than by HTTP headers. The
 * queue is created lazily by getOrCreateQueue(true) and kept in a static field, so the shared
 * instance and ApiClient work on the same queue and cache.
 */
package com.welmenex.irib.b;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.Map;

public class RequestManager {
    /**
     * Shared by getInstance and getInstanceWithoutQueue: whichever runs first decides whether the
     * instance was built with createQueue true or false.
     */
    private static RequestManager instance;
    public File cacheDir;
    // One queue for every instance, ApiClient's too, so that cancelRequests and clearCache reach
    // the requests ApiClient sends.
    private static RequestQueue queue;

    public RequestManager(Context context, boolean createQueue) {
        cacheDir = context.getCacheDir();
        // With createQueue false and no queue yet, this leaves the static queue null until a later
        // getOrCreateQueue(true).
        queue = getOrCreateQueue(createQueue);
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context, true);
        }
        return instance;
    }

    public static synchronized RequestManager getInstanceWithoutQueue(Context context) {
        if (instance == null) {
            instance = new RequestManager(context, false);
        }
        return instance;
    }

    final RequestQueue getOrCreateQueue(boolean createQueue) {
        if (queue == null && createQueue) {
            // 10 * 1024 * 1024 gives a 10,485,760-byte disk cache, placed in the cache directory
            // of whichever instance creates the queue first.
            DiskBasedCache cache = new DiskBasedCache(cacheDir, 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            queue = new RequestQueue(cache, network);
            queue.start();
        }

        return queue;
    }

    public final void addRequest(int method, String url, Map<String, String> params, String tag,
                                 boolean shouldCache, String cacheKey, int minutes, Response.Listener<String> listener,
                                 Response.ErrorListener errListener) {
        // getCacheKey() reports the cache key; the caller's tag is the request's own tag.
        CachingRequest request = new CachingRequest(method, url, params, cacheKey, minutes,
                listener, errListener);
        request.setTag(tag);
        // Each attempt waits up to 10000 ms; the retry count and backoff keep Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // drop the cached copy so the response is fetched again
        if (!shouldCache) {
            getOrCreateQueue(true).getCache().remove(cacheKey);
        }

        getOrCreateQueue(true).add(request);
    }

    /**
     * Replaces Volley's header-based cache policy: entry lifetimes come only from the minutes the
     * caller passed.
     */
    final class CachingRequest extends StringRequest {
        Map<String, String> params;
        long cacheMinutes;
        String cacheKey;

        public CachingRequest(int method, String url, Map<String, String> params,
                              String cacheKey, long cacheMinutes,
                              Response.Listener<String> listener, Response.ErrorListener errListener) {
            super(method, url, listener, errListener);
            this.params = params;
            this.cacheMinutes = cacheMinutes;
            this.cacheKey = cacheKey;
        }

        @Override
        protected final Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                // The bytes are decoded with the platform default charset, not any charset named
                // in the response headers.
                String jsonString = new String(response.data);

                long now = System.currentTimeMillis();
                // For example, 5 minutes gives softTtl now + 300,000 ms and ttl now + 600,000 ms.
                // Between the two, Volley serves the cached copy and refreshes it from the
                // network; after ttl it fetches first.
                long cacheTime = cacheMinutes;

                // Build a cache entry from the response headers.
                Map<String, String> responseHeaders = response.headers;

                // Stays 0 when the response has no Date header.
                long serverDate = 0;

                String dateHeader = responseHeaders.get("Date");
                if (dateHeader != null) {
                    serverDate = HttpHeaderParser.parseDateAsEpoch(dateHeader);
                }

                String serverEtag = responseHeaders.get("ETag");

                Cache.Entry entry = new Cache
                        .Entry();
                entry.data = response.data;
                entry.etag = serverEtag;

                // expires after the given minutes
                entry.softTtl = now + cacheTime * 60L * 1000L;

                // expires after twice the given minutes
                entry.ttl = now + cacheTime * 2L * 60L * 1000L;
                entry.serverDate = serverDate;
                entry.responseHeaders = responseHeaders;

                return Response.success(jsonString, entry);

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building the entry reaches the error listener as a plain
                // VolleyError, not a NoConnectionError.
                return Response.error(new VolleyError("Error parsing network response"));
            }
        }

        @Override
        public final String getCacheKey() {
            // Used both for cache lookups and for the remove in addRequest, so the two refer to
            // the same entry.
            return cacheKey;
        }

        @Override
        protected final Map<String, String> getParams() {
            // StringRequest sends these as the form-encoded POST body.
            return params;
        }
    }
}
