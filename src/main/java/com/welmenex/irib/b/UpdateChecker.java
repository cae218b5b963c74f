/*
 * Compares a version number sent by the server with the running app's version and tells an
 * UpdateCallback how to proceed. The reply is expected to be a plain integer. A higher number
 * calls onUpdateAvailable, and an equal or lower one calls onUpdateResult(false). A null,
 * unreadable or failed reply calls onUpdateResult(true), and only while dismissed is false.
 */
package com.welmenex.irib.b;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welmenex.irib.R;

public final class UpdateChecker extends BaseRequest implements Response.ErrorListener, Response.Listener {
    int currentVersion;
    /**
     * When true, the caller receives no onUpdateResult and no no-internet toast; onUpdateAvailable
     * is not gated by it.
     */
    boolean dismissed;

    private UpdateCallback callback;

    public UpdateChecker(Context context, int currentVersion, UpdateCallback callback) {
        // No parameters, request id 0, and a blocking progress dialog.
        super(context, null, 0, true);

        this.currentVersion = currentVersion;
        this.callback = callback;
        dismissed = false;
    }

    private void notifyCallback(boolean useCachedVersion) {
        if (!dismissed) {
            callback.onUpdateResult(useCachedVersion);
        }
    }

    @Override
    public final String getMessage() {
        return contextRef.get().getString(R.string.dialog_update_check_progress);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        hideProgress();

        // A NoConnectionError only shows the no-internet message and never reach the callback. Every
        // other error lets the caller continue with the cached version.
        if (error instanceof NoConnectionError) {
            if (!dismissed) {
                showNoInternet();
            }
        } else {
            notifyCallback(true);
        }
    }

    @Override
    public final void onResponse(Object object) {
        hideProgress();

        if (object == null) {
            notifyCallback(true);
            return;
        }

        String stringResponse = (String) object;

        int version;
        try {
            // The body must be the bare number: 42 parses, while a trailing newline or any other
            // character fails and continues with the cached version.
            version = Integer.valueOf(stringResponse);
        } catch (Exception e) {
            notifyCallback(true);
            return;
        }

        // For example, with currentVersion 41, a reply of 42 reports an update, while 41 or 40
        // calls onUpdateResult(false).
        if (version > currentVersion) {
            callback.onUpdateAvailable();
        } else {
            notifyCallback(false);
        }
    }


    public interface UpdateCallback {
        void onUpdateResult(boolean useCachedVersion);

        void onUpdateAvailable();
    }
}
