/*
 * Sends the mobile number in the background. On success it keeps the account answer on the screen
 * and reveals the code field and, where needed, the email field.
 */
package net.melsafen.jhub.jstore.activity;

import android.view.View;

import net.melsafen.jhub.R;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.util.AppUtils;

/**
 * First sign-in step: the service sends a verification code to the mobile number and answers with
 * the account; the screen then asks for the code, and for an email when the account has no user
 * name.
 */
public class SendVerifyCodeTask extends WebHubServiceTask<SonAccount> {
	private final SignInActivity activity;
	private final String mobile;

	public SendVerifyCodeTask(SignInActivity activity, String mobile) {
		this.activity = activity;
		this.mobile = mobile;
	}

	@Override
	protected WebHubServiceResponse<SonAccount> run() throws Exception {
		return WebHubServiceFactory.getIntance(activity).sendVerifyCode(mobile);
	}

	@Override
	protected void result() {
		if (sonSuccess.getResult()) {
			// LoginTask reads this account later; a new successful send replaces it.
			activity.account = sonSuccess;
			activity.notifyLayout.setVisibility(View.VISIBLE);
			activity.verifyCodeLayout.setVisibility(View.VISIBLE);
			// The null user name test matches LoginTask's, so an email is sent only when its field
			// was shown.
			activity.emailLayout.setVisibility(sonSuccess.getUserName() == null ? View.VISIBLE : View.GONE);
		} else {
			Integer resId = Errors.get(sonSuccess.getMessage());
			AppUtils.toastError(activity, resId != null ? resId : R.string.err_error_in_connecting);
		}
	}

	@Override
	protected void setProgressVisible(boolean visible) {
		activity.enterButton.setEnabled(!visible);
	}
}
