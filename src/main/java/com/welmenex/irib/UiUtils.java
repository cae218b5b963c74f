/*
 * Thin static wrappers over AppUtils for text, plus channel icon loading. The loader reduces a
 * name or a URL to a bare file name, looks it up among the bundled logos through Utils, and falls
 * back to the placeholder image, so a missing logo still shows something.
 */
package com.welmenex.irib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/** View and text helpers of the drawer, and channel logos of the widget screen. */
public class UiUtils {

    public static void setText(View root, int id, CharSequence text) {
        AppUtils.setTextById(root, id, text);
    }

    /** The text with its digits in the language of the app's resources. */
    public static String formatText(Context context, String text) {
        return AppUtils.toLocalDigits(context, text);
    }

    /**
     * The logo shipped with the app (Utils.channelLogoBitmap) of the channel whose icon is given by
     * name or by its logo URL (AppUtils.getLogoUrl), or plain placeholder art when there is none.
     */
    public static Bitmap loadChannelIconBitmap(Context context, String icon, int type) {
        // icon must not be null. The code keeps the part after the last '/', so "logos/tv3.png"
        // gives "tv3.png", which AppUtils.substringBefore then cuts at '.'. With no '/',
        // lastIndexOf gives -1 and the whole string is kept.
        String name = AppUtils.substringBefore(icon.substring(icon.lastIndexOf('/') + 1), '.');
        // type chooses the folder prefix inside Utils.channelLogoBitmap and must be a valid index
        // there.
        Bitmap logo = Utils.channelLogoBitmap(context, name, type);
        return logo != null ? logo : BitmapFactory.decodeResource(context.getResources(), R.drawable.image_placeholder);
    }

    public static Drawable loadChannelIcon(Context context, String icon, int type) {
        // Passing the resources makes the drawable scale the bitmap to the screen density.
        return new BitmapDrawable(context.getResources(), loadChannelIconBitmap(context, icon, type));
    }
}
