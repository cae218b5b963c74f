/*
 * Asks the "application/latest" endpoint for the newest release under the configured code. When
 * that release's version number is higher than the running one, it posts a notification whose tap
 * opens the update link. checkUpdate can be called directly as well as from onRunJob. Either way
 * the reply arrives later in onSuccess, which uses the weak context stored by checkUpdate. Errors
 * are ignored, and the job always reports success.
 */
package com.welmenex.service.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.welmenex.service.ServiceRequest;
import com.welmenex.service.notification.NotificationPoster;
import com.welmenex.services.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UpdateCheckJob extends Job implements ServiceRequest.ResponseCallback
{
    private int currentVersion;
    private String code;
    private WeakReference<Context> contextRef;

    public UpdateCheckJob(String code, int currentVersion)
    {
        this.code = code;
        this.currentVersion = currentVersion;
    }

    @Override
    protected final Result onRunJob(Params params)
    {
        Context context = getContext();
        checkUpdate(context);

        return Job.Result.SUCCESS;
    }

    public final void checkUpdate(Context context)
    {
        contextRef = new WeakReference<>(context);

        Map<String, String> mp = new HashMap<>();
        // A null code is sent as the text "null".
        mp.put("code", String.valueOf(code));
        // Index 6 selects "application/latest".
        new ServiceRequest(context, mp, 6, this, (byte) 0).sendRequest("check_update");
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
        try
        {
            // The opt getters never throw: missing fields become 0 or an empty string, so a reply
            // without "version" gives 0 and never notifies while currentVersion is 0 or above.
            UpdateInfo info = new UpdateInfo();
            info.id = response.optInt("id");
            info.code = response.optString("code");
            info.version = response.optInt("version");
            info.versionName = response.optString("version_name");
            info.name = response.optString("name");
            info.latestChanges = response.optString("latestchanges");
            info.updateLink = response.optString("update_link");

            // For example, currentVersion 12 with a reply version of 13 notifies, while 12 or
            // lower does nothing.
            if (info.version > currentVersion)
            {
                Context context = contextRef.get();

                Intent notificationIntent = new Intent(android.content.Intent.ACTION_VIEW);
                notificationIntent.setData(Uri.parse(info.updateLink));

                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setContentTitle(context.getString(R.string.notification_update_notify_title))
                        .setContentText(context.getString(R.string.notification_update_notify_content))
                        .setAutoCancel(true);

                builder.setContentIntent(contentIntent);
                builder.setSmallIcon(R.drawable.ic_notification_update);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                builder.setColor(Color.BLUE);
                // Local-only keeps the notification off bridged devices such as wearables.
                builder.setLocalOnly(true);

                Notification notification = builder.build();
                // With a fixed id, each new update notification replaces the previous one instead
                // of stacking.
                NotificationPoster.InstanceHolder.getInstance().post(context, notification, 36138);
            }
        }
        catch (Exception ex)
        {
            // Failures, including a context that has already been collected, are only logged.
            ex.printStackTrace();
        }
    }

    @Override
    public final boolean shouldRetry(int endpointIndex)
    {
        // Returning false leaves network errors to the base handling; nothing retries until the
        // next scheduled check.
        return false;
    }

    @Override
    public final boolean onError()
    {
        return false;
    }
}
