/*
 * Ties a resumed screen to a connectivity receiver. register notes the time and subscribes;
 * NetworkReceiver checks the permission and an active connection, then calls the screen's reload;
 * unregister undoes register. The constructor's cast requires the activity to implement
 * ContentReloadListener.
 */
package net.melsafen.jhub.jstore.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.melsafen.jhub.CharkhoneSdkApp;

/**
 * While its screen is resumed, listens for the network coming back and then has the screen reload
 * (see NetworkReceiver).
 */
public class WifiAwareActivityDecorator {
	final ContentReloadListener listener;
	long registeredAt;
	/**
	 * One receiver per decorator, so the same object is both registered and unregistered.
	 */
	private final BroadcastReceiver receiver = new NetworkReceiver(this);

	public WifiAwareActivityDecorator(Activity activity) {
		listener = (ContentReloadListener) activity;
	}

	public void register(Activity activity) {
		// CONNECTIVITY_ACTION is sticky, so the current state is delivered as soon as the receiver
		// registers. This timestamp lets NetworkReceiver skip that delivery and any other
		// broadcast within 1.5 s.
		registeredAt = System.currentTimeMillis();
		activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister(Activity activity) {
		// Call only after register: Android throws IllegalArgumentException for a receiver that is
		// not registered.
		activity.unregisterReceiver(receiver);
	}

	/**
	 * Reloads the decorator's listener when a network connection comes up.
	 */
	static final class NetworkReceiver extends BroadcastReceiver {
		final WifiAwareActivityDecorator decorator;

		NetworkReceiver(WifiAwareActivityDecorator owner) {
			decorator = owner;
		}

		@Override
		public void onReceive(Context context, final Intent intent) {
			try {
				// Without ACCESS_NETWORK_STATE the network isn't queried and nothing reloads.
				if (CharkhoneSdkApp.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
					try {
						final ConnectivityManager connectivityManager = (ConnectivityManager) context
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						// Null info means no active network, so nothing reloads. Math.abs keeps the
						// 1.5s window working if the clock moves backwards.
						NetworkInfo networkInfo = connectivityManager
								.getActiveNetworkInfo();
						// Broadcasts arriving within 1.5s of registering are ignored
						if ((networkInfo != null)
								&& (networkInfo.isConnected())
								&& (Math.abs(System.currentTimeMillis()
										- decorator.registeredAt) > 1500L)
								&& (decorator.listener != null))
							decorator.listener.reload();
					} catch (Throwable e) {
						// Any failure while querying the network or in reload is printed and
						// swallowed, so a broadcast never crashes the app.
						e.printStackTrace();
					}

				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
}
