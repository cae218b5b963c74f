/*
 * Sends one form POST off the main thread and routes its answer. onPreExecute calls
 * listener.onStart and may show a wait dialog, and doInBackground uses the static post, which
 * ApiTask shares. onPostExecute closes the dialog, then either shows a toast or calls onResult,
 * and always ends with onFinish.
 */
package com.welmenex.irib.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welmenex.irib.R;
import com.welmenex.irib.b.ProfileRequest;

import ir.yrajabi.AppConfig;
import ir.yrajabi.BetterActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Posts the pairs as a form to the server's profile endpoint of the operation code (ProfileRequest's
 * order: 0 register, 1 login) and hands an accepted JSON answer to the listener; a refused one
 * shows the server's msg.
 */
public class FormPostTask extends AsyncTask<String, Void, Object> {
    private final Activity activity;
    private final List<NameValuePair> data;
    private final int operationCode;
    private final ResponseListener listener;
    private final boolean showProgress;
    private ProgressDialog progressDialog;

    public FormPostTask(Activity activity, List<NameValuePair> data, int operationCode,
                        ResponseListener listener, boolean showProgress) {
        this.activity = activity;
        this.data = data;
        this.operationCode = operationCode;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        // onStart runs on the main thread before the dialog shows.
        listener.onStart(operationCode);
        if (showProgress) {
            progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.toast_please_wait), true);
        }
    }

    /** The answer as a JSONObject, or null when the server could not be reached or read. */
    @Override
    protected Object doInBackground(String... params) {
        return post(ProfileRequest.ENDPOINTS[operationCode], data);
    }

    /**
     * Posts the pairs as a form to the server's endpoint (also market.ApiTask's posting): the JSON
     * answer, or null when the server could not be reached or read. Call it off the main thread.
     */
    public static JSONObject post(String endpoint, List<NameValuePair> data) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : data) {
                // An ampersand goes only between pairs; for example, (user, a b) and (pass, x&y)
                // give user=a+b&pass=x%26y.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            URL url = new URL(AppConfig.apiUrl(String.format("https://tvapi.example/api/%s.json", endpoint)));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Enabling output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // try-with-resources closes the request body, which ends it before the answer is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream throws for an HTTP error status, which lands in the catch below and
            // yields null.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end, where the loop stops, and each pass copies only the
                // n bytes that read filled.
                for (int n; (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
            }
            // An answer that is not a JSON object also throws and yields null.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            // Every failure, from encoding to parsing, is logged and reported as null, which
            // onPostExecute shows as the no-internet toast.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressDialog != null) progressDialog.dismiss();
        JSONObject json = (JSONObject) result;
        if (json == null) {
            BetterActivity.showToast(activity, R.string.toast_no_internet, Toast.LENGTH_LONG, BetterActivity.ToastType.ERROR);
        } else if (json.optBoolean("status")) {
            listener.onResult(operationCode, json);
        } else {
            // A refused answer shows its msg text, or an empty toast when msg is missing.
            BetterActivity.showTextToast(activity, json.optString("msg"), Toast.LENGTH_LONG, BetterActivity.ToastType.ERROR);
        }
        // Runs on every path, after the toast or onResult.
        listener.onFinish(operationCode);
    }
}
