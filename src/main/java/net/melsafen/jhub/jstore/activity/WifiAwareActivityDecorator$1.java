package net.melsafen.jhub.jstore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.melsafen.jhub.CharkhoneSdkApp;

/**
 * Reloads the decorator's listener when a network connection comes up.
 */
class WifiAwareActivityDecorator$1 extends BroadcastReceiver {
	final WifiAwareActivityDecorator decorator;

	WifiAwareActivityDecorator$1(WifiAwareActivityDecorator owner) {
		decorator = owner;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		try {
			// Without ACCESS_NETWORK_STATE the network isn't queried and nothing reloads.
			if (CharkhoneSdkApp.checkPermission("android.permission.ACCESS_NETWORK_STATE")) {
				try {
					// "connectivity" is Context.CONNECTIVITY_SERVICE.
					final ConnectivityManager conman = (ConnectivityManager) context
							.getSystemService("connectivity");
					// Null info means no active network, so nothing reloads. Math.abs keeps the
					// 1.5s window working if the clock moves backwards.
					NetworkInfo localNetworkInfo = conman
							.getActiveNetworkInfo();
					// Broadcasts arriving within 1.5s of registering are ignored
					if ((localNetworkInfo != null)
							&& (localNetworkInfo.isConnected())
							&& (Math.abs(System.currentTimeMillis()
									- decorator.registeredAt) > 1500L)
							&& (decorator.listener != null))
						decorator.listener.reload();
				} catch (Throwable ignore) {
					ignore.printStackTrace();
				}
				
			}
		} catch (SecurityException ignore) {
			ignore.printStackTrace();
		}
	}
}
