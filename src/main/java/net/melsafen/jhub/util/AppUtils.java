/*
 * Static helpers the SDK screens share for messages, dialogs, price text, the keyboard and mobile
 * number checks. Formatting and checks go through NumberFormatter, so Persian and ASCII digits are
 * handled alike.
 */
package net.melsafen.jhub.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import net.melsafen.jhub.R;
import net.melsafen.jhub.jstore.service.ServiceUrls;
import net.melsafen.text.NumberFormatter;

/** Helpers of the SDK screens. */
public class AppUtils {
	/** Extra of the payment screen: the SonPaymentInitiate answer of the payment start. */
	public static final String PARAM_INITIATE_DATA = "PARAM_INITIATE_DATA";

	public static void setVisibility(View view, int visibility) {
		view.setVisibility(visibility);
	}

	/** Shows or hides a screen's retry strip, with the given message or the connection error. */
	public static void setRetryStripVisible(Activity activity, View strip, boolean visible, Integer messageRes) {
		((TextView) strip.findViewById(R.id.textRetry))
				.setText(messageRes != null ? messageRes : R.string.err_error_in_connecting);
		// The text is set even when the strip is hidden; a null messageRes gives the connection
		// error text.
		strip.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static void toastError(Context context, int messageRes) {
		Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show();
	}

	public static void alert(Activity activity, int messageRes, DialogInterface.OnDismissListener onDismiss) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(messageRes)
				.setPositiveButton(android.R.string.ok, null).create();
		// A listener set on the dialog itself runs however the dialog closes, whether by OK, back
		// or cancel.
		dialog.setOnDismissListener(onDismiss);
		dialog.show();
	}

	public static void alertCantConnect(Activity activity, DialogInterface.OnDismissListener onDismiss) {
		alert(activity, R.string.err_error_in_connecting, onDismiss);
	}

	/**
	 * The price of an item: the cost in its currency, after the crossed-out earlier price when
	 * discounted, and the free trial days if any.
	 */
	public static CharSequence formatPrice(Context context, Long preCost, Long cost, Integer trial, String deric) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		// The old price shows only when both prices are given and preCost is higher; equal prices
		// show just cost.
		if (preCost != null && cost != null && preCost > cost) {
			text.append(NumberFormatter.format(String.valueOf(preCost)));
			// The span ends at the current length, before the space is added, so only the old
			// price is struck. Example: preCost 15000, cost 12000 and trial 7 give a struck
			// ۱۵٬۰۰۰, a space, ۱۲٬۰۰۰, the currency, then the trial text.
			text.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.append(" ");
		}
		text.append(NumberFormatter.format(String.valueOf(cost))).append(" ").append(deric);
		// A zero or null trial adds nothing.
		if (trial != null && trial > 0)
			text.append(" ").append(context.getString(R.string.jhub_trial_days, NumberFormatter.format(String.valueOf(trial))));
		return text;
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** An Iranian mobile number: 09 and nine more digits, or +98 in place of the 0. */
	public static boolean isValidMobile(String mobile) {
		// Digits are normalized first, so ۰۹۱۲۳۴۵۶۷۸۹ passes as 09123456789. +989123456789 passes,
		// while 9123456789 with no prefix fails, since matches needs the whole string to fit.
		return NumberFormatter.normalize(mobile).matches("(0|\\+98)9\\d{9}");
	}

	/** Opens the page where the user gets the latest version of the market app. */
	public static void openParshubContent(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrls.BASE + "app")));
	}
}
