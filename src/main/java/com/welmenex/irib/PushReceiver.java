package com.welmenex.irib;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.parse.ParsePushBroadcastReceiver;

import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class does the job of parsing push notification data.
 * Notification data is read from the "com.parse.Data" extra and may contain:
 * {
 * "alert": alert message displayed to the user,
 * "title": notification title,
 * "summary": text shown next to the image in the custom notification layout,
 * "priority": if present the notification is made ongoing,
 * "image": image shown as the large icon,
 * "action": if present an intent with name `action` is broadcasted,
 * "large_image": image shown in the expanded notification
 * }
 */
public class PushReceiver extends ParsePushBroadcastReceiver {

    /**
     * Returns null when the data extra is not valid JSON.
     */
    static Notification buildNotification(Context context, Intent intent, Bitmap largeIcon, Bitmap picture) {
        JSONObject body = parseData(intent);
        Notification notification;
        if (body == null) {
            notification = null;
        } else {
            String title = body.optString("title", context.getString(R.string.app_name));
            String alert = body.optString("alert", "");
            String summary = body.optString("summary", "");
            // For example, title "News" and alert "Hi" give the ticker "News: Hi".
            String ticker = String.format(Locale.getDefault(), "%s: %s", title, alert);
            boolean hasPriority = body.has("priority");
            // A random request code keeps each push's PendingIntent separate. With
            // FLAG_UPDATE_CURRENT, reusing a code would overwrite the extras of an earlier pending
            // OPEN intent.
            int requestCode = new Random().nextInt();
            String packageName = context.getPackageName();
            Intent openIntent = new Intent("com.parse.push.intent.OPEN");
            // The OPEN broadcast carries every extra of the original push and is delivered only
            // within this app's package.
            openIntent.putExtras(intent.getExtras());
            openIntent.setPackage(packageName);
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, requestCode, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            NotificationCompat.Builder details = builder.setContentTitle(title).setTicker(ticker).setContentText(alert);
            details.setContentIntent(contentIntent);
            int color = context.getResources().getColor(R.color.primary);
            // The LED blinks 1000 ms on and 2000 ms off.
            details.setLights(color, 1000, 2000);
            details.setColor(context.getResources().getColor(R.color.primary));
            RemoteViews views;
            // The style depends on the picture and summary. With no picture, big text is used only
            // for alerts over 38 characters. A picture with a summary uses the custom layout. A
            // picture without a summary uses the big picture style.
            if (picture == null) {
                // long alerts get an expandable text style
                if (alert.length() > 38) {
                    NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                    bigText.bigText(alert);
                    builder.setStyle(bigText);
                    views = null;
                } else {
                    views = null;
                }
            } else if (!summary.isEmpty()) {
                views = new RemoteViews(context.getPackageName(), R.layout.custom_notif);
                views.setImageViewBitmap(R.id.image, picture);
                views.setTextViewText(R.id.title, title);
                views.setTextViewText(R.id.text, summary);
            } else {
                NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                bigPicture.bigPicture(picture);
                bigPicture.setSummaryText(alert);
                builder.setStyle(bigPicture);
                views = null;
            }
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
                builder.setSmallIcon(R.drawable.ic_info_white_24dp);
            } else {
                builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? R.drawable.ic_notification : R.drawable.ic_launcher);
            }
            notification = builder.build();
            // The custom layout is set on the built Notification, so it replaces whatever content
            // view the builder produced.
            if (views != null) {
                notification.contentView = views;
            }
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Pushes with "priority" are made ongoing, so they cannot be swiped away. Tapping
            // still cancels them through FLAG_AUTO_CANCEL.
            if (hasPriority) {
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            } else {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
        }
        return notification;
    }

    static JSONObject parseData(Intent intent) {
        JSONObject body = null;
        try {
            body = new JSONObject(intent.getStringExtra("com.parse.Data"));
        } catch (JSONException e) {
        }
        return body;
    }

    @Override
    protected final void onPushReceive(final Context context, Intent intent) {
        String jsonData = intent.getStringExtra("com.parse.Data");
        // Intents without push data are ignored. Malformed JSON is logged and dropped before any
        // broadcast.
        if (jsonData == null) {
            return;
        }
        JSONObject body = null;
        try {
            body = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (body != null) {
            final String action = body.optString("action", null);
            if (action != null) {
                Bundle extras = intent.getExtras();
                Intent src = new Intent();
                src.putExtras(extras);
                src.setAction(action);
                src.setPackage(context.getPackageName());
                context.sendBroadcast(src);
            }

            // The image work is handed to PushImageTask with the application context, which is not
            // tied to this single broadcast.
            // optString returns "" for a missing key, so both image arguments are always non-null.
            new PushImageTask(this, context.getApplicationContext(), intent).execute(body.optString("image"), body.optString("large_image"));
        }
    }

}
