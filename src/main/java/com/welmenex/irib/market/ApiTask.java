/*
 * Runs one API request off the main thread and reports on it. onPreExecute may show a blocking
 * wait dialog, and doInBackground posts through FormPostTask.post. onPostExecute closes the dialog
 * and calls the callback in a fixed order: onProductLoaded only for a successful request 2, then
 * onRequestComplete, then onRequestFinished, which always comes last.
 */
package com.welmenex.irib.market;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welmenex.irib.R;
import com.welmenex.irib.b.MarketRequest;
import com.welmenex.irib.profile.FormPostTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts the parameters as a form (as FormPostTask does) to the API endpoint of the request code
 * (numbered as MarketRequest's endpoints: 2 is getproduct) and hands the answer to the callback.
 */
public class ApiTask extends AsyncTask<Object, Void, Object> {
    private final Activity activity;
    private final List<NameValuePair> params;
    private final int requestCode;
    private final RequestCallback callback;
    private final boolean showProgress;
    private ProgressDialog progressDialog;

    public ApiTask(Activity activity, List<NameValuePair> params, int requestCode, RequestCallback callback,
                   boolean showProgress) {
        this.activity = activity;
        this.params = params;
        this.requestCode = requestCode;
        this.callback = callback;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            // The dialog is indeterminate and is attached to the activity, so the task must start
            // on the main thread while the activity is showing.
            progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.toast_please_wait), true);
        }
    }

    /** The answer as a JSONObject, or null when the server could not be reached or read. */
    @Override
    protected Object doInBackground(Object... args) {
        return FormPostTask.post(MarketRequest.ENDPOINTS[requestCode], params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        JSONObject json = (JSONObject) result;
        // A null answer, a missing status and a status of false all count as failure.
        boolean status = json != null && json.optBoolean("status");
        if (status && requestCode == 2) {
            // The product id is read from the request's own product parameter; for example, a pair
            // product=42 gives onProductLoaded(42, json).
            callback.onProductLoaded(Integer.parseInt(param("product")), json);
        }
        callback.onRequestComplete(requestCode, status);
        callback.onRequestFinished();
    }

    /**
     * Returns the value of the first pair with the name, or null when no pair has it.
     */
    private String param(String name) {
        for (NameValuePair pair : params) {
            if (pair.getName().equals(name)) return pair.getValue();
        }
        return null;
    }
}
