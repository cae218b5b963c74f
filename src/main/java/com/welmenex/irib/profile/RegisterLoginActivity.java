/*
 * Collects name, phone number, password and email from a form and either registers the user, then
 * logs in with the same phone and password, or logs in directly. Network replies come back through
 * onResult keyed by an integer operation code, and a login reply is stored as the session before
 * the activity finishes with result 1.
 */
package com.welmenex.irib.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welmenex.irib.AppUtils;
import com.welmenex.irib.R;

import ir.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterLoginActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	/**
	 * These codes tag each request so onResult can tell the replies apart, so they must stay
	 * distinct.
	 */
	private static final int REGISTER_TASK_CODE = 0;
	private static final int LOGIN_TASK_CODE = 1;

	private String getEditFieldText(int viewId) {
		return ((EditText) findViewById(viewId)).getText().toString();
	}

	private void submitRegistration() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("name", getEditFieldText(R.id.profile_edit_name)));
		data.add(new BasicNameValuePair("mobile", getEditFieldText(R.id.profile_edit_phonenumber)));
		data.add(new BasicNameValuePair("password", getEditFieldText(R.id.profile_edit_password)));
		data.add(new BasicNameValuePair("email", getEditFieldText(R.id.profile_edit_email)));
		new FormPostTask(this, data, REGISTER_TASK_CODE, this, true).execute(new String[0]);
	}

	private void submitLogin() {
		// The device's unique id is sent along with the phone number and password.
		UserSession.login(this, this, getEditFieldText(R.id.profile_edit_phonenumber),
				getEditFieldText(R.id.profile_edit_password), AppUtils.getUniqueId(this), true);
	}

	// A successful registration is followed by a login with the same credentials.
	@Override
	public void onResult(int operationCode, JSONObject result) {
		try {
			switch (operationCode) {
			case REGISTER_TASK_CODE:
				// The reply's contents are not read here, so any result with this code starts the
				// login.
				submitLogin();
				break;
			case LOGIN_TASK_CODE:
				// If saving throws a JSONException, the activity stays open and no result is set.
				UserSession.saveSession(this, result);
				setResult(1);
				finish();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No progress handling is done when a request starts or ends.
	 */
	@Override
	public void onStart(int operationCode) {
	}

	@Override
	public void onFinish(int operationCode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_reg_btn:
			submitRegistration();
			break;
		case R.id.profile_login_btn:
			submitLogin();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_login);
		findViewById(R.id.profile_reg_btn).setOnClickListener(this);
		findViewById(R.id.profile_login_btn).setOnClickListener(this);
	}

}
