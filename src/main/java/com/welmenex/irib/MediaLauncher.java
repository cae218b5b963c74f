package com.welmenex.irib;

import android.content.Context;
import android.content.Intent;

import com.welmenex.irib.player.FullscreenPlayerActivity;

/** Plays a product's file or teaser in the full-screen player, under the product's name. */
public class MediaLauncher {

    public static void play(Context context, String name, String url) {
        context.startActivity(new Intent(context, FullscreenPlayerActivity.class)
                .putExtra("caption", name)
                .putExtra("streamLink", url));
    }
}
