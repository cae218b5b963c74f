/*
 * Each default forwards to the other, so an implementer must override one of them, or a call
 * recurses until the stack overflows.
 */
package net.melsafen.jhub.jstore.activity;

/**
 * A screen that loads its data again once the user is signed in or the network is back. Screens
 * implement one of the two names; each calls the other.
 */
public interface ContentReloadListener {
	default void reload() {
		onReload();
	}

	default void onReload() {
		reload();
	}
}
