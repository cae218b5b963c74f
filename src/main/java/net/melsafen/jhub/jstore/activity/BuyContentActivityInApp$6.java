package net.melsafen.jhub.jstore.activity;

import android.view.View;

import net.melsafen.jhub.util.AppUtils;

final class BuyContentActivityInApp$6
		implements
			android.view.View.OnClickListener {

	final BuyContentActivityInApp activity;

	BuyContentActivityInApp$6(BuyContentActivityInApp buycontentactivityinapp) {
		activity = buycontentactivityinapp;
	}

	@Override
	public final void onClick(View view) {
		// Bound to btnGotoParshubContent in the upgrade alert shown when the SDK version is too
		// low.
		AppUtils.openParshubContent(activity);
	}
}
