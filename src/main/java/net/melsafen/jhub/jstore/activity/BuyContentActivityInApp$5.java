package net.melsafen.jhub.jstore.activity;

import android.content.DialogInterface;

final class BuyContentActivityInApp$5
		implements
			android.content.DialogInterface.OnDismissListener {

	final BuyContentActivityInApp activity;

	BuyContentActivityInApp$5(BuyContentActivityInApp buycontentactivityinapp) {
		activity = buycontentactivityinapp;
	}

	@Override
	public final void onDismiss(DialogInterface dialoginterface) {
		// Fetches payment methods again on dismiss; this cancels any loadTask still running.
		activity.loadPaymentMethods();
	}
}
