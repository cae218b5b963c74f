/*
 * BASE ends in a slash, so page names append directly, as getBankPageUrl does with bank.
 */
package net.melsafen.jhub.jstore.service;

/** Addresses of the billing service's web pages. */
public class ServiceUrls {
	public static final String BASE = "https://jhub.example/";

	/** The bank page that takes a payment. */
	public static String getBankPageUrl() {
		return BASE + "bank";
	}
}
