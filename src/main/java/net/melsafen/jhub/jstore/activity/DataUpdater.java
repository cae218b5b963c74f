/*
 * Refreshes the stored session from the service's account answer in one background request. A
 * static flag keeps updates from overlapping, and the callback runs when the request ends, whether
 * or not it succeeded.
 */
package net.melsafen.jhub.jstore.activity;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.util.SessionManager;

/**
 * Brings the SDK's stored data up to date with the service after a purchase: the signed-in
 * account is read again and stored. An update already running is not started twice unless forced.
 */
public class DataUpdater {
	/**
	 * Static, so every DataUpdater shares it; it is cleared only in onPostExecute.
	 */
	private static boolean running;

	/** The callback, where given, runs on the UI thread once the update is done. */
	public void updateAll(boolean force, final Runnable callback) {
		if (running && !force)
			return;
		running = true;
		new WebHubServiceTask<SonSignUp>() {
			@Override
			protected WebHubServiceResponse<SonSignUp> run() throws Exception {
				return WebHubServiceFactory.getIntance(CharkhoneSdkApp.getContext())
						.getAccountInfo(accountService.getAccount().getUserCode(), accountService.getPassword());
			}

			@Override
			protected void result() {
				// The answer carries no password, so the stored one is written back along with the
				// fresh user code and user name.
				if (sonSuccess.getResult())
					SessionManager.saveSession(sonSuccess, accountService.getPassword());
			}

			@Override
			protected void setProgressVisible(boolean visible) {
			}

			@Override
			protected void onPostExecute(SonSignUp answer) {
				// super first hides progress and calls result(), so the session is saved before
				// running clears and before the callback runs.
				super.onPostExecute(answer);
				running = false;
				if (callback != null)
					callback.run();
			}
		}.execute();
	}
}
