/*
 * Wrapper whose body WebHubServiceTask reads directly from the same package.
 */
package net.melsafen.jhub.jstore.activity;

/** What the service answered to one request; the answer itself is a SonSuccess. */
public class WebHubServiceResponse<T> {
	final T body;

	public WebHubServiceResponse(T body) {
		this.body = body;
	}
}
