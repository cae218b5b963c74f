/*
 * Shows a dialog for redeeming a gift code. Both the submit button and the about link send their
 * clicks to onClick. Submit checks the field, then posts the code with the user id and service id
 * through ServiceRequest, with this fragment as its callback. A successful response closes the
 * dialog, and each retry query shows a no-internet toast.
 */
package com.welmenex.irib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.welmenex.AppConfig;
import com.welmenex.irib.profile.UserSession;
import com.welmenex.irib.web.WebActivity;
import com.welmenex.service.ServiceRequest;

import ir.yrajabi.BetterActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lets the user redeem a gift code
 */
public final class GiftCodeFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener, ServiceRequest.ResponseCallback {

    /**
     * Use this factory so the gray dialog theme is set before the dialog is shown.
     */
    public static GiftCodeFragment newInstance() {
        GiftCodeFragment fragment = new GiftCodeFragment();
        fragment.setStyle(STYLE_NORMAL, R.style.DialogTheme_Gray);
        return fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        dismiss();
    }

    @Override
    public boolean shouldRetry(int endpointIndex) {
        // Shows the toast each time it is asked and returns true for every endpoint index.
        BetterActivity.showToast(getContext(), R.string.toast_no_internet, Toast.LENGTH_LONG, BetterActivity.ToastType.ERROR);
        return true;
    }

    @Override
    public boolean onError() {
        // Returns false for every error and does not dismiss the dialog.
        return false;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.giftcode_submit:
                EditText codeText = (EditText) getView().findViewById(R.id.giftcode);
                String code;
                try {
                    // If reading the field fails, the error is printed and the click is ignored.
                    code = codeText.getText().toString();
                } catch (final Exception e) {
                    e.printStackTrace();
                    return;
                }
                // An empty code gets an error on the field and nothing is sent; the text is not
                // trimmed, so a code of only spaces is still sent.
                if (code.isEmpty()) {
                    codeText.setError(getString(R.string.error_field_must_not_be_empty));
                    return;
                }

                // Send service request
                Map<String, String> post = new HashMap<>();
                post.put("user_id", UserSession.getUserId(getContext()));
                post.put("code", code);
                post.put("service_id", String.valueOf(AppConfig.getServiceId()));
                ServiceRequest request = new ServiceRequest(getContext(), post, 7, this);
                // The request is sent with this fragment's tag.
                request.sendRequest(getTag());
                break;
            case R.id.giftcode_about_link:
                WebActivity.open(getContext(), "http://streamapp.example/web/giftcode.html");
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_code, container, false);

        view.findViewById(R.id.giftcode_submit).setOnClickListener(this);
        view.findViewById(R.id.giftcode_about_link).setOnClickListener(this);

        return view;
    }
}
