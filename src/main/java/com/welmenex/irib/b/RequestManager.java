package com.welmenex.irib.b;

import android.content.Context;

import com.android.a.a.j;
import com.android.a.a.l;
import com.android.a.k;
import com.android.a.n;
import com.android.a.o;
import com.android.a.t;

import java.io.File;
import java.util.Map;

/**
 * Whichever of getInstance or getInstanceWithoutQueue runs first creates the single instance.
 * Later calls return it and ignore their own queue flag.
 */
public class RequestManager {
    private static RequestManager instance;
    public File cacheDir;
    private n queue;

    public RequestManager(Context context, boolean createQueue) {
        cacheDir = context.getCacheDir();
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

    /**
     * Returns null only while no queue exists and createQueue is false. The disk cache gets 10 *
     * 1024 * 1024 = 10,485,760 bytes in the app cache directory.
     */
    final n getOrCreateQueue(boolean createQueue) {
        if (queue == null && createQueue) {
            com.android.a.a.e cache = new com.android.a.a.e(cacheDir, 10 * 1024 * 1024);
            com.android.a.a.c network = new com.android.a.a.c(new j());
            queue = new n(cache, network, (byte) 0);
            queue.a();
        }

        return queue;
    }

    public final void addRequest(int method, String url, Map<String, String> headers, String tag,
                                 boolean shouldCache, String cacheKey, int minutes, o.b_2<String> listener,
                                 o.a_2 errListener) {
        // The cache key fills the constructor's tag parameter, so a() reports the cache key. The
        // caller's tag is stored separately in request.l.
        CachingRequest request = new CachingRequest(method, url, headers, cacheKey, minutes,
                listener, errListener);
        request.l = tag;
        request.j = new com.android.a.e(10000);

        // drop the cached copy so the response is fetched again
        if (!shouldCache) {
            getOrCreateQueue(true).b.b(cacheKey);
        }

        getOrCreateQueue(true).a(request);
    }

    final class CachingRequest extends l {
        Map<String, String> headers;
        long cacheMinutes;
        String tag;

        public CachingRequest(int method, String url, Map<String, String> headers,
                              String tag, long cacheMinutes,
                              o.b_2<String> listener, o.a_2 errListener) {
            super(method, url, listener, errListener);
            this.headers = headers;
            this.cacheMinutes = cacheMinutes;
            this.tag = tag;
        }

        /**
         * Server cache headers do not set the expiry; only cacheMinutes does. The body is decoded
         * with the platform default charset.
         */
        @Override
        protected final o<String> a(k response) {
            try {
                String jsonString = new String(response.b);

                long now = System.currentTimeMillis();
                long cacheTime = cacheMinutes;

                // Build a cache entry from the response headers.
                Map<String, String> headers1 = response.c;

                // Stays 0 when the response has no Date header.
                long serverDate = 0;

                String dateHeader = headers1.get("Date");
                if (dateHeader != null) {
                    serverDate = com.android.a.a.g.a(dateHeader);
                }

                String serverEtag = headers1.get("ETag");

                com.android.a.b_2.a_2 entry = new com.android.a.b_2
                        .a_2();
                entry.a = response.b;
                entry.b = serverEtag;

                // expires after the given minutes
                entry.f = now + cacheTime * 60L * 1000L;

                // expires after twice the given minutes
                entry.e = now + cacheTime * 2L * 60L * 1000L;
                entry.c = serverDate;
                entry.g = headers1;

                return o.a(jsonString, entry);

            } catch (Exception e) {
                e.printStackTrace();
                return o.a(new t("Error parsing network response"));
            }
        }

        @Override
        public final String a() {
            return tag;
        }

        @Override
        protected final Map<String, String> f() {
            return headers;
        }
    }
}
