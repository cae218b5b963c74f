/*
 * Answer listing payment methods. The list starts empty, so an answer without methods gives an
 * empty list rather than null, unless the constructor is given null.
 */
package net.melsafen.jhub.json;

import java.util.ArrayList;
import java.util.List;

/** The payment methods the account may use: "USSD", "MTN" and "IPG" (the bank page). */
public class SonPaymentMethods extends SonSuccess {
	private List<String> methods = new ArrayList<String>();

	public SonPaymentMethods() {
	}

	public SonPaymentMethods(List<String> methods) {
		this.methods = methods;
	}

	public List<String> getMethods() {
		return methods;
	}
}
