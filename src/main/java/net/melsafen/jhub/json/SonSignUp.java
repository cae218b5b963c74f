/*
 * Account answer with personal details. DataUpdater reads it and stores it through
 * SessionManager.saveSession, which keeps only its user code and user name.
 */
package net.melsafen.jhub.json;

/**
 * Account details: names, the MTN number and whether it is verified, and the lowest SDK version
 * the account may buy with.
 */
public class SonSignUp extends SonAccount {
	private String firstName;
	private String lastName;
	private String mtnNum;
	private Boolean mtnVerify;
	/**
	 * Primitive int, so an absent value reads as 0.
	 */
	private int parsHubVersion;

	public SonSignUp() {
	}

	public SonSignUp(String userCode, String userName, String firstName, String lastName, String mtnNum,
			Boolean mtnVerify, int parsHubVersion) {
		// Sign-up answers carry no password, so the inherited one stays null. Callers that save
		// the session pass the stored password separately.
		super(userCode, userName, null);
		this.firstName = firstName;
		this.lastName = lastName;
		this.mtnNum = mtnNum;
		this.mtnVerify = mtnVerify;
		this.parsHubVersion = parsHubVersion;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMtnNum() {
		return mtnNum;
	}

	public Boolean getMtnVerify() {
		return mtnVerify;
	}

	public int getParsHubVersion() {
		return parsHubVersion;
	}
}
