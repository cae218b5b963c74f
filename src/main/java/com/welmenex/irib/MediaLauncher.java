/*
 * A single static entry that hands the name and URL to AppUtils.startPlayer, passing null as the
 * last argument.
 */
package com.welmenex.irib;

import android.content.Context;

/** Plays a product's file or teaser in the full-screen player, under the product's name. */
public class MediaLauncher {

    public static void play(Context context, String name, String url) {
        AppUtils.startPlayer(context, name, url, null);
    }
}
