package com.welmenex.irib.channels;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welmenex.irib.R;

import ir.base.BaseActivity;

public class ChannelsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.fragment_container);

	// Extras from the launching intent, such as chType and calledFromWidget, go to
	// ChannelListFragment.
	Fragment fragment = new ChannelListFragment();
	fragment.b(this.getIntent().getExtras());

	f().a().a(R.id.container, fragment).b();
    }
}
