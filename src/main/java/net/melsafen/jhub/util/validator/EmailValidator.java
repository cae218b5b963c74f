/*
 * Singleton wrapping Android's email pattern. A null text gives false, and matches requires the
 * whole text to be an address.
 */
package net.melsafen.jhub.util.validator;

import android.util.Patterns;

/** Tells whether a text is an email address. */
public class EmailValidator {
	private static final EmailValidator INSTANCE = new EmailValidator();

	public static EmailValidator getInstance() {
		return INSTANCE;
	}

	public boolean isValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
