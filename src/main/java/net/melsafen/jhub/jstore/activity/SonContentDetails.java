/*
 * Wraps one SonContent in a service answer that PurchaseStatusTask hands to the in-app screen; the
 * no-argument form leaves content null.
 */
package net.melsafen.jhub.jstore.activity;

import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonSuccess;

/** Answer with one item on sale and whether the account has paid for it. */
public class SonContentDetails extends SonSuccess {
	private SonContent content;

	public SonContentDetails() {
	}

	public SonContentDetails(SonContent content) {
		this.content = content;
	}

	public SonContent getContent() {
		return content;
	}
}
