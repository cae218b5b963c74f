/*
 * Background task for one push notification. doInBackground downloads the picture into a field and
 * returns the large icon. onPostExecute then builds the notification from both on the main thread
 * and posts it. An empty URL or any download error gives a null bitmap, which is passed on as
 * null.
 */
package com.welmenex.irib;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationManagerCompat;

import java.net.HttpURLConnection;
import java.net.URL;

import ir.yrajabi.AppConfig;

/**
 * Downloads the images of a push, where given (the "image" url for the large icon, the
 * "large_image" url for the picture), builds its notification with
 * PushReceiver.buildNotification and posts it.
 */
class PushImageTask extends AsyncTask<String, Void, Object> {
    private final Context context;
    private final Intent intent;
    private Bitmap picture;

    public PushImageTask(PushReceiver receiver, Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * The URL must not be null, because isEmpty is called before the try. An empty string skips
     * the network, and any exception is printed and turns into null, so a missing image never
     * stops the notification.
     */
    private static Bitmap downloadBitmap(String url) {
        if (url.isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.apiUrl(url)).openConnection();
            return BitmapFactory.decodeStream(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Returns the large icon; the picture is kept for onPostExecute. */
    @Override
    protected Object doInBackground(String... urls) {
        // urls[1] is the picture and urls[0] the large icon, so both must be passed, even if
        // empty.
        picture = downloadBitmap(urls[1]);
        return downloadBitmap(urls[0]);
    }

    @Override
    protected void onPostExecute(Object largeIcon) {
        Notification notification = PushReceiver.buildNotification(context, intent, (Bitmap) largeIcon, picture);
        if (notification != null) {
            // The current time in ms, cut to an int, is used as the id, so each push gets its own
            // notification and does not replace the last one.
            NotificationManagerCompat.from(context).notify((int) System.currentTimeMillis(), notification);
        }
    }
}
