package net.melsafen.jhub.jstore.activity;

import android.content.DialogInterface;

final class BuyContentActivityInApp$4
		implements
			android.content.DialogInterface.OnDismissListener {

	final BuyContentActivityInApp activity;

	BuyContentActivityInApp$4(BuyContentActivityInApp buycontentactivityinapp) {
		activity = buycontentactivityinapp;
	}

	@Override
	public final void onDismiss(DialogInterface dialoginterface) {
		// Fetches content details again on dismiss; this cancels any loadTask still running.
		activity.loadContentDetails();
	}
}
