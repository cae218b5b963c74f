/*
 * Returns the id stored under "id" in the installation preferences, creating a random UUID on the
 * first call.
 */
package com.welmenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id of this installation, made on first use and kept until the app's data is cleared. */
public final class InstallationId {
    private static final String PREFS = "installation";

    /**
     * synchronized so that concurrent first calls cannot store two different ids; apply updates
     * memory at once, so later calls see the new id.
     */
    public static synchronized String get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
