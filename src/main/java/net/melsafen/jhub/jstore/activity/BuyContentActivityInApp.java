/*
 * Shows a purchase screen for the one content item passed in the intent and lets the user pay by
 * USSD, MTN or bank. The account is fetched first and the payment methods second, each through the
 * shared loadTask slot. showContent renders the purchase section only once both are present. The
 * server's method list and the SIM state decide which payment buttons appear, and an SDK older
 * than the account requires replaces the section with an upgrade alert. Bank payments open
 * BuyBankWebActivity, USSD and verified MTN payments start a PaymentTask, and all results return
 * through onActivityResult.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.R;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonPaymentMethods;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.AppUtils;
import net.melsafen.jhub.util.AsyncRequest;
import net.melsafen.text.NumberFormatter;

public class BuyContentActivityInApp extends Activity
		implements
			View.OnClickListener,
			ContentRetryListener,
			ContentReloadListener {

	protected ThemeHelper themeHelper;
	WifiAwareActivityDecorator wifiAwareDecorator;
	protected SonSignUp account;
	protected SonPaymentMethods paymentMethods;
	private TextView usernameView, displayNameView;
	private View displayNameRow;
	protected View ussdButton, bankButton, mtnButton;
	protected SonContent content;
	protected InAppPurchaseHelper resultHandler;
	/**
	 * Holds the method of the last startPayment call; PaymentTask and PaymentRetryDismissListener
	 * read it.
	 */
	protected String pendingType;
	protected String developerPayload;
	/**
	 * Sent as the item type in each payment request and in the bank intent.
	 */
	protected String contentType = "CONTENT";
	/**
	 * Copied from content in onCreate; ContentDetailsTask replaces content but leaves itemId as it
	 * was.
	 */
	protected Long itemId;

	/**
	 * Each loader cancels the running request before it assigns a new one, so loadTask only tracks
	 * the latest of the five task kinds.
	 */
	protected final void startPayment(String methodType) {
		if (loadTask != null)
			loadTask.cancel(true);
		pendingType = methodType;
		loadTask = new PaymentTask();
		loadTask.execute();
	}

	protected final void loadPaymentMethods() {
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = new PaymentMethodsTask();
		loadTask.execute();
	}

	/**
	 * Fetches only when account or paymentMethods is missing, and with both cached it just
	 * renders; AccountTask refetches the account even when only paymentMethods was null.
	 */
	protected final void loadAccount() {
		setRetryVisible(false, null);

		if ((account == null) || (paymentMethods == null)) {
			if (loadTask != null)
				loadTask.cancel(true);
			loadTask = new AccountTask();
			loadTask.execute();
		} else {
			showContent();
		}
	}

	/**
	 * Uses the same check as loadAccount, but ReloadAccountTask stops after the account and never
	 * requests payment methods, so with paymentMethods still null showContent keeps the purchase
	 * section hidden.
	 */
	protected final void reloadAccount() {
		setRetryVisible(false, null);

		if ((account == null) || (paymentMethods == null)) {
			if (loadTask != null)
				loadTask.cancel(true);
			loadTask = new ReloadAccountTask();
			loadTask.execute();
		} else {
			showContent();
		}
	}

	protected final void loadContentDetails() {
		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = new ContentDetailsTask();
		loadTask.execute();
	}

	protected final void showContent() {
		// Both account and paymentMethods are needed; ReloadAccountTask, for one, can reach here
		// with only the account loaded.
		if ((account == null) || (paymentMethods == null)) {
			findViewById(R.id.linContent).setVisibility(View.GONE);
			findViewById(R.id.linContentTitle).setVisibility(View.GONE);
		} else {

			boolean versionOK = true;
			if (account != null) {
				// The installed SDK version must be at least the account's required version; e.g.
				// SDK 5 against a required 6 shows the upgrade alert and hides the purchase
				// section.
				versionOK = CharkhoneSdkApp.getSdkVersion() >= account.getParsHubVersion();

				findViewById(R.id.btnGotoParshubContent).setOnClickListener(new ParshubContentClickListener(this));

				TextView textView = ((TextView) findViewById(R.id.textAlertVersionUpgrade));
				if (!versionOK) {
					findViewById(R.id.linAlertVersionUpgrade).setVisibility(View.VISIBLE);
					findViewById(R.id.linContentTitle).setVisibility(View.GONE);
					findViewById(R.id.linContent).setVisibility(View.GONE);
					textView.setText(getString(R.string.alert_upgrade_before_buy2));
					findViewById(R.id.linTitleAndAccountInfo).setBackgroundResource(R.drawable.transaparent);
				} else {
					findViewById(R.id.linAlertVersionUpgrade).setVisibility(View.GONE);
					findViewById(R.id.linTitleAndAccountInfo)
							.setBackgroundResource(R.drawable.bg_product_detail_sections);
				}

			}
			if (versionOK) {
				findViewById(R.id.linTitleAndAccountInfo).setBackgroundResource(R.drawable.bg_product_detail_sections);
				usernameView.setText(account.getUserCode());

				// Missing names are replaced by empty strings on the account object itself, so
				// later reads see no nulls.
				if (account.getFirstName() == null)
					account.setFirstName("");
				if (account.getLastName() == null)
					account.setLastName("");

				// The row shows when either name is non-empty; e.g. first "X" and last "" give a
				// length of 1 and the text "X ", with a trailing space.
				if ((account.getFirstName().length() + account.getLastName().length()) > 0) {
					displayNameRow.setVisibility(View.VISIBLE);
					displayNameView.setText(account.getFirstName() + " " + account.getLastName());
				} else
					displayNameRow.setVisibility(View.GONE);

				ImageView imageView = (ImageView) findViewById(R.id.imgThumbNormal);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.ic_inapp_buy);

				// USSD needs both "USSD" in the server list and a SIM in SIM_STATE_READY; a
				// missing or locked SIM hides the button.
				if (paymentMethods.getMethods().contains("USSD")) {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

					boolean showUssd = tm.getSimState() == TelephonyManager.SIM_STATE_READY;

					if (showUssd)
						ussdButton.setVisibility(View.VISIBLE);
					else
						ussdButton.setVisibility(View.GONE);
				} else {
					ussdButton.setVisibility(View.GONE);
				}

				// The MTN and bank buttons follow only the server list, and the bank button is
				// keyed on "IPG".
				mtnButton.setVisibility(paymentMethods.getMethods().contains("MTN")
						? View.VISIBLE
						: View.GONE);
				bankButton.setVisibility(
						paymentMethods.getMethods().contains("IPG") ? View.VISIBLE : View.GONE);

				findViewById(R.id.linContent).setVisibility(View.VISIBLE);
				findViewById(R.id.linContentTitle).setVisibility(View.VISIBLE);

				((TextView) findViewById(R.id.contentTitle)).setText(content.getTitle());

				((TextView) findViewById(R.id.textAmount)).setText(
						NumberFormatter.localize(NumberFormatter.normalize(String.valueOf(content.getCost()))));
				((TextView) findViewById(R.id.textDescription)).setText(

						NumberFormatter.localize(getString(R.string.info_buy_credit_1)) + "\r\n"
								+ NumberFormatter.localize(getString(R.string.info_buy_credit_2)) + "\r\n"
								+ NumberFormatter.localize(getString(R.string.info_buy_credit_3)));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultHandler sees every result first. Codes 20 and 22 clear account so that the next
		// loadAccount or onReload fetches it again, and the screen stays open; any other code,
		// such as 21 from the bank screen, closes this one.
		resultHandler.handleResult(requestCode, resultCode);

		if (requestCode == 20 || requestCode == 22) {
			account = null;
		} else
			finish();
	}

	@Override
	public void onBackPressed() {
		if (loadTask != null)
			loadTask.cancel(true);

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Passes the item id, type and optional payload under the extra keys that
		// BuyBankWebActivity reads, with request code 21.
		if (v.equals(bankButton)) {
			Intent intent = new Intent(this, BuyBankWebActivity.class);
			intent.putExtra("PARAM_ITEM_ID", content.getArticleId());
			intent.putExtra("PARAM_TYPE", contentType);
			if (developerPayload != null)
				intent.putExtra("developerPayload", developerPayload);
			startActivityForResult(intent, 21);

		} else if (v.equals(ussdButton)) {
			startPayment("USSD");

		} else if (v.equals(mtnButton)) {
			// A null MtnVerify counts as unverified. Without both a verified flag and a stored
			// number the user goes to VerifyMtnActivity (code 22), and on return onActivityResult
			// clears account so that fresh MTN data gets loaded.
			boolean mtnVerified = account.getMtnVerify() != null && account.getMtnVerify();
			if (mtnVerified && account.getMtnNum() != null) {
				startPayment("MTN");
			} else {
				Intent intent = new Intent(this, VerifyMtnActivity.class);
				intent.putExtra("accountInfo", account);
				startActivityForResult(intent, 22);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Theme setup runs before super.onCreate, and resultHandler and the decorator exist before
		// any lifecycle callback uses them.
		themeHelper = new ThemeHelper(this);
		resultHandler = new InAppPurchaseHelper(this);
		wifiAwareDecorator = new WifiAwareActivityDecorator(this);
		ThemeHelper.applyTheme(themeHelper.activity);

		themeHelper.activity.setTheme(R.style.theme_charkhone);

		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("developerPayload"))
			developerPayload = getIntent().getExtras().getString("developerPayload");

		setContentView(R.layout.buy_content_activity_inapp);

		((TextView) findViewById(R.id.textTitle)).setText(getString(R.string.buy));

		// PARAM_CONTENT is required, since content is dereferenced at once to fill itemId.
		content = (SonContent) getIntent().getExtras().getSerializable("PARAM_CONTENT");
		itemId = content.getArticleId();

		View backView = themeHelper.activity.findViewById(R.id.linBackTitle);
		if (backView != null)
			backView.setOnClickListener(new ThemeHelper.BackClickListener(themeHelper));

		usernameView = (TextView) findViewById(R.id.textUsername);
		displayNameView = (TextView) findViewById(R.id.textDisplayName);
		displayNameRow = findViewById(R.id.linUserDiaplyName);
		ussdButton = findViewById(R.id.btnBuyByUssd);
		bankButton = findViewById(R.id.btnBuyByBank);
		mtnButton = findViewById(R.id.btnBuyByMTN);
		ussdButton.setOnClickListener(this);
		bankButton.setOnClickListener(this);
		mtnButton.setOnClickListener(this);
		findViewById(R.id.linRetryStrip).setOnClickListener(new LoadAccountRetryListener(this));

		// The header starts transparent; showContent switches it to the section background once
		// data is shown.
		findViewById(R.id.linTitleAndAccountInfo).setBackgroundResource(R.drawable.transaparent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wifiAwareDecorator.unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		wifiAwareDecorator.register(this);
		// Runs refresh on each resume. In this class the account load starts only from onReload,
		// the retry strip or the dismiss listeners, not from onCreate or onResume.
		resultHandler.refresh();
	}

	AsyncRequest<Void, Void, ? extends SonSuccess> loadTask;

	class PaymentTask extends WebHubServiceTask<SonPaymentInitiate> {

		@Override
		protected WebHubServiceResponse<SonPaymentInitiate> run() throws Exception {
			// Sends the method stored in pendingType; the boolean argument is always false here.
			return WebHubServiceFactory.getIntance(BuyContentActivityInApp.this, false).initiatePayment(
					accountService.getAccount().getUserCode(), accountService.getPassword(), pendingType,
					itemId , contentType, false, developerPayload);
		}

		protected void result() {
			// For USSD and MTN alike, a successful initiate response is passed to
			// USSDPayInfoActivity, whose result comes back to onActivityResult under
			// BUY_REQUEST_CODE.
			if (sonSuccess.getResult()) {

				resultHandler.updateFromPaymentState(sonSuccess.getPaymentStatus(), sonSuccess.getMessage());

				Intent intent = new Intent(BuyContentActivityInApp.this, USSDPayInfoActivity.class);

				intent.putExtra(AppUtils.PARAM_INITIATE_DATA, (SonPaymentInitiate) sonSuccess);
				startActivityForResult(intent, InAppPurchaseHelper.BUY_REQUEST_CODE);
			} else {
				// Payment errors only show a toast and nothing retries; an unmapped message falls
				// back to the connection error text.
				Integer resId = null;
				try {
					resId = Errors.get(sonSuccess.getMessage());
				} catch (Exception e) {
				}

				if (resId != null)
					AppUtils.toastError(BuyContentActivityInApp.this, resId);
				else {
					AppUtils.toastError(BuyContentActivityInApp.this, R.string.err_error_in_connecting);
				}
			}
		}

		@Override
		protected void setProgressVisible(boolean value) {
			BuyContentActivityInApp.this.setProgressVisible(value);
		}

	}

	class PaymentMethodsTask extends WebHubServiceTask<SonPaymentMethods> {

		@Override
		protected WebHubServiceResponse<SonPaymentMethods> run() throws Exception {
			return WebHubServiceFactory.getIntance(BuyContentActivityInApp.this)
					.getPaymentMethods(accountService.getAccount().getUserCode(), accountService.getPassword());
		}

		@Override
		protected void result() {
			if (sonSuccess.getResult()) {
				paymentMethods = sonSuccess;
				showContent();
			} else {
				Integer resId = null;
				try {
					resId = Errors.get(sonSuccess.getMessage());
				} catch (Exception e) {
				}

				// Either alert requests the payment methods again when dismissed, so failures
				// repeat until a request succeeds or the user leaves.
				if (resId != null) {
					AppUtils.alert(BuyContentActivityInApp.this, resId,
							new DialogInterface.OnDismissListener() {

								public void onDismiss(DialogInterface dialog) {
									BuyContentActivityInApp.this.loadPaymentMethods();
								}
							});
				} else {
					AppUtils.alertCantConnect(BuyContentActivityInApp.this,
							new DialogInterface.OnDismissListener() {

								public void onDismiss(DialogInterface dialog) {
									BuyContentActivityInApp.this.loadPaymentMethods();
								}
							});
				}
			}
		}

		@Override
		protected void setProgressVisible(boolean value) {
			BuyContentActivityInApp.this.setProgressVisible(value);
		}

	}

	class AccountTask extends WebHubServiceTask<SonSignUp> {

		@Override
		protected WebHubServiceResponse<SonSignUp> run() throws Exception {
			return WebHubServiceFactory.getIntance(BuyContentActivityInApp.this)
					.getAccountInfo(accountService.getAccount().getUserCode(), accountService.getPassword());
		}

		@Override
		protected void result() {
			if (sonSuccess.getResult()) {
				// On success the chain goes on to payment methods only when they are not cached
				// yet.
				account = sonSuccess;
				if (paymentMethods != null) {
					showContent();
				} else {
					loadPaymentMethods();
				}
			} else {
				Integer resId = null;
				try {
					resId = Errors.get(sonSuccess.getMessage());
				} catch (Exception e) {
				}

				// A known error shows the retry strip, whose click runs loadAccount; an unknown
				// error shows the can't-connect alert and reruns loadAccount on dismiss.
				if (resId != null) {
					setRetryVisible(true, resId);
				} else {
					AppUtils.alertCantConnect(BuyContentActivityInApp.this,
							new DialogInterface.OnDismissListener() {

								public void onDismiss(DialogInterface dialog) {
									BuyContentActivityInApp.this.loadAccount();
								}
							});
				}
			}
		}

		@Override
		protected void setProgressVisible(boolean value) {
			BuyContentActivityInApp.this.setProgressVisible(value);
		}

	}

	class ReloadAccountTask extends WebHubServiceTask<SonSignUp> {

		@Override
		protected WebHubServiceResponse<SonSignUp> run() throws Exception {
			return WebHubServiceFactory.getIntance(BuyContentActivityInApp.this)
					.getAccountInfo(accountService.getAccount().getUserCode(), accountService.getPassword());
		}

		@Override
		protected void result() {
			if (sonSuccess.getResult()) {
				account = sonSuccess;
				showContent();
			} else {
				Integer resId = null;
				try {
					resId = Errors.get(sonSuccess.getMessage());
				} catch (Exception e) {
				}

				if (resId != null) {
					setRetryVisible(true, resId);
				} else {
					AppUtils.alertCantConnect(BuyContentActivityInApp.this,
							new DialogInterface.OnDismissListener() {

								public void onDismiss(DialogInterface dialog) {
									BuyContentActivityInApp.this.reloadAccount();
								}
							});
				}
			}
		}

		@Override
		protected void setProgressVisible(boolean value) {
			BuyContentActivityInApp.this.setProgressVisible(value);
		}

	}

	class ContentDetailsTask extends WebHubServiceTask<SonContentDetails> {

		@Override
		protected WebHubServiceResponse<SonContentDetails> run() throws Exception {
			return WebHubServiceFactory.getIntance(BuyContentActivityInApp.this)
					.getDetailsContent(accountService.getAccount().getUserCode(), accountService.getPassword(),
							content.getArticleId());
		}

		@Override
		protected void result() {
			if (sonSuccess.getResult()) {
				// The details response replaces content, so showContent renders the fresh title
				// and cost.
				content = ((SonContentDetails) sonSuccess).getContent();
				showContent();
			} else {
				Integer resId = null;
				try {
					resId = Errors.get(sonSuccess.getMessage());
				} catch (Exception e) {
				}

				// A failure with no message at all uses the generic connection error, so the alert
				// below only appears for a non-null message that Errors does not map.
				if (resId == null && sonSuccess.getMessage() == null)
					resId = R.string.err_error_in_connecting;

				if (resId != null) {
					// The strip's click listener runs loadAccount, not loadContentDetails.
					setRetryVisible(true, resId);
				} else {
					AppUtils.alertCantConnect(BuyContentActivityInApp.this,
							new DialogInterface.OnDismissListener() {

								public void onDismiss(DialogInterface dialog) {
									BuyContentActivityInApp.this.loadContentDetails();
								}
							});
				}
			}
		}

		@Override
		protected void setProgressVisible(boolean value) {
			BuyContentActivityInApp.this.setProgressVisible(value);
		}

	}

	public final void setProgressVisible(boolean visible) {
		findViewById(R.id.progressOnscreen).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reloads only while account is null, e.g. after onActivityResult has cleared it for code 20
	 * or 22.
	 */
	@Override
	public final void onReload() {
		if (account == null)
			loadAccount();
	}

	/**
	 * Refreshes resultHandler and does not reload the account.
	 */
	@Override
	public final void onRetry() {
		resultHandler.refresh();
	}

	final void setRetryVisible(boolean visible, Integer messageId) {
		AppUtils.setRetryStripVisible(this, findViewById(R.id.linRetryStrip), visible, messageId);
	}

	static final class LoadAccountRetryListener implements View.OnClickListener {

		final BuyContentActivityInApp activity;

		LoadAccountRetryListener(BuyContentActivityInApp activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View view) {
			// Hides the strip, then reloads the account and any missing payment methods.
			activity.findViewById(R.id.linRetryStrip).setVisibility(View.GONE);
			activity.loadAccount();
		}
	}

	static final class ReloadAccountRetryListener implements View.OnClickListener {

		final BuyContentActivityInApp activity;

		ReloadAccountRetryListener(BuyContentActivityInApp activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View view) {
			// Hides the strip and reruns reloadAccount, which never fetches payment methods.
			activity.findViewById(R.id.linRetryStrip).setVisibility(View.GONE);
			activity.reloadAccount();
		}
	}

	static final class PaymentRetryDismissListener implements DialogInterface.OnDismissListener {

		final BuyContentActivityInApp activity;

		PaymentRetryDismissListener(BuyContentActivityInApp activity) {
			this.activity = activity;
		}

		@Override
		public final void onDismiss(DialogInterface dialog) {
			// Starts the payment again with the last stored method.
			activity.startPayment(activity.pendingType);
		}
	}

	static final class ContentDetailsDismissListener implements DialogInterface.OnDismissListener {

		final BuyContentActivityInApp activity;

		ContentDetailsDismissListener(BuyContentActivityInApp activity) {
			this.activity = activity;
		}

		@Override
		public final void onDismiss(DialogInterface dialog) {
			// Reruns the content details request on dismiss.
			activity.loadContentDetails();
		}
	}

	static final class PaymentMethodsDismissListener implements DialogInterface.OnDismissListener {

		final BuyContentActivityInApp activity;

		PaymentMethodsDismissListener(BuyContentActivityInApp activity) {
			this.activity = activity;
		}

		@Override
		public final void onDismiss(DialogInterface dialog) {
			// Reruns the payment methods request on dismiss, without touching the account.
			activity.loadPaymentMethods();
		}
	}

	static final class ParshubContentClickListener implements View.OnClickListener {

		final BuyContentActivityInApp activity;

		ParshubContentClickListener(BuyContentActivityInApp activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View view) {
			AppUtils.openParshubContent(activity);
		}
	}
}
