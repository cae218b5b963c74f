package net.melsafen.jhub.jstore.activity;

import android.view.View;

import net.melsafen.jhub.R;

final class BuyBankWebActivity$2
		implements
			android.view.View.OnClickListener {

	final BuyBankWebActivity activity;

	BuyBankWebActivity$2(BuyBankWebActivity buybankwebactivity) {
		activity = buybankwebactivity;
	}

	@Override
	public final void onClick(View view) {
		// 8 is View.GONE. Hides the retry strip before asking resultHandler to refresh.
		activity.findViewById(R.id.linRetryStrip).setVisibility(8);
		activity.retryLoad();
	}
}
