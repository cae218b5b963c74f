package net.melsafen.jhub.jstore.activity;

import android.view.View;

final class BuyBankWebActivity$1
		implements
			android.view.View.OnClickListener {

	final BuyBankWebActivity activity;

	BuyBankWebActivity$1(BuyBankWebActivity buybankwebactivity) {
		activity = buybankwebactivity;
	}

	@Override
	public final void onClick(View view) {
		// Title-bar back control; closes the bank page activity.
		activity.finish();
	}
}
