package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.view.Window;

/**
 * Prepares the window of an SDK screen, which draws its own title bar, and closes the screen from
 * that bar's back control (ThemeHelper$1).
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
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
