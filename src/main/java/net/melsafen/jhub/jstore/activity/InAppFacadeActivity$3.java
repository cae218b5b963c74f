package net.melsafen.jhub.jstore.activity;

import android.view.View;

final class InAppFacadeActivity$3 implements View.OnClickListener {
	final InAppFacadeActivity activity;

	InAppFacadeActivity$3(InAppFacadeActivity paramActivity) {
		activity = paramActivity;
	}

	@Override
	public final void onClick(View view) {
		// Retry hides the strip and restarts the purchase helper.
		activity.setRetryStripVisible(false);
		activity.iabHelper.start();
	}
}
