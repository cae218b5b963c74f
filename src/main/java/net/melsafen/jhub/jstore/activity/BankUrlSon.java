/*
 * Answer carrying a single bank page address; the no-argument form leaves url null.
 */
package net.melsafen.jhub.jstore.activity;

import net.melsafen.jhub.json.SonSuccess;

/** Answer with the address of the bank page that takes the payment. */
public class BankUrlSon extends SonSuccess {
	private String url;

	public BankUrlSon() {
	}

	public BankUrlSon(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
