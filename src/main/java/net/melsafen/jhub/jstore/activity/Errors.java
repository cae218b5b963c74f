/*
 * Maps the service's error message strings to string resources. Callers fall back to the
 * connection error text when get answers null.
 */
package net.melsafen.jhub.jstore.activity;

import java.util.HashMap;
import java.util.Map;

import net.melsafen.jhub.R;

/** The text shown for each error message the service answers with. */
public class Errors {
	private static final Map<String, Integer> TEXTS = new HashMap<String, Integer>();

	static {
		TEXTS.put("ACCOUNT_NOT_FOUND", R.string.jhub_err_account_not_found);
		TEXTS.put("INVALID_VERIFY_CODE", R.string.jhub_err_invalid_verify_code);
		TEXTS.put("INVALID_SESSION", R.string.jhub_err_invalid_session);
		TEXTS.put("CONTENT_NOT_FOUND", R.string.jhub_err_content_not_found);
	}

	/** The string resource for a message, or null for one the SDK does not know. */
	public static Integer get(String message) {
		// The match is exact, so a differently cased message also gives null; a null message gives
		// null too, since HashMap allows a null key.
		return TEXTS.get(message);
	}
}
