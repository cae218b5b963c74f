/*
 * Holds what a request needs besides its network call: the parameters, an endpoint index and the
 * user feedback. showProgress opens a dialog and hideProgress closes it; the failure handlers show
 * a toast unless the request is silent. The context is held weakly, so a pending request does not
 * keep a closed activity alive.
 */
package com.welmenex.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.welmenex.services.R;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * A request of the services library: the parameters it posts, the endpoint it goes to, and
 * what the user sees while it runs and when it fails. A silent request (the background one) shows
 * neither progress nor messages.
 */
public abstract class BaseRequest {
    protected WeakReference<Context> contextRef;
    protected Map<String, String> params;
    protected int endpointIndex;
    protected boolean silent;
    private boolean showProgress;
    private ProgressDialog progressDialog;

    public BaseRequest(Context context, Map<String, String> params, int endpointIndex, boolean showProgress) {
        contextRef = new WeakReference<>(context);
        this.params = params;
        this.endpointIndex = endpointIndex;
        this.showProgress = showProgress;
    }

    /** The silent variant, for requests sent from the background. */
    public BaseRequest(Context context, Map<String, String> params, int endpointIndex, byte variant) {
        // The byte only picks this overload; its value is not used, and progress is always off.
        this(context, params, endpointIndex, false);
        silent = true;
    }

    public abstract String getProgressMessage();

    public void showProgress() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(contextRef.get(), null, getProgressMessage(), true);
        }
    }

    public void hideProgress() {
        // There is nothing to dismiss when progress was off or never shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void handleFailure() {
        toast(R.string.network_null_response);
    }

    protected void handleNetworkError() {
        toast(R.string.toast_no_internet);
    }

    private void toast(int messageRes) {
        // Silent requests drop the message entirely.
        if (!silent) {
            Toast.makeText(contextRef.get(), messageRes, Toast.LENGTH_SHORT).show();
        }
    }
}
