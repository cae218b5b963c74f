/*
 * Static helpers for players: one sets a caption, and two read and write one int per product id in
 * the player_positions preferences file.
 */
package com.welmenex.irib;

import android.content.Context;
import android.widget.TextView;

/**
 * Helpers of the players: the caption, and the position each product was left at, kept in the
 * app's preferences so that its next playback can resume there.
 */
public class PlayerUtils {
    private static final String POSITIONS = "player_positions";

    public static void setText(TextView view, String text) {
        view.setText(text);
    }

    /** The position in ms saved for the product, or 0. */
    public static int getSavedPosition(Context context, String productId) {
        // A product that was never saved gives 0, which means playback starts from the beginning.
        return context.getSharedPreferences(POSITIONS, Context.MODE_PRIVATE).getInt(productId, 0);
    }

    public static void savePosition(Context context, String productId, int position) {
        // apply writes in the background, and a later save for the same product overwrites the
        // earlier one.
        context.getSharedPreferences(POSITIONS, Context.MODE_PRIVATE).edit().putInt(productId, position).apply();
    }
}
