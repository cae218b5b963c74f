/*
 * Static helpers for a long info toast and for bundled channel logos read from the app's assets.
 * type picks a folder prefix from AppUtils.logoPathPrefixes, and a missing file gives null, or a
 * drawable wrapping null.
 */
package com.welmenex.irib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import ir.yrajabi.BetterActivity;

/**
 * Helpers of the oldest screens. Their day and text helpers are those of AppUtils.
 */
public final class Utils
{
	public static void showToast(Context context, String text)
	{
		BetterActivity.showTextToast(context, text, Toast.LENGTH_LONG, BetterActivity.ToastType.INFO);
	}
	
	/**
	 * The channel's logo shipped with the app, assets/logos/ + AppUtils.logoPathPrefixes[type] +
	 * icon + ".png", or null when there is none.
	 */
	public static Bitmap channelLogoBitmap(Context context, String icon, int type)
	{
		try
		{
			// type must be a valid index into logoPathPrefixes. An index out of range throws an
			// exception that the IOException catch does not handle.
			InputStream logo = context.getAssets().open("logos/" + AppUtils.logoPathPrefixes[type] + icon + ".png");
			Bitmap bitmap = BitmapFactory.decodeStream(logo);
			logo.close();
			return bitmap;
		}
		catch (IOException e)
		{
			// A missing asset arrives as an IOException and maps to null, which
			// UiUtils.loadChannelIconBitmap replaces with the placeholder.
			return null;
		}
	}
	
	public static Drawable channelLogo(Context context, String icon, int type)
	{
		return new BitmapDrawable(context.getResources(), channelLogoBitmap(context, icon, type));
	}
}
