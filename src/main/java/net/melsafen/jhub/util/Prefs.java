/*
 * Thin wrapper over one private SharedPreferences file named jhub, fetched on each call; getString
 * answers null for an absent key.
 */
package net.melsafen.jhub.util;

import android.content.Context;
import android.content.SharedPreferences;

import net.melsafen.jhub.CharkhoneSdkApp;

/** The SDK's own stored settings. */
public class Prefs {
	private static SharedPreferences prefs() {
		return CharkhoneSdkApp.getContext().getSharedPreferences("jhub", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return prefs().getString(key, null);
	}

	public static void putString(String key, String value) {
		// apply updates memory at once and writes to disk later, so a getString that follows
		// already sees the value.
		prefs().edit().putString(key, value).apply();
	}
}
