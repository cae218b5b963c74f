package net.melsafen.jhub.jstore.activity;

import android.view.View;

/** Back control of an SDK screen's title bar: closes the screen. */
final class ThemeHelper$1 implements View.OnClickListener {
	final ThemeHelper helper;

	ThemeHelper$1(ThemeHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onClick(View view) {
		helper.activity.finish();
	}
}
