/*
 * Sends one store or content API call and turns its reply into callbacks. fetch shows progress and
 * posts ENDPOINTS[requestId] through ApiClient, with this object as both listeners. onResponse
 * parses the JSON, shows any server message, logs out on needlogin and reports success or failure
 * by status. Null replies, parse errors and network errors go through showNullResponse or
 * showNoInternet, which ask the callback first and fall back to the base toasts.
 */
package com.welmenex.irib.b;

import android.content.Context;
import android.view.View;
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

public class MarketRequest extends BaseRequest implements Response.ErrorListener, Response.Listener {
    /**
     * Indexed by requestId; for example requestId 2 posts to getproduct. Several paths fill two
     * adjacent ids, such as 19 and 20, so both ids reach the same endpoint and differ only in the
     * requestId the callback receives.
     */
    public static final String[] ENDPOINTS = {"getallcats", "getproducts", "getproduct",
            "gethome", "getproviders", "getprovider", "getintro", "getstreamdata",
            "getgenres", "getpersons", "getperson", "sendpersonlike", "getpersonphotos",
            "getcomments", "getrates", "sendcomment", "sendcommentrate", "sendcommentreport",
            "getpaymentmethods", "googlepay", "googlepay", "bazaarpay", "bazaarpay", "jhubpay",
            "jhubpay", "getstreamlist", "getsubscriptions", "getusersubs", "sendproductfavorite/add",
            "sendproductfavorite/delete", "getiabproducts", "myketpay", "myketpay", "tcipay",
            "tcipay", "gettransactions", "iranappspay", "iranappspay", "giftpay"};
    private MarketRequestListener callback;


    /**
     * No dialog; the target view is shown while the request runs and hidden when it ends.
     */
    public MarketRequest(Context context, Map<String, String> params, int requestId,
                         MarketRequestListener callback, View target) {
        super(context, params, requestId, target);

        this.callback = callback;
    }

    public MarketRequest(Context context, Map<String, String> params, int requestId,
                         MarketRequestListener callback, boolean showDialog) {
        super(context, params, requestId, showDialog);

        this.callback = callback;
    }

    @Override
    public final String getMessage() {
        return contextRef.get().getString(R.string.toast_please_wait);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        hideProgress();

        // A NoConnectionError goes to connection handling. Every other error is treated as a null
        // response.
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

            // An empty msg is skipped; any other is shown even when status turns out false.
            if (json.has("msg")) {
                String jsonMessage = json.getString("msg");
                if (!jsonMessage.isEmpty()) {
                    BetterActivity.showTextToast(contextRef.get(), jsonMessage, Toast.LENGTH_LONG,
                            BetterActivity.ToastType.INFO);
                }
            }

            // Only the key's presence is checked, so needlogin false also logs out, and the status
            // check still runs afterwards.
            if (json.has("needlogin")) {
                UserSession.logout(contextRef.get());
            }

            // A missing or non-boolean status throws JSONException, which ends in showNullResponse
            // and so in onMarketNetworkRequestFail with nullResponse true.
            if (json.getBoolean("status")) {
                callback.onMarketNetworkRequestSuccess(requestId, json);
            } else {
                callback.onMarketNetworkRequestFail(requestId, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNullResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetch(String callbackTag, boolean shouldCache, int minutesToCache) {
        // onResponse and onErrorResponse both hide this progress indicator again.
        showProgress();
        ApiClient
                .getApiClient(contextRef.get())
                .requestApi(ENDPOINTS[requestId], params,
                        callbackTag, shouldCache, minutesToCache, this, this);
    }

    @Override
    protected final void showNullResponse() {
        // The listener returns true when it has handled the failure itself; false falls back to
        // the base toast.
        boolean handled = callback.onMarketNetworkRequestFail(requestId, true);
        if (!handled) {
            super.showNullResponse();
        }
    }

    @Override
    protected final void showNoInternet() {
        // Same rule as showNullResponse: a false result from the listener falls back to the base
        // no-internet toast.
        boolean handled = callback.onMarketNetworkRequestConnectionError(requestId);
        if (!handled) {
            super.showNoInternet();
        }
    }

    public interface MarketRequestListener {
        boolean onMarketNetworkRequestFail(int requestId, boolean nullResponse);

        void onMarketNetworkRequestSuccess(int requestId, JSONObject json);

        boolean onMarketNetworkRequestConnectionError(int requestId);
    }
}
