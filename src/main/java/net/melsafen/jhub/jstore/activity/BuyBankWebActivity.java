/*
 * Runs a bank payment inside a WebView. A BankUrlTask asks the web service for a banking URL for
 * the item id and type taken from the intent, and loads that URL on success. The BankWebViewClient
 * then watches each page the bank flow opens. A URL containing "setCount/" followed by a number
 * marks completion: the number becomes contentId, local data is refreshed and the activity closes.
 * Page errors and failed service results show the retry strip, whose click refreshes resultHandler
 * rather than rerunning the task.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.R;
import net.melsafen.jhub.jstore.service.ServiceUrls;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.AppUtils;
import net.melsafen.jhub.util.AsyncRequest;

public class BuyBankWebActivity extends Activity implements ContentRetryListener, ContentReloadListener {

	public static String TAG = "BuyBankWebActivity";

	WebView webView;
	WifiAwareActivityDecorator wifiAwareDecorator;
	String type;
	/**
	 * contentId stays null until the bank flow reaches a setCount/ URL; onRetry, onReload and
	 * BankUrlTask's result all branch on that null.
	 */
	Long itemId, contentId;
	String developerPayload;
	String paymentSource = "BANK";
	protected InAppPurchaseHelper resultHandler;

	/**
	 * Hides the retry strip and cancels any running request before starting a new one, so loadTask
	 * only tracks the latest BankUrlTask.
	 */
	private void startLoad() {
		setRetryVisible(false, null);

		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = new BankUrlTask();
		loadTask.execute();
	}

	private AsyncRequest<Void, Void, ? extends SonSuccess> loadTask;

	// Opens the bank page for the current content, passing the purchase ticket
	private void loadPaymentPage() {
		String url = ServiceUrls.getBankPageUrl() + "?id=" + contentId + "&ticket=" + resultHandler.ticket;
		webView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		resultHandler = new InAppPurchaseHelper(this);

		wifiAwareDecorator = new WifiAwareActivityDecorator(this);

		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so that the inflated views pick it up.
		setTheme(R.style.theme_charkhone);
		if (getIntent().hasExtra("developerPayload"))
			developerPayload = getIntent().getExtras().getString("developerPayload");

		ThemeHelper.applyTheme(this);

		setContentView(R.layout.buy_credit_web);

		// Defaults to -1 when the caller passes no PARAM_ITEM_ID; BankUrlTask sends whatever value
		// results.
		itemId = getIntent().getLongExtra("PARAM_ITEM_ID", -1);
		type = getIntent().getStringExtra("PARAM_TYPE");

		((TextView) findViewById(R.id.textTitle)).setText(R.string.buy);
		webView = (WebView) findViewById(R.id.web);

		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new BankWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// Caching is switched off here and the cache is cleared below, so each load of the bank
		// pages goes to the network.
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);
		// The suffix is appended with no separating space, e.g. a default agent "X" becomes
		// "XHubSdk/<marketId>/<sdkVersion>".
		String ua = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(
				ua + "HubSdk/" + getString(R.string.marketId) + "/" + CharkhoneSdkApp.getSdkVersion());
		webView.clearCache(true);
		webView.setInitialScale(100);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setUseWideViewPort(true);
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// From Lollipop on, an HTTPS page may not load HTTP subresources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		findViewById(R.id.linBackTitle).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.linRetryStrip).setOnClickListener(new RetryClickListener(this));

	}

	class BankWebViewClient extends WebViewClient {

		/**
		 * SET_COUNT is matched as a plain substring when a page starts; SET_COUNT_PREFIX, with the
		 * slash, is matched only when a page finishes.
		 */
		private static final String SET_COUNT = "setCount";
		private static final String SET_COUNT_PREFIX = SET_COUNT + "/";

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A setCount URL skips the spinner and calls onRetry, which starts a new BankUrlTask
			// only while contentId is still null; contentId is set only in onPageFinished, so it
			// is normally still null at this point.
			if (url.contains(SET_COUNT)) {
				onRetry();
				return;
			}
			setProgressVisible(true);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {

			setProgressVisible(false);
			if (url.contains(SET_COUNT_PREFIX)) {
				// Everything after the first "setCount/" is parsed as the id, e.g.
				// ".../setCount/1234" gives 1234; any non-digit suffix, such as a query string,
				// makes Long.valueOf throw NumberFormatException.
				contentId = Long.valueOf(url.substring(url.indexOf(SET_COUNT_PREFIX) + SET_COUNT_PREFIX.length()));
				// Local data is refreshed before finish() closes this screen.
				new DataUpdater().updateAll(false, null);
				finish();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, final String url) {
			setRetryVisible(true, null);
		}
	}

	public final void setProgressVisible(boolean visible) {
		findViewById(R.id.progressOnscreen).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	final void setRetryVisible(boolean visible, Integer messageId) {
		AppUtils.setRetryStripVisible(this, findViewById(R.id.linRetryStrip), visible, messageId);
	}

	/**
	 * Called by the retry strip's click; it refreshes resultHandler and does not rerun
	 * BankUrlTask.
	 */
	public final void retryLoad() {
		resultHandler.refresh();
	}

	/**
	 * Both callbacks restart the URL request only before a content id is known; once the bank flow
	 * has reported one, they do nothing.
	 */
	@Override
	public final void onRetry() {
		if (contentId == null)
			startLoad();
	}

	@Override
	public final void onReload() {
		if (contentId == null)
			startLoad();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		resultHandler.handleResult(requestCode, resultCode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wifiAwareDecorator.unregister(this);
	}

	/**
	 * Registering here and unregistering in onPause ties the decorator to the time the screen is
	 * in the foreground; resultHandler is also refreshed on each return to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		wifiAwareDecorator.register(this);
		resultHandler.refresh();
	}

	class BankUrlTask extends WebHubServiceTask<BankUrlSon> {

		@Override
		protected WebHubServiceResponse<BankUrlSon> run() throws Exception {
			// The boolean argument is true only when no content id is known yet and the intent
			// carried a developer payload.
			return WebHubServiceFactory.getIntance(BuyBankWebActivity.this, false).getBankingUrlInApp(accountService.getAccount().getUserCode(),
					accountService.getPassword(),
					itemId ,type,
					1L, "R", contentId == null && developerPayload != null, developerPayload);
		}

		@Override
		protected void result() {
			// With a known contentId the URL is not loaded again; only the spinner is hidden.
			if (sonSuccess.getResult()) {
				if (contentId == null)
					webView.loadUrl(sonSuccess.getUrl());
				else
					setProgressVisible(false);
			} else {
				Integer resId = null;
				try {
					// Exceptions from Errors.get are swallowed, so resId may stay null and the
					// strip is then shown without a specific message.
					resId = Errors.get(sonSuccess.getMessage());
				} catch (Exception e) {
				}
				setRetryVisible(true, resId);
			}
		}

		@Override
		protected void setProgressVisible(boolean value) {
			BuyBankWebActivity.this.setProgressVisible(value);
		}

	}

	static final class BackClickListener implements View.OnClickListener {

		final BuyBankWebActivity activity;

		BackClickListener(BuyBankWebActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View view) {
			activity.finish();
		}
	}

	static final class RetryClickListener implements View.OnClickListener {

		final BuyBankWebActivity activity;

		RetryClickListener(BuyBankWebActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View view) {
			// Hides the retry strip before asking resultHandler to refresh.
			activity.findViewById(R.id.linRetryStrip).setVisibility(View.GONE);
			activity.retryLoad();
		}
	}
}
