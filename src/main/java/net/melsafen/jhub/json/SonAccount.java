/*
 * Data holder for an account answer of the service: fields are set only through the constructor
 * and read afterwards, and SessionManager rebuilds one from the stored settings.
 */
package net.melsafen.jhub.json;

/**
 * A user account of the service. The sign-in answers carry it, and the stored session is one: after
 * login it also holds the password the service issued for the session.
 */
public class SonAccount extends SonSuccess {
	private String userCode;
	private String userName;
	private String password;

	public SonAccount() {
	}

	/**
	 * password may be null here, as SonSignUp passes it.
	 */
	public SonAccount(String userCode, String userName, String password) {
		this.userCode = userCode;
		this.userName = userName;
		this.password = password;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
