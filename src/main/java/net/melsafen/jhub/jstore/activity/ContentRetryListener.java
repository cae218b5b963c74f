/*
 * Same pairing as ContentReloadListener: override retry or onRetry, or a call recurses without
 * end.
 */
package net.melsafen.jhub.jstore.activity;

/**
 * A screen whose load can be retried. Screens implement one of the two names; each calls the
 * other.
 */
public interface ContentRetryListener {
	default void retry() {
		onRetry();
	}

	default void onRetry() {
		retry();
	}
}
