/*
 * Helper that an in-app purchase screen holds. refresh reloads the screen, opens SignInActivity or
 * closes the screen. handleResult records whether that sign-in was turned down, so the next
 * refresh closes the screen instead of asking again. The screen must implement
 * ContentReloadListener, or the cast in refresh throws.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.Intent;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.util.SessionManager;

/**
 * Keeps a purchase screen behind sign-in. On start (or refresh) the screen reloads its data once
 * an account is signed in; otherwise SignInActivity opens under BUY_REQUEST_CODE, and a screen whose
 * sign-in was refused closes.
 */
public class InAppPurchaseHelper {
	public static final int BUY_REQUEST_CODE = 9800;

	/** The purchase ticket the bank page takes. */
	public String ticket;
	private final Activity activity;
	private boolean signInRefused;

	public InAppPurchaseHelper(Activity activity) {
		this.activity = activity;
		CharkhoneSdkApp.init(activity);
	}

	public void start() {
		refresh();
	}

	public void refresh() {
		// A finishing screen is left alone, so no sign-in opens over it.
		if (activity.isFinishing())
			return;
		// Example: the user backs out of sign-in, so handleResult gets RESULT_CANCELED with no
		// session and signInRefused becomes true; this refresh then finishes the screen.
		if (SessionManager.getSession() != null)
			((ContentReloadListener) activity).reload();
		else if (signInRefused)
			activity.finish();
		else
			activity.startActivityForResult(new Intent(activity, SignInActivity.class), BUY_REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode) {
		handleResult(requestCode, resultCode);
	}

	public void handleResult(int requestCode, int resultCode) {
		if (requestCode == BUY_REQUEST_CODE)
			signInRefused = resultCode != Activity.RESULT_OK && SessionManager.getSession() == null;
	}

	/** Makes the state of a payment just started the screen's result: RESULT_OK once it is paid. */
	public void updateFromPaymentState(String paymentStatus, String message) {
		activity.setResult("PAID".equals(paymentStatus) ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				new Intent().putExtra("paymentStatus", paymentStatus).putExtra("message", message));
	}
}
