package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * While its screen is resumed, listens for the network coming back and then has the screen reload
 * (see WifiAwareActivityDecorator$1).
 */
public class WifiAwareActivityDecorator {
	final ContentReloadListener listener;
	long registeredAt;
	private final BroadcastReceiver receiver = new WifiAwareActivityDecorator$1(this);

	public WifiAwareActivityDecorator(Activity activity) {
		listener = (ContentReloadListener) activity;
	}

	public void register(Activity activity) {
		registeredAt = System.currentTimeMillis();
		activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister(Activity activity) {
		activity.unregisterReceiver(receiver);
	}
}
