/*
 * Sends account calls such as registration, login and profile edits, and reports the outcome to a
 * ProfileCallback. fetch shows a dialog whose text comes from messageIds and posts
 * ENDPOINTS[requestId] without caching. onResponse shows the server message, then calls
 * onProfileSuccess, or on a false status calls onProfileFail after handling a login-required
 * reply. Network errors and unreadable replies go to the callback before any toast.
 */
package com.welmenex.irib.b;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welmenex.irib.R;
import com.welmenex.irib.profile.UserSession;

import ir.yrajabi.BetterActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRequest extends BaseRequest implements Response.ErrorListener, Response.Listener {
    /**
     * requestId indexes both this array and messageIds, so the two must keep the same order and a
     * length of eight; for example id 1 posts to login with the logging-in dialog text.
     */
    public static final String[] ENDPOINTS = {"register", "login", "getprofile", "changepass",
            "forgotpass", "editprofile", "logout", "login2"};
    private static final int[] messageIds = {R.string.profile_dialog_registering,
            R.string.profile_dialog_logging_in, R.string.profile_dialog_getting_profile,
            R.string.toast_please_wait, R.string.toast_please_wait,
            R.string.toast_please_wait, R.string.profile_dialog_logging_out,
            R.string.profile_dialog_logging_in};
    private ProfileCallback callback;


    public ProfileRequest(Context context, Map<String, String> values, int requestId,
                          ProfileCallback callback) {
        super(context, values, requestId, true);

        this.callback = callback;
    }

    public ProfileRequest(Context context, Map<String, String> params, ProfileCallback callback) {
        // Silent variant: request id 7 (login2), no dialog and no toasts, so the server msg is not
        // shown either.
        super(context, params);

        this.callback = callback;
    }

    @Override
    public final String getMessage() {
        return contextRef.get().getString(messageIds[requestId]);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        hideProgress();

        if (error instanceof NoConnectionError) {
            showNoInternet();
        } else {
            showNullResponse();
        }
    }

    @Override
    public final void onResponse(Object object) {
        hideProgress();

        try {
            if (object == null) {
                showNullResponse();
                return;
            }

            JSONObject json = new JSONObject((String) object);

            // Unlike MarketRequest, an empty msg is still shown unless toasts are suppressed.
            if (!suppressToasts && json.has("msg")) {
                String jsonMessage = json.getString("msg");
                BetterActivity.showTextToast(contextRef.get(), jsonMessage, Toast.LENGTH_LONG,
                        BetterActivity.ToastType.INFO);
            }

            // A missing status throws JSONException, handled below through showNullResponse.
            if (json.getBoolean("status")) {
                callback.onProfileSuccess(requestId, json);
            } else {
                // needlogin counts only when it is true, and the login-required path still ends in
                // onProfileFail.
                if (json.optBoolean("needlogin")) {
                    UserSession.logout(contextRef.get());
                    callback.onLoginRequired(requestId);
                }

                callback.onProfileFail(requestId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNullResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetch(String callbackTag) {
        showProgress();
        ApiClient
                .getApiClient(contextRef.get())
                .requestApi(ENDPOINTS[requestId], params, callbackTag,
                        false, 0, this, this);
    }

    @Override
    protected final void showNullResponse() {
        // onProfileFail also fires for null responses, parse errors and errors but NoConnectionError; its
        // result decides the toast. When status is false, its result is ignored.
        boolean handled = callback.onProfileFail(requestId);
        if (!handled) {
            super.showNullResponse();
        }
    }

    @Override
    protected final void showNoInternet() {
        // The callback returns true when it has handled the lost connection itself; false falls
        // back to the base toast.
        boolean handled = callback.onProfileConnectionError();
        if (!handled) {
            super.showNoInternet();
        }
    }

    public interface ProfileCallback {
        void onProfileSuccess(int requestId, JSONObject json);

        boolean onProfileFail(int requestId);

        void onLoginRequired(int requestId);

        boolean onProfileConnectionError();
    }
}
