/*
 * Turns a received PushMessage either into a link broadcast intent or into a posted notification.
 * NotificationTask downloads the thumb and the big image on a background thread, keeping the image
 * in a field and returning the thumb. onPostExecute then builds the notification on the main
 * thread. Messages with a body open an activity by action; others route through
 * LinkBroadcastReceiver. The style and icons depend on which downloads succeeded, and
 * NotificationPoster posts the result under the message id.
 */
package com.welmenex.service.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welmenex.service.pull.LinkBroadcastReceiver;
import com.welmenex.service.pull.model.PushMessage;
import com.welmenex.services.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Random;

public final class MessageNotifications
{
    /**
     * Targets LinkBroadcastReceiver explicitly and carries the link as data and the message id as
     * an int extra, which the receiver reads back.
     */
    public static Intent buildLinkIntent(Context context, PushMessage message)
    {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setClass(context, LinkBroadcastReceiver.class);
        // This flag lets the broadcast reach the app even while it is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(packageName);
        intent.setData(Uri.parse(message.link));
        intent.putExtra("messageId", message.messageId);
        return intent;
    }

    public static final class NotificationTask extends AsyncTask {
        Context context;
        PushMessage message;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders those two calls,
         * so the field is seen without locking.
         */
        Bitmap image;

        public NotificationTask(Context context, PushMessage message)
        {
            this.context = context;
            this.message = message;
        }

        /**
         * Returns null on any exception, or when the stream does not decode to an image; the
         * connection is disconnected either way.
         */
        private static Bitmap downloadBitmap(String url)
        {
            try
            {
                URL u = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                conn.setDoInput(true);
                conn.connect();
                try (InputStream in = conn.getInputStream())
                {
                    return BitmapFactory.decodeStream(in);
                }
                finally
                {
                    conn.disconnect();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            Bitmap thumb = null;

            // An empty URL skips its download, and that bitmap stays null.
            if (!message.thumb.isEmpty())
                thumb = downloadBitmap(message.thumb);

            if (!message.image.isEmpty())
                image = downloadBitmap(message.image);

            // Only the thumb travels through the AsyncTask result; the big image reaches
            // onPostExecute through the image field.
            return thumb;
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Bitmap thumb = (Bitmap) result;
            super.onPostExecute(thumb);

            try
            {
                Bitmap bigPicture = this.image;

                String title = message.title;
                String headline = message.headline;
                String ticker = String.format(Locale.getDefault(), "%s: %s", title, headline);

                Random r = new Random();
                // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
                // cannot overwrite the extras of another message's intent.
                int uniqueId = r.nextInt();

                PendingIntent intent;
                // A body of two or more characters opens an activity through the MESSAGE_OPEN
                // action. Shorter bodies fall back to the link broadcast, which matches
                // PullSyncJob storing only messages whose body is longer than one character.
                if (message.body.length() > 1)
                {
                    Intent _intent = new Intent();
                    _intent.setPackage(context.getPackageName());
                    _intent.setAction("com.welmenex.service.MESSAGE_OPEN");
                    _intent.putExtra("messageId", message.messageId);
                    intent = PendingIntent.getActivity(context.getApplicationContext(), uniqueId, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                else
                {
                    Intent _intent = buildLinkIntent(context, message);
                    intent = PendingIntent.getBroadcast(context.getApplicationContext(), uniqueId, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setTicker(ticker)
                        .setContentText(headline);

                mBuilder.setContentIntent(intent);

                NotificationCompat.Style style = null;

                // With a big image, BigPictureStyle shows it with the headline as summary. Without
                // one, only headlines over 38 characters get BigTextStyle: a 40-character headline
                // expands, while a 30-character one stays plain content text.
                if (bigPicture == null)
                {
                    if (headline.length() > 38)
                    {
                        style = new NotificationCompat.BigTextStyle();
                        ((NotificationCompat.BigTextStyle) style).bigText(headline);
                        mBuilder.setStyle(style);
                    }
                }
                else
                {
                    style = new NotificationCompat.BigPictureStyle();
                    ((NotificationCompat.BigPictureStyle) style).bigPicture(bigPicture);
                    ((NotificationCompat.BigPictureStyle) style).setSummaryText(headline);
                    mBuilder.setStyle(style);
                }

                int smallIcon;

                // A downloaded thumb becomes the large icon. Without it, the small icon is
                // ic_notification from Lollipop onward and the launcher icon on older releases.
                if (thumb != null)
                {
                    mBuilder.setLargeIcon(thumb);
                    smallIcon = R.drawable.ic_notification;
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        smallIcon = R.drawable.ic_notification;
                    else
                        smallIcon = R.mipmap.ic_launcher;
                }

                mBuilder.setSmallIcon(smallIcon);

                Notification notification = mBuilder.build();
                // The flags are added after build; auto-cancel dismisses the notification once it
                // is tapped.
                notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
                if (notification != null)
                    NotificationPoster.InstanceHolder.getInstance().post(this.context, notification, message.messageId);
            }
            catch (Exception ex)
            {
                // Any failure while building is only logged, and no notification appears.
                ex.printStackTrace();
            }
        }
    }
}
