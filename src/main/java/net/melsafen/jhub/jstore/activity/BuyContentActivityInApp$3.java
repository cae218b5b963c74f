package net.melsafen.jhub.jstore.activity;

import android.content.DialogInterface;

final class BuyContentActivityInApp$3
		implements
			android.content.DialogInterface.OnDismissListener {

	final BuyContentActivityInApp activity;

	BuyContentActivityInApp$3(BuyContentActivityInApp buycontentactivityinapp) {
		activity = buycontentactivityinapp;
	}

	@Override
	public final void onDismiss(DialogInterface dialoginterface) {
		// Retries the payment with the last chosen method; this cancels any other running
		// loadTask.
		activity.startPayment(activity.pendingType);
	}
}
