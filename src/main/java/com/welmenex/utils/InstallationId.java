package com.welmenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id of this installation, made on first use and kept in the preferences. */
public final class InstallationId {
    private InstallationId() {
    }

    public static synchronized String get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("installation", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
