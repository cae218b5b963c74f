/*
 * Template for each service request. onPreExecute shows progress and doInBackground calls run.
 * onPostExecute hides progress, stores the answer in sonSuccess and calls result only for a
 * non-null answer.
 */
package net.melsafen.jhub.jstore.activity;

import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.AsyncRequest;
import net.melsafen.jhub.util.SessionManager;

/**
 * One request to the service: run() asks it in the background for the signed-in account, then
 * result() reads the answer, sonSuccess, on the UI thread. Progress shows while it runs. A request
 * that fails without an answer (no session, no connection) delivers no result.
 */
public abstract class WebHubServiceTask<T extends SonSuccess> extends AsyncRequest<Void, Void, T> {
	protected SessionManager accountService = new SessionManager();
	protected T sonSuccess;

	protected abstract WebHubServiceResponse<T> run() throws Exception;

	protected abstract void result();

	protected abstract void setProgressVisible(boolean visible);

	@Override
	protected void onPreExecute() {
		setProgressVisible(true);
	}

	@Override
	protected T doInBackground(Void... params) {
		try {
			// An exception, a null response and a null body all end as null, so result() never
			// sees a missing answer.
			return run().body;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(T answer) {
		// Subclasses that override this must call super, or progress stays shown and result never
		// runs.
		setProgressVisible(false);
		sonSuccess = answer;
		if (answer != null)
			result();
	}
}
