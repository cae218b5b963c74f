/*
 * Sign-in request built from the screen's fields at construction and sent in the background. On
 * success the answer becomes the stored session before the screen closes.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;

import net.melsafen.jhub.R;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.util.AppUtils;
import net.melsafen.jhub.util.Prefs;
import net.melsafen.jhub.util.SessionManager;

/**
 * Second sign-in step: logs in with the mobile number, the verification code and (for an account
 * without user name) the email; the session is stored and the sign-in screen closes with RESULT_OK.
 */
public class LoginTask extends WebHubServiceTask<SonAccount> {
	private final SignInActivity activity;
	private final String mobile;
	private final String code;
	private final String email;

	public LoginTask(SignInActivity activity, String mobile) {
		this.activity = activity;
		this.mobile = mobile;
		// Fields are read here on the UI thread, because run() works in the background where views
		// must not be touched.
		code = activity.verifyCodeEdit.getText().toString().trim();
		// activity.account must already hold the SendVerifyCodeTask answer; its null user name is
		// the same test that showed the email field.
		email = activity.account.getUserName() == null ? activity.emailView.getText().toString().trim() : null;
	}

	@Override
	protected WebHubServiceResponse<SonAccount> run() throws Exception {
		return WebHubServiceFactory.getIntance(activity).login(mobile, code, email);
	}

	@Override
	protected void result() {
		if (sonSuccess.getResult()) {
			// The password this answer issued is the one later requests read through
			// SessionManager.getPassword.
			SessionManager.saveSession(sonSuccess, sonSuccess.getPassword());
			Prefs.putString("PREFS_LATEST_USERNAME", sonSuccess.getUserName());
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			Integer resId = Errors.get(sonSuccess.getMessage());
			// Messages that Errors doesn't know fall back to the connection error text.
			AppUtils.toastError(activity, resId != null ? resId : R.string.err_error_in_connecting);
		}
	}

	@Override
	protected void setProgressVisible(boolean visible) {
		activity.sendVerifyButton.setEnabled(!visible);
	}
}
