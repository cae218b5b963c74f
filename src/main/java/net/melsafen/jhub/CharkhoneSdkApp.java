/*
 * Holds the application context given to init for the SDK's later calls; getContext returns null
 * and checkPermission fails until init has run.
 */
package net.melsafen.jhub;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The SDK's process-wide state: its version and the application it runs in, which the first SDK
 * screen to open hands in.
 */
public class CharkhoneSdkApp {
	private static final int SDK_VERSION = 3;
	private static Context context;

	public static void init(Context context) {
		// Keeping the application context rather than the screen's avoids holding an activity.
		CharkhoneSdkApp.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static int getSdkVersion() {
		return SDK_VERSION;
	}

	public static boolean checkPermission(String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
