/*
 * Wraps one API call: the caller picks an endpoint by index, supplies query parameters and a
 * ResponseCallback, then calls sendRequest. sendRequest shows progress and hands the request to
 * ApiClient, with this object as both the success and the error listener. Replies are parsed as
 * JSON. An optional "msg" is toasted unless the request is silent, and the "status" flag chooses
 * between onSuccess and onError. A lost connection first asks the callback whether it will retry;
 * other failures call onError and then the base failure handling.
 */
package com.welmenex.service;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welmenex.network.ApiClient;
import com.welmenex.network.BaseRequest;
import com.welmenex.services.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequest extends BaseRequest implements Response.ErrorListener, Response.Listener {
    // Endpoint paths, indexed by the request's endpoint index.
    private static final String[] endpoints = {
            "message/get",
            "message/message-open",
            "message/link-open",
            "userfav",
            "result/survey",
            "result/competition",
            "application/latest",
            "voucher/check"
    };

    /**
     * Receives every outcome and is never null-checked, so callers must always pass one.
     */
    private ResponseCallback callback;

    public ServiceRequest(Context context, Map<String, String> query, int endpointIndex, ResponseCallback callback) {
        super(context, query, endpointIndex, true);
        this.callback = callback;
    }

    public ServiceRequest(Context context, Map<String, String> query, int endpointIndex, ResponseCallback callback, byte variant) {
        super(context, query, endpointIndex, (byte) 0);
        this.callback = callback;
    }

    @Override
    public final String getProgressMessage() {
        Context context = contextRef.get();
        return context.getString(R.string.toast_please_wait);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Progress is hidden first, so the indicator never stays up whichever branch follows.
        hideProgress();

        // Only a missing connection takes the retry path; timeouts, server errors and every other
        // VolleyError go to handleFailure.
        if (error instanceof NoConnectionError)
            handleNetworkError();
        else
            handleFailure();
    }

    @Override
    public final void onResponse(Object rawResponse)
    {
        hideProgress();

        try
        {
            // A null body counts as a failure, so the callback still hears onError exactly once.
            if (rawResponse == null)
            {
                handleFailure();
                return;
            }

            // The body is cast to String, so any other type lands in the generic catch below.
            JSONObject response = new JSONObject((String) rawResponse);

            // A non-empty "msg" is shown before the callback runs, whatever the status turns out
            // to be.
            if (!silent)
            {
                if (response.has("msg"))
                {
                    String msg = response.getString("msg");

                    if (!msg.isEmpty())
                    {
                        Context context = contextRef.get();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // getBoolean throws when "status" is missing or not a boolean, which sends the reply
            // into the JSONException branch.
            if (response.getBoolean("status"))
                callback.onSuccess(response);
            else
                callback.onError();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            handleFailure();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Other errors, including a runtime exception thrown by the callback's own onSuccess,
            // call onError directly and skip the base failure handling.
            callback.onError();
        }
    }

    public final void sendRequest(String tag)
    {
        Context context = contextRef.get();
        showProgress();
        // The endpoint path fills the %s of the address template. An index outside 0..7 throws
        // here, after the progress indicator is already showing.
        ApiClient.getInstance(context).request("https://backend.example/api/%s", endpoints[endpointIndex], params, tag, this, this);
    }

    @Override
    protected final void handleFailure()
    {
        // The callback is told first and its boolean result is ignored; the base class then does
        // its own failure handling.
        callback.onError();
        super.handleFailure();
    }

    @Override
    protected final void handleNetworkError()
    {
        // Returning true from shouldRetry skips the base network-error handling; PullSyncJob,
        // UpdateCheckJob and LinkBroadcastReceiver all return false.
        if (!callback.shouldRetry(endpointIndex))
            super.handleNetworkError();
    }

    public interface ResponseCallback
    {
        void onSuccess(JSONObject response);
        boolean shouldRetry(int endpointIndex);
        boolean onError();
    }
}
