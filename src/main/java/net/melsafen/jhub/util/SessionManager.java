/*
 * Keeps the session as three Prefs keys. getSession rebuilds a SonAccount from them, and the user
 * code alone decides whether anyone is signed in.
 */
package net.melsafen.jhub.util;

import net.melsafen.jhub.json.SonAccount;

/**
 * The signed-in account, stored in Prefs: its user code, user name and the password the service
 * issued at login. An instance answers for it as the account of the service's requests.
 */
public class SessionManager {
	private static final String USER_CODE = "PREFS_USER_CODE";
	private static final String USER_NAME = "PREFS_USER_NAME";
	private static final String PASSWORD = "PREFS_PASSWORD";

	/** The signed-in account, or null before login. */
	public static SonAccount getSession() {
		String userCode = Prefs.getString(USER_CODE);
		if (userCode == null)
			return null;
		return new SonAccount(userCode, Prefs.getString(USER_NAME), Prefs.getString(PASSWORD));
	}

	/**
	 * The password is passed separately because account answers other than login carry none:
	 * LoginTask passes the issued one and DataUpdater the stored one.
	 */
	public static void saveSession(SonAccount account, String password) {
		Prefs.putString(USER_CODE, account.getUserCode());
		Prefs.putString(USER_NAME, account.getUserName());
		Prefs.putString(PASSWORD, password);
	}

	/**
	 * Instance forms let tasks hold a SessionManager; they read the same static storage.
	 */
	public SonAccount getAccount() {
		return getSession();
	}

	public String getPassword() {
		return Prefs.getString(PASSWORD);
	}
}
