/*
 * Payment start answer that reuses the inherited message for the instructions. The message is set
 * through the protected setter, so result stays true; USSDPayInfoActivity shows it.
 */
package net.melsafen.jhub.jstore.activity;

import net.melsafen.jhub.json.SonSuccess;

/**
 * Answer to a payment start: the payment's status and, as message, what the user must do to pay
 * (for USSD, the code to dial).
 */
public class SonPaymentInitiate extends SonSuccess {
	private String paymentStatus;

	public SonPaymentInitiate() {
	}

	public SonPaymentInitiate(String paymentStatus, String instructions) {
		this.paymentStatus = paymentStatus;
		setMessage(instructions);
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}
}
