/*
 * Shows one in-app product and hands a billing-style result back to the activity that started it.
 * onCreate reads sku, type, packageName and developerPayload from the intent extras. loadContent
 * runs a PurchaseStatusTask, and showContent renders whatever is in content: a Buy button that
 * opens BuyContentActivityInApp as request 14, or, for an item already paid for, an OK button with
 * a five-second countdown. The back key, OK button, title bar and countdown all leave through
 * finishWithResult, which stops the countdown thread and builds the response from content.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.melsafen.jhub.R;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.util.AppUtils;
import net.melsafen.text.NumberFormatter;

public class InAppFacadeActivity extends Activity implements View.OnClickListener, ContentRetryListener,
		ContentReloadListener {

	/**
	 * These three are filled from the launching intent's extras in onCreate, and each stays null
	 * when its extra is absent.
	 */
	String packageName;
	String sku;
	String type;
	private String developerPayload;
	InAppPurchaseHelper iabHelper;

	/**
	 * It is volatile because the countdown thread resets and reads it while the label updates
	 * posted to the UI thread decrement it.
	 */
	volatile int countdown;
	Button okButton;
	Button buyButton;
	PurchaseStatusTask loadTask;

	WifiAwareActivityDecorator wifiAwareDecorator;
	SonContent content;
	private TextView titleView;
	private TextView authorView;
	private TextView descriptionView;
	private View descriptionLayout;
	private Thread countdownThread;

	/**
	 * GONE rather than INVISIBLE, so a hidden strip takes no room in the layout.
	 */
	final void setRetryStripVisible(boolean visible) {
		AppUtils.setVisibility(findViewById(R.id.linRetryStrip), visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void retry() {
		// This only acts while nothing has loaded, so a retry after content is shown does not
		// throw it away.
		if (content == null) {
			loadContent();
		}
	}

	private void loadContent() {
		setRetryStripVisible(false);
		showProgress(true);
		// An earlier load is cancelled so that loadTask only ever holds the newest task.
		if (loadTask != null)
			loadTask.cancel(true);
		// Content is cleared before the new task starts, so retry and reload keep seeing null
		// until content is set again.
		content = null;
		loadTask = new PurchaseStatusTask(this);
		loadTask.execute();
	}

	@Override
	public final void reload() {
		if (content == null) {
			loadContent();
		}
	}

	final void showContent() {
		if (content != null) {
			setRetryStripVisible(false);
			titleView.setText(content.getTitle());

			authorView.setText(content.getProducerTitle());
			((TextView) findViewById(R.id.contentPrice)).setText(AppUtils.formatPrice(this,
					content.getPreCost(), content.getCost(), content.getTrial(),
					content.getDeric()));

			// TextUtils.isEmpty treats both null and "" as empty, so the whole description block
			// is hidden for either.
			if (TextUtils.isEmpty(content.getDescription())) {
				descriptionLayout.setVisibility(View.GONE);
			} else {
				descriptionLayout.setVisibility(View.VISIBLE);
				descriptionView.setText(content.getDescription());
			}
			if (content.getPaid()) {
				okButton.setVisibility(View.VISIBLE);
				findViewById(R.id.notify_already_bought).setVisibility(
						View.VISIBLE);
				buyButton.setVisibility(View.GONE);
				// Interrupting an earlier countdown keeps two threads from writing to the same
				// button.
				if (countdownThread != null) {
					countdownThread.interrupt();
				}
				// Counts down on the OK button and returns automatically when it reaches zero
				countdownThread = new Thread(new Runnable() {

					@Override
					public void run() {
						countdown = 5;
						// Each pass posts a label with the current count, which the UI thread then
						// decrements, and sleeps one second. Starting from 5, the label reads 5
						// down to 1 and the screen returns after about five seconds.
						while (!isFinishing()) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									okButton.setText("بازگشت ("
											+ NumberFormatter
													.format(String
															.valueOf(countdown--))
											+ ")");
								}
							});
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								// An interrupt from finishWithResult, onDestroy or a newer
								// countdown ends the loop without finishing again.
								break;
							}

							if (countdown <= 0) {
								finishWithResult();
								break;
							}

						}
					}
				});
				countdownThread.start();
			} else {
				okButton.setVisibility(View.GONE);
				findViewById(R.id.notify_already_bought).setVisibility(View.GONE);
				buyButton.setVisibility(View.VISIBLE);
			}

			findViewById(R.id.linContent).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.linContent).setVisibility(View.INVISIBLE);
		}
	}

	public final void showProgress(final boolean visible) {
		// The change is posted to the UI thread, so background work may call this directly.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				findViewById(R.id.progressOnscreen).setVisibility(
						visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The purchase helper is shown every result before this screen handles its own request
		// codes.
		iabHelper.onActivityResult(requestCode, resultCode);
		if (requestCode == 9800) {
			// -1 is Activity.RESULT_OK, so any other outcome of request 9800 closes this screen
			// with the result built from content.
			if (resultCode != -1) {
				finishWithResult();
			}
		} else if (requestCode == 14) {
			// Request 14 is the buy screen started in onClick. Clearing content makes showContent
			// hide linContent and lets retry or reload fetch again.
			content = null;
			showContent();
		}
	}

	@Override
	public void onBackPressed() {
		if (loadTask != null)
			loadTask.cancel(true);
		// The default back handling is replaced, so the caller still gets a RESPONSE_CODE extra.
		finishWithResult();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(okButton)) {
			finishWithResult();
		} else if (v.equals(buyButton)) {
			Intent intent = new Intent(this, BuyContentActivityInApp.class);
			intent.putExtra("PARAM_CONTENT", content);
			intent.putExtra("developerPayload", developerPayload);
			startActivityForResult(intent, 14);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both helpers exist before super.onCreate, and the theme is set before super.onCreate and
		// setContentView so that the layout inflates with it.
		iabHelper = new InAppPurchaseHelper(this);
		wifiAwareDecorator = new WifiAwareActivityDecorator(this);

		setTheme(R.style.theme_charkhone);
		ThemeHelper.apply(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.inapp_activity);

		((TextView) findViewById(R.id.textTitle))
				.setText(getString(R.string.inapp_buy_service));

		okButton = (Button) findViewById(R.id.btnOk);
		buyButton = (Button) findViewById(R.id.btnBuy);
		okButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);

		findViewById(R.id.linBackTitle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						finishWithResult();
					}
				});

		titleView = (TextView) findViewById(R.id.contentTitle);

		authorView = (TextView) findViewById(R.id.contentAuthor);

		descriptionView = (TextView) findViewById(R.id.contentDescription);
		descriptionLayout = findViewById(R.id.linDescription);

		if (getIntent().hasExtra("sku")) {
			sku = getIntent().getExtras().getString("sku");
		}

		if (getIntent().hasExtra("developerPayload")) {
			developerPayload = getIntent().getExtras().getString(
					"developerPayload");
		}

		if (getIntent().hasExtra("type")) {
			type = getIntent().getExtras().getString("type");
		}

		if (getIntent().hasExtra("packageName")) {
			packageName = getIntent().getExtras().getString("packageName");
		}
	}

	public final void finishWithResult() {
		if (countdownThread != null) {
			countdownThread.interrupt();
		}

		Intent responseIntent = new Intent();

		// getPaid can be null here, so it is checked before unboxing. A paid item returns code 0
		// with shortDesc as purchase data and author as signature, and anything else returns code
		// 1 with RESULT_CANCELED.
		if (content != null && content.getPaid() != null && content.getPaid()) {
			responseIntent.putExtra("RESPONSE_CODE", 0);
			responseIntent.putExtra("INAPP_PURCHASE_DATA",
					content.getShortDesc());
			responseIntent
					.putExtra("INAPP_DATA_SIGNATURE", content.getAuthor());
			setResult(Activity.RESULT_OK, responseIntent);
		} else {
			responseIntent.putExtra("RESPONSE_CODE", 1);
			setResult(Activity.RESULT_CANCELED, responseIntent);
		}

		finish();
	}

	@Override
	protected void onDestroy() {
		// A countdown left running would go on posting to these views and finish this screen.
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with register in onResume, so the decorator only listens while the screen is
		// in the foreground.
		wifiAwareDecorator.unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		wifiAwareDecorator.register(this);
		iabHelper.start();
	}

	/**
	 * Hides the retry strip and starts the purchase helper again.
	 */
	static final class RetryClickListener implements View.OnClickListener {
		final InAppFacadeActivity activity;

		RetryClickListener(InAppFacadeActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View view) {
			activity.setRetryStripVisible(false);
			activity.iabHelper.start();
		}
	}
}
