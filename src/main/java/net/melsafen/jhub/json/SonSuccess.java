/*
 * Base answer that every request type extends. result starts true and only refuse turns it false,
 * so a new answer counts as successful until it is refused.
 */
package net.melsafen.jhub.json;

import java.io.Serializable;

/**
 * Base of every answer of the billing and sign-in service: whether the request succeeded and, when
 * it did not, the server's message naming the error (see Errors).
 */
public class SonSuccess implements Serializable {
	private boolean result = true;
	private String message;

	public boolean getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	/** Turns this answer into a refusal with the given error message. */
	public void refuse(String message) {
		result = false;
		this.message = message;
	}

	/**
	 * Protected so that subclasses such as SonPaymentInitiate can set a message without turning
	 * result false.
	 */
	protected void setMessage(String message) {
		this.message = message;
	}
}
