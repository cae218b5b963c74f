/*
 * Converts dp to whole pixels by multiplying by the screen density and rounding, so 3 dp at
 * density 1.5 gives 4.5, which becomes 5.
 */
package com.app.core;

import android.content.Context;

public class Utils {

    /** The size in pixels of dp density-independent pixels on this screen. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
