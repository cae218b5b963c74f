/*
 * Signs a user in by mobile number in two steps that share one loginTask field. The enter button
 * checks the mobile number and runs SendVerifyCodeTask. The send-verify button checks the code,
 * and the email when the account has no user name, then runs LoginTask with the trimmed mobile
 * number. Starting either task cancels the one before it. smsReceiver can fill in the code once an
 * account is set, and onResume closes the screen with RESULT_OK as soon as SessionManager reports
 * a session.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melsafen.jhub.R;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.AppUtils;
import net.melsafen.jhub.util.AsyncRequest;
import net.melsafen.jhub.util.Prefs;
import net.melsafen.jhub.util.SessionManager;
import net.melsafen.jhub.util.validator.EmailValidator;

public class SignInActivity extends Activity {
	EditText mobileEdit;
	EditText verifyCodeEdit;
	EditText usernameEdit;
	TextView emailView;
	View verifyCodeLayout;
	View emailLayout;
	View notifyLayout;
	View usernameLayout;
	View mobileLayout;
	TextView verifyHintView;

	View enterButton;
	View sendVerifyButton;

	AsyncRequest<Void, Void, ? extends SonSuccess> loginTask;

	SonAccount account;

	private void showError(String message) {
		TextView textError = (TextView) findViewById(R.id.textError);
		// A null message hides the error line and blanks it. Any other message shows it and
		// scrolls the form to the top so the message is in view.
		textError.setVisibility(message != null ? View.VISIBLE : View.GONE);
		textError.setText(message != null ? message : "");
		if (message != null) {
			final ScrollView scroller = (ScrollView) findViewById(R.id.login_scroller);
			scroller.scrollTo(0, 0);
		}
	}

	private void showErrors(List<String> errors) {
		// Only the first error is shown, and an empty list shows nothing.
		if (errors.size() > 0) {
			showError(errors.get(0));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (loginTask != null)
			loginTask.cancel(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dim flag and the 0.7 dim amount, on the 0 to 1 scale, are set on the window before
		// super.onCreate and setContentView.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.7f;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_activity);

		usernameEdit = (EditText) findViewById(R.id.editUsername);
		mobileEdit = (EditText) findViewById(R.id.editMobile);
		verifyCodeEdit = (EditText) findViewById(R.id.editVerifyCode);
		emailView = (TextView) findViewById(R.id.editEmail);

		verifyCodeLayout = findViewById(R.id.linVerifyCode);
		mobileLayout = findViewById(R.id.linMobile);
		notifyLayout = findViewById(R.id.linNotifySentVerifyCode);
		usernameLayout = findViewById(R.id.linUsername);
		emailLayout = findViewById(R.id.linEmail);
		verifyHintView = (TextView) findViewById(R.id.textEnterVerify);

		String latestUsername = Prefs
				.getString("PREFS_LATEST_USERNAME");
		// The last user name stored in Prefs is trimmed and filled in when present.
		if (latestUsername != null) {
			usernameEdit.setText(latestUsername.trim());
		}

		enterButton = findViewById(R.id.btnEnter);
		sendVerifyButton = findViewById(R.id.btnSendVerify);

		sendVerifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				showError(null);
				AppUtils.hideKeyboard(getWindow().getDecorView());

				List<String> errors = new ArrayList<String>();
				// The code must be non-empty and at least 4 characters, so "123" gets the
				// must-be-4-letters message.
				if (TextUtils.isEmpty(verifyCodeEdit.getText())) {
					errors.add(getString(R.string.mtn_verify_code) + " "
							+ getString(R.string._is_mandatory));
				} else if (verifyCodeEdit.getText().length() < 4) {
					errors.add(getString(R.string.mtn_verify_code) + " "
							+ getString(R.string._must_be_4_letters_at_least));
				}

				// This reads account without a null check, so account must already be set when
				// this button is pressed. The email is only required when the account has no user
				// name.
				if (account.getUserName() == null) {
					if (TextUtils.isEmpty(emailView.getText().toString().trim())) {
						errors.add(getString(R.string.email) + " "
								+ getString(R.string._is_mandatory));
					} else if (!EmailValidator.getInstance().isValid(emailView.getText().toString().trim())) {
						errors.add(getString(R.string.msg_invalid_email));
					}
				}

				if (errors.size() > 0) {
					showErrors(errors);
				} else {

					// A pending task is cancelled before the field is overwritten, so only the
					// latest request stays in loginTask.
					if (loginTask != null)
						loginTask.cancel(true);
					loginTask = new LoginTask(SignInActivity.this, mobileEdit
							.getText().toString().trim());
					loginTask.execute();
				}
			}
		});

		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				showError(null);
				AppUtils.hideKeyboard(getWindow().getDecorView());

				List<String> errors = new ArrayList<String>();
				if (TextUtils.isEmpty(mobileEdit.getText())) {
					errors.add(getString(R.string.mobile_no) + " "
							+ getString(R.string._is_mandatory));
				} else if (!AppUtils
						.isValidMobile(mobileEdit.getText().toString().trim())) {
					errors.add(getString(R.string.msg_invalid_mobile_no));
				}

				if (errors.size() > 0) {
					showErrors(errors);
				} else {
					if (loginTask != null)
						loginTask.cancel(true);
					loginTask = new SendVerifyCodeTask(SignInActivity.this,
							mobileEdit.getText().toString().trim());
					loginTask.execute();
				}
			}
		});
	}

	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Codes that arrive before an account exists are ignored, and an intent without extras
			// changes nothing.
			if (account != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					verifyCodeEdit.setText(bundle.getString("verifyCode"));
				}
			}
		}

	};

	/**
	 * Only delegates to VerifyMtnActivity's static getter.
	 */
	public final static String getMtnVerifyCode() {
		return VerifyMtnActivity.getVerifyCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so the failure is caught and logged.
		try {
			unregisterReceiver(smsReceiver);
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A screen that resumes with a session already in place closes at once and reports
		// RESULT_OK to its caller.
		if (SessionManager.getSession() != null) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
