/*
 * Loads the in-app item through the shared service client with the stored session, then hands it
 * to InAppFacadeActivity, which draws either the item or its retry strip.
 */
package net.melsafen.jhub.jstore.activity;

import net.melsafen.jhub.R;

/**
 * Asks the service for the item the in-app screen sells (by package name, sku and type) and whether
 * the account has paid for it, then shows it; a failure offers the retry strip.
 */
public class PurchaseStatusTask extends WebHubServiceTask<SonContentDetails> {
	private final InAppFacadeActivity activity;

	public PurchaseStatusTask(InAppFacadeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected WebHubServiceResponse<SonContentDetails> run() throws Exception {
		// The activity's packageName, sku and type are read on the background thread, so they must
		// be set before execute.
		return WebHubServiceFactory.getIntance(activity).getInAppContent(accountService.getAccount().getUserCode(),
				accountService.getPassword(), activity.packageName, activity.sku, activity.type);
	}

	@Override
	protected void result() {
		if (sonSuccess.getResult()) {
			activity.content = sonSuccess.getContent();
			activity.showContent();
		} else {
			// Only an answer with result false reaches here. A request with no answer skips
			// result() entirely, so no strip shows in that case.
			activity.findViewById(R.id.linRetryStrip).setOnClickListener(new InAppFacadeActivity.RetryClickListener(activity));
			activity.setRetryStripVisible(true);
		}
	}

	@Override
	protected void setProgressVisible(boolean visible) {
		activity.showProgress(visible);
	}
}
