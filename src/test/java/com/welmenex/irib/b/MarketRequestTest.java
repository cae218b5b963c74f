/*
 * Drives MarketRequest against the test server and checks which listener callback each answer
 * reaches. Each test builds a request with a fresh Listener, fetches it through send, and waits
 * until one of the three callbacks has stored something, so the assertions read fields that are
 * already set. The tests cover a channel list, a false status, a login-required answer that clears
 * the saved session, a refused connection, the answer cache and cancelling by tag. Two tests
 * repoint the api.base system property and restore it in finally, because every later test shares
 * it.
 */
package com.welmenex.irib.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welmenex.irib.ServerTest;
import com.welmenex.irib.profile.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarketRequestTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what a request hands its listener. */
    static final class Listener implements MarketRequest.MarketRequestListener {
        JSONObject success;
        /**
         * Boolean so that null means the fail callback never ran, while FALSE or TRUE records the
         * nullResponse it was given.
         */
        Boolean failDetail;
        boolean connectionError;

        @Override
        public boolean onMarketNetworkRequestFail(int requestId, boolean nullResponse) {
            failDetail = nullResponse;
            return true;
        }

        @Override
        public void onMarketNetworkRequestSuccess(int requestId, JSONObject json) {
            success = json;
        }

        @Override
        public boolean onMarketNetworkRequestConnectionError(int requestId) {
            connectionError = true;
            return true;
        }

        /**
         * Any one callback ends the wait in send: a success with a JSON object, any fail call, or
         * a connection error.
         */
        boolean answered() {
            return success != null || failDetail != null || connectionError;
        }
    }

    /**
     * Pairs up alternate arguments as key then value, so params("table", "tv") gives {table=tv};
     * an odd count throws on the missing value, and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        return params;
    }

    private Listener send(int requestId, Map<String, String> params, String tag, boolean shouldCache)
            throws Exception {
        Listener listener = new Listener();
        new MarketRequest(context, params, requestId, listener, false).fetch(tag, shouldCache, 60);
        // Waits on answered() so the returned listener already holds the outcome.
        waitFor(listener::answered);
        return listener;
    }

    @Test
    public void channelListReachesTheListener() throws Exception {
        Listener listener = send(25, params("table", "tv", "cat", "1"), "list", false);
        assertEquals(2, listener.success.getJSONArray("streamlist").length());
        assertEquals("Channel One", listener.success.getJSONArray("streamlist").getJSONObject(0).getString("name"));
    }

    @Test
    public void statusFalseReachesFailWithoutDetail() throws Exception {
        // Category 3 answers with a false status, and the fail callback records nullResponse as
        // false rather than as a missing response.
        Listener listener = send(25, params("table", "tv", "cat", "3"), "list", false);
        assertEquals(Boolean.FALSE, listener.failDetail);
    }

    @Test
    public void needLoginLogsTheUserOut() throws Exception {
        // A saved session with the stale token makes the comment request answer that a login is
        // needed, after which the session must report logged out.
        UserSession.saveSession(context, new JSONObject("{\"user\":{\"uid\":\"1\",\"token\":\"stale\"}}"));
        send(15, params("token", "stale", "product", "1", "rate", "4", "text", "Good"), "comment", false);
        assertFalse(UserSession.getSession(context).isLoggedIn());
    }

    @Test
    public void refusedConnectionReachesConnectionError() throws Exception {
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so the request meets a refused connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.base", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            assertTrue(send(25, params("table", "tv", "cat", "1"), "list", false).connectionError);
        } finally {
            // Restores the shared test server's base even when the assertion fails.
            System.setProperty("api.base", server.base());
        }
    }

    @Test
    public void cachedAnswerIsServedUntilShouldCacheIsFalse() throws Exception {
        Map<String, String> params = params("table", "radio", "cat", "2");
        assertEquals(1, send(25, params, "list", false).success.getJSONArray("streamlist").length());
        // Adds a second channel to radio category 2 on the server after the first answer was
        // stored.
        server.data("channels").getJSONArray("radio").put(new JSONObject(
                "{\"_id\":9,\"cat\":2,\"name\":\"New\",\"icon\":\"rd9\",\"links\":{}}"));
        // With shouldCache true the stored one-channel answer is served, so the earlier request
        // that passed false still left its answer cached.
        assertEquals(1, send(25, params, "list", true).success.getJSONArray("streamlist").length());
        // With false the server is asked again and returns both channels.
        assertEquals(2, send(25, params, "list", false).success.getJSONArray("streamlist").length());
    }

    @Test
    public void cancelRequestsDropsTheTaggedRequest() throws Exception {
        Listener cancelled = new Listener();
        new MarketRequest(context, params("table", "tv", "cat", "1"), 25, cancelled, false)
                .fetch("cancel-me", false, 60);
        // Cancels before the queue can deliver anything for that tag.
        BaseRequest.cancelRequests(context, "cancel-me");
        // A later request on another tag is awaited, then the sleep and the main-looper idle let
        // any late delivery for the cancelled request arrive before checking that none did.
        send(25, params("table", "tv", "cat", "2"), "other", false);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.answered());
    }
}
