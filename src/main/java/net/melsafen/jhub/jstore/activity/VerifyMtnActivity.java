/*
 * Reuses the sign-in layout for MTN verification. The enter button asks the service to send a
 * code, and the other button submits the entered code; each runs one background request with the
 * account's user code and the stored password. A successful send reveals the code fields, and a
 * successful check closes the screen with RESULT_OK.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.melsafen.jhub.R;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.AppUtils;

/**
 * Verifies an MTN number for the account (extra "accountInfo") before an MTN payment: the service
 * sends a code to the number, and the code entered here confirms it; the screen then closes with
 * RESULT_OK. Laid out as the sign-in screen: number first, then the code.
 */
public class VerifyMtnActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so the last entered code outlives this screen and getVerifyCode can read it after
	 * the screen closes; every click overwrites it, even a send.
	 */
	private static String verifyCode;

	SonSignUp account;
	EditText mobileEdit;
	EditText verifyCodeEdit;

	/** The code last entered here. */
	public static String getVerifyCode() {
		return verifyCode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_activity);
		// The caller must put a SonSignUp under accountInfo; only its user code is used.
		account = (SonSignUp) getIntent().getSerializableExtra("accountInfo");
		mobileEdit = (EditText) findViewById(R.id.editMobile);
		verifyCodeEdit = (EditText) findViewById(R.id.editVerifyCode);
		findViewById(R.id.btnEnter).setOnClickListener(this);
		findViewById(R.id.btnSendVerify).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String mobile = mobileEdit.getText().toString().trim();
		// The number is checked for both buttons, since both requests send it.
		if (!AppUtils.isValidMobile(mobile)) {
			AppUtils.toastError(this, R.string.msg_invalid_mobile_no);
			return;
		}
		// As on the sign-in screen, btnEnter starts the first step by sending a code, and
		// btnSendVerify submits the entered code.
		final boolean sendCode = v.getId() == R.id.btnEnter;
		// Read here on the UI thread, since run() works in the background.
		verifyCode = verifyCodeEdit.getText().toString().trim();
		new WebHubServiceTask<SonSuccess>() {
			@Override
			protected WebHubServiceResponse<SonSuccess> run() throws Exception {
				WebHubService service = WebHubServiceFactory.getIntance(VerifyMtnActivity.this);
				String password = accountService.getPassword();
				return sendCode ? service.sendMtnVerifyCode(account.getUserCode(), password, mobile)
						: service.verifyMtn(account.getUserCode(), password, mobile, verifyCode);
			}

			@Override
			protected void result() {
				if (!sonSuccess.getResult()) {
					Integer resId = Errors.get(sonSuccess.getMessage());
					AppUtils.toastError(VerifyMtnActivity.this, resId != null ? resId : R.string.err_error_in_connecting);
				} else if (sendCode) {
					findViewById(R.id.linNotifySentVerifyCode).setVisibility(View.VISIBLE);
					findViewById(R.id.linVerifyCode).setVisibility(View.VISIBLE);
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			protected void setProgressVisible(boolean visible) {
			}
		}.execute();
	}
}
