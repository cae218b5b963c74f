package net.melsafen.jhub.jstore.activity;

import android.view.View;

import net.melsafen.jhub.R;

final class BuyContentActivityInApp$1
		implements
			android.view.View.OnClickListener {

	final BuyContentActivityInApp activity;

	BuyContentActivityInApp$1(BuyContentActivityInApp buycontentactivityinapp) {
		activity = buycontentactivityinapp;
	}

	@Override
	public final void onClick(View view) {
		// 8 is View.GONE. Hides the strip, then reloads the account and any missing payment
		// methods.
		activity.findViewById(R.id.linRetryStrip).setVisibility(8);
		activity.loadAccount();
	}
}
