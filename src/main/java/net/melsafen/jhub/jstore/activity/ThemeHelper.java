/*
 * Static methods set the window up before layout, and an instance carries the activity that the
 * back listener closes.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * Prepares the window of an SDK screen, which draws its own title bar, and closes the screen from
 * that bar's back control (BackClickListener).
 */
public class ThemeHelper {
	public Activity activity;

	public ThemeHelper(Activity activity) {
		this.activity = activity;
	}

	public static void apply(Activity activity) {
		applyTheme(activity);
	}

	/** Called before setContentView. */
	public static void applyTheme(Activity activity) {
		// Android throws if a window feature is requested after content is set, so this must run
		// before setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Back control of an SDK screen's title bar: closes the screen. */
	static final class BackClickListener implements View.OnClickListener {
		final ThemeHelper helper;

		BackClickListener(ThemeHelper helper) {
			this.helper = helper;
		}

		@Override
		public final void onClick(View view) {
			// The activity is read from the helper at click time, so reassigning helper.activity
			// changes which screen closes.
			helper.activity.finish();
		}
	}
}
