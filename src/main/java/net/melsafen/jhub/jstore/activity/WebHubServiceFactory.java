/*
 * Lazily creates one WebHubService that every task shares. Both getters go through the
 * synchronized form, so two threads cannot create separate clients.
 */
package net.melsafen.jhub.jstore.activity;

import android.content.Context;

/** Hands out the one client of the billing and sign-in service. */
public class WebHubServiceFactory {
	private static WebHubService instance;

	public static WebHubService getIntance(Context context) {
		return getIntance(context, false);
	}

	/** With renew true, the shared client is replaced by a new one. */
	public static synchronized WebHubService getIntance(Context context, boolean renew) {
		if (instance == null || renew)
			instance = new WebHubService();
		return instance;
	}
}
