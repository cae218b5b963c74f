/*
 * Wraps a context: copies its configuration, swaps in the system resources' locale, and returns a
 * context built on that copy, leaving the original untouched.
 */
package com.welmenex.irib.player.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/** Gives the players the device's own language, whatever locale the app has set for itself. */
public class LocaleHelper {

    public static Context wrap(Context base) {
        // Configuration contexts exist from API 17; older devices keep the given context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return base;
        Configuration config = new Configuration(base.getResources().getConfiguration());
        // Resources.getSystem holds the device configuration, which locale changes made by the app
        // do not touch.
        config.setLocale(Resources.getSystem().getConfiguration().locale);
        return base.createConfigurationContext(config);
    }
}
