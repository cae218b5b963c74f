/*
 * Holds the state common to every API request: its parameters, a request id that subclasses use to
 * pick an endpoint, a weak context, and an optional progress dialog or progress view. Subclasses
 * call showProgress before sending and hideProgress from their listeners. showNullResponse and
 * showNoInternet give default error toasts that subclasses may route through their callbacks
 * first. The static helpers clear or cancel work on the queue owned by RequestManager.
 */
package com.welmenex.irib.b;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.welmenex.irib.R;

import ir.yrajabi.BetterActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseRequest {
    public int requestId;
    public Map<String, String> params;
    /**
     * Weak so that a pending request does not keep an activity alive; subclasses read it through
     * get() when a response arrives.
     */
    public WeakReference<Context> contextRef;
    /**
     * Set only by the two-argument constructor; when true, the default null-response and
     * no-internet toasts are skipped.
     */
    boolean suppressToasts = false;
    private ProgressDialog progressDialog;
    private WeakReference<View> targetView;
    private boolean showDialog;

    public BaseRequest(Context context, Map<String, String> params) {
        // Request id 7 with a null target: no dialog, and the weak reference holds null, so
        // showProgress and hideProgress touch no view.
        this(context, params, 7, null);
        suppressToasts = true;
    }

    public BaseRequest(Context context, Map<String, String> params, int requestId,
                       View target) {
        this(context, params, requestId, false);
        targetView = new WeakReference<>(target);
    }

    public BaseRequest(Context context, Map<String, String> params, int requestId,
                       boolean showDialog) {
        contextRef = new WeakReference<>(context);
        this.params = params;
        this.requestId = requestId;
        this.showDialog = showDialog;
    }

    public static void clearCache(Context context) {
        // Creates the shared queue first if none exists, then empties its disk cache so later
        // requests go to the network.
        RequestManager.getInstance(context).getOrCreateQueue(true).getCache().clear();
    }

    public static void cancelRequests(Context context, final String tag) {
        RequestQueue queue = RequestManager.getInstanceWithoutQueue(context).getOrCreateQueue(
                true);
        if (queue != null) {
            if (tag == null) {
                throw new IllegalArgumentException("Cannot cancelAll with a null tag");
            }
            // Volley does not deliver responses for cancelled requests, so their listeners are not
            // called and any progress they showed is not hidden by them.
            queue.cancelAll(tag);
        }
    }

    /**
     * Dialog text; subclasses that show a dialog override this.
     */
    public String getMessage() {
        return "message";
    }

    protected void showNullResponse() {
        if (!suppressToasts) {
            BetterActivity.showToast(contextRef.get(), R.string.network_null_response,
                    Toast.LENGTH_LONG, BetterActivity.ToastType.ERROR);
        }
    }

    protected void showNoInternet() {
        if (!suppressToasts) {
            BetterActivity.showToast(contextRef.get(), R.string.toast_no_internet,
                    Toast.LENGTH_SHORT, BetterActivity.ToastType.ERROR);
        }
    }

    public final void showProgress() {
        if (showDialog) {
            // A new dialog is built on each call, so each showProgress should be paired with one
            // hideProgress before the next.
            progressDialog = new ProgressDialog(contextRef.get(), R.style.ProgressDialogTheme);
            progressDialog.setMessage(getMessage());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        if (targetView != null && targetView.get() != null) {
            targetView.get().setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgress() {
        if (showDialog) {
            // Without a prior showProgress the dialog is still null, and the resulting exception
            // is caught and only printed.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (targetView != null && targetView.get() != null) {
            targetView.get().setVisibility(View.GONE);
        }
    }
}
