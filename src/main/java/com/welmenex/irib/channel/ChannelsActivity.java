/*
 * Hosts a ChannelTabsFragment in the container layout and hands it the launching intent's extras
 * as its arguments, so keys such as chType and calledFromWidget must be set on the intent.
 */
package com.welmenex.irib.channel;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welmenex.irib.R;

import ir.yrajabi.BetterActivity;

public class ChannelsActivity extends BetterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        Fragment channelsFragment = new ChannelTabsFragment();
        channelsFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, channelsFragment)
                .commit();
    }
}
