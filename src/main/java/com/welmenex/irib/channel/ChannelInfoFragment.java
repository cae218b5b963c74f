/*
 * Shows a channel's description and frequency: onCreate copies both strings from the fragment
 * arguments into fields, and onCreateView, which runs after it, inflates the info layout and hands
 * each value to AppUtils.setTextByIdOrHide for its view.
 */
package com.welmenex.irib.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmenex.irib.AppUtils;
import com.welmenex.irib.R;

import ir.yrajabi.BetterFragment;

/**
 * Channel Info Fragment.
 */
public final class ChannelInfoFragment extends BetterFragment {

    // Fragment arguments
    String about;
    String freq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // Main arguments
        if (arguments != null) {
            // Without arguments, or without these keys, the fields stay null, and onCreateView
            // passes that null on as the text.
            about = arguments.getString("channelAbout");
            freq = arguments.getString("channelFreq");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Init view
        View view = inflater.inflate(R.layout.fragment_channel_info,
                container, false);

        // Fill data
        AppUtils.setTextByIdOrHide(view, R.id.channel_info_about, about);
        AppUtils.setTextByIdOrHide(view, R.id.channel_info_freq, freq);

        return view;
    }
}
