/*
 * Shows the channel list by adding a ChannelListFragment to the container layout. The launching
 * intent's extras become the fragment's arguments, for example the chType and calledFromWidget
 * values sent by WidgetConfigActivity.
 */
package com.welmenex.irib.channels;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welmenex.irib.R;
import com.welmenex.irib.channel.ChannelListFragment;

import ir.base.BaseActivity;

public class ChannelsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.fragment_container);

	Fragment fragment = new ChannelListFragment();
	fragment.setArguments(this.getIntent().getExtras());

	getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
}
