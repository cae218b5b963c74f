/*
 * Sends a login ProfileRequest with a fixed mobile number to the test server and checks that the
 * right password reaches onProfileSuccess with a user object holding a uid and a token, while a
 * wrong one leaves success null. login waits until either success is stored or onProfileFail has
 * run, so each test reads a finished outcome.
 */
package com.welmenex.irib.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.welmenex.irib.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileRequestTest extends ServerTest {

    /** Records what a login request hands its callback. */
    static final class Callback implements ProfileRequest.ProfileCallback {
        JSONObject success;
        boolean failed;

        @Override
        public void onProfileSuccess(int requestId, JSONObject json) {
            success = json;
        }

        @Override
        public boolean onProfileFail(int requestId) {
            failed = true;
            return true;
        }

        /**
         * Left empty, since only success and fail end the wait in login.
         */
        @Override
        public void onLoginRequired(int requestId) {
        }

        @Override
        public boolean onProfileConnectionError() {
            return true;
        }
    }

    private Callback login(String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "09120000001");
        params.put("password", password);
        Callback callback = new Callback();
        new ProfileRequest(RuntimeEnvironment.getApplication(), params, 1, callback).fetch("login");
        // A connection error sets neither field, so only a success or a fail ends this wait.
        waitFor(() -> callback.success != null || callback.failed);
        return callback;
    }

    @Test
    public void loginReachesSuccessWithTheUser() throws Exception {
        JSONObject user = login("secret").success.getJSONObject("user");
        assertEquals("1", user.getString("uid"));
        assertFalse(user.getString("token").isEmpty());
    }

    @Test
    public void wrongPasswordReachesFail() throws Exception {
        // success stays null here only because the fail path ended the wait.
        assertNull(login("wrong").success);
    }
}
