/*
 * Builds its view in code: a single padded TextView showing the payment answer's message.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.melsafen.jhub.util.AppUtils;

/**
 * Tells the user how to finish a payment just started (for USSD, the code to dial), from the
 * SonPaymentInitiate answer in PARAM_INITIATE_DATA. Leaving returns to the purchase screen.
 */
public class USSDPayInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present; without it payment is null and getMessage throws.
		SonPaymentInitiate payment = (SonPaymentInitiate) getIntent().getSerializableExtra(AppUtils.PARAM_INITIATE_DATA);
		TextView text = new TextView(this);
		// 16 dp in pixels: density 2.0 gives 32, and the cast drops fractions, so 1.5 gives
		// exactly 24.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(payment.getMessage());
		setContentView(text);
	}
}
