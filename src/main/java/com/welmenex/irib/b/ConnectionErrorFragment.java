/*
 * Shows a connection error screen with a message, a retry button and, when the device has no
 * internet, shortcuts to the Wi-Fi and wireless settings screens. ConnectionErrors creates it and
 * sets noInternet and listener before adding it. onCreateView reads noInternet to choose the
 * buttons and text, and the retry button forwards to the listener.
 */
package com.welmenex.irib.b;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmenex.irib.AppUtils;
import com.welmenex.irib.R;

import ir.yrajabi.BaseFragment;

public final class ConnectionErrorFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set by ConnectionErrors before the fragment is added; a fragment recreated by the system
     * starts from the field defaults, false and null.
     */
    boolean noInternet;
    RetryListener listener;
    View wifiSettingsBtn, dataSettingsBtn, retryBtn;

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.connection_error_wifi_settings_btn:
                // Exceptions, such as no activity able to open the settings screen, are ignored
                // and the tap does nothing.
                try {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception ignored) {
                }
                break;
            case R.id.connection_error_data_settings_btn:
                try {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } catch (Exception ignored) {
                }
                break;
            case R.id.connection_error_retry_btn:
                if (listener != null) {
                    listener.onRetry();
                }
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connection_error, container, false);

        wifiSettingsBtn = view.findViewById(R.id.connection_error_wifi_settings_btn);
        wifiSettingsBtn.setOnClickListener(this);

        dataSettingsBtn = view.findViewById(R.id.connection_error_data_settings_btn);
        dataSettingsBtn.setOnClickListener(this);

        retryBtn = view.findViewById(R.id.connection_error_retry_btn);
        retryBtn.setOnClickListener(this);

        // Settings shortcuts appear only for missing internet; a failed or empty server response
        // shows only the retry button.
        if (!noInternet) {
            wifiSettingsBtn.setVisibility(View.GONE);
            dataSettingsBtn.setVisibility(View.GONE);
        }

        AppUtils.setTextById(view, R.id.connection_error_desc, getString(noInternet ?
                R.string.connection_error_no_internet : R.string.network_null_response));

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the listener so the destroyed fragment no longer refers to the screen that
        // registered it.
        listener = null;
    }
}
