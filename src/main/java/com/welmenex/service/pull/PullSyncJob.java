/*
 * Fetches pending messages from the "message/get" endpoint and delivers each one. onRunJob sends
 * the request with installation, service, user and version parameters and returns at once; the
 * work happens later in onSuccess, through the weak context reference. A message with no real
 * title or headline goes out as a link broadcast. Any other message is shown as a notification
 * and, when it has a body, stored in the local messages table. Errors are only logged.
 */
package com.welmenex.service.pull;

import android.content.ContentValues;
import android.content.Context;

import com.evernote.android.job.Job;
import com.welmenex.irib.profile.UserSession;
import com.welmenex.service.ServiceRequest;
import com.welmenex.service.notification.MessageNotifications;
import com.welmenex.service.pull.database.MessageDatabase;
import com.welmenex.service.pull.database.MessageRecord;
import com.welmenex.service.pull.model.PushMessage;
import com.welmenex.utils.InstallationId;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PullSyncJob extends Job implements ServiceRequest.ResponseCallback
{
    private int serviceId;
    private int androidVersion;
    /**
     * Weak, so the pending request does not keep the job's context alive; it is set in onRunJob
     * before the request is sent, and onSuccess relies on that.
     */
    private WeakReference<Context> contextRef;

    public PullSyncJob(int serviceId, int androidVersion)
    {
        this.serviceId = serviceId;
        this.androidVersion = androidVersion;
    }

    private boolean tryBroadcast(PushMessage message)
    {
        // Only messages whose title and headline are both at most one character are broadcast
        // silently; an empty title with a "Hi" headline still gets a notification.
        if (message.title.length() > 1 || message.headline.length() > 1)
            return false;

        try
        {
            // An exception while sending is logged and returns false, so that message falls back
            // to a notification.
            contextRef.get().sendBroadcast(MessageNotifications.buildLinkIntent(contextRef.get(), message));
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    protected final Result onRunJob(Params params)
    {
        Context context = getContext();
        contextRef = new WeakReference<>(context);

        Map<String, String> mp = new HashMap<>();
        mp.put("installation_id", InstallationId.get(context));
        mp.put("service_id", String.valueOf(serviceId));
        mp.put("user_id", UserSession.getUserId(context));
        mp.put("android_version", String.valueOf(androidVersion));
        // Index 0 selects "message/get". The call is asynchronous, so SUCCESS is returned before
        // any reply and no failure changes it.
        new ServiceRequest(context, mp, 0, this, (byte) 0).sendRequest("pull_sync");

        return Job.Result.SUCCESS;
    }

    @Override
    public final void onSuccess(JSONObject response)
    {
        try
        {
            JSONArray messages = response.getJSONArray("messages");

            for (int i = 0; i < messages.length(); ++i)
            {
                // A message that fails is skipped, so the ones after it still arrive.
                try
                {
                    JSONObject jsonMessage = messages.getJSONObject(i);

                    PushMessage message = new PushMessage();
                    message.fromJson(jsonMessage);

                    if (!tryBroadcast(message))
                    {
                        Context context = contextRef.get();
                        // The application context is handed to the task so it does not hold the
                        // job's context; the empty array is just an empty params list.
                        MessageNotifications.NotificationTask task = new MessageNotifications.NotificationTask(context.getApplicationContext(), message);
                        task.execute(new String[0]);

                        // This is the same body-length test that makes the notification open
                        // MESSAGE_OPEN, so every message opened that way has a stored row.
                        if (message.body.length() > 1)
                        {
                            MessageDatabase db = MessageDatabase.open(contextRef.get());
                            db.openDatabase();

                            MessageRecord record = new MessageRecord();
                            record.fromJson(jsonMessage);

                            // Nested survey and competition objects are stored as JSON text; when
                            // one is absent, the value set by fromJson stays.
                            JSONObject competition = jsonMessage.optJSONObject("competition");
                            if (competition != null)
                                record.competition = competition.toString();

                            JSONObject survey = jsonMessage.optJSONObject("survey");
                            if (survey != null)
                                record.survey = survey.toString();

                            // Milliseconds of local device time at the moment of storage.
                            record.receiveTime = System.currentTimeMillis();

                            ContentValues values = new ContentValues();
                            values.put("message_id", record.messageId);
                            values.put("title", record.title);
                            values.put("headline", record.headline);
                            values.put("thumb", record.thumb);
                            values.put("image", record.image);
                            values.put("link", record.link);
                            values.put("body", record.body);
                            values.put("survey", record.survey);
                            values.put("competition", record.competition);
                            values.put("receive_time", record.receiveTime);
                            // New rows always start unread.
                            values.put("message_read", 0);

                            db.db.insert("messages", null, values);

                            db.close();
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final boolean shouldRetry(int endpointIndex)
    {
        // No retry is taken here, so network errors go to the base handling.
        return false;
    }

    @Override
    public final boolean onError()
    {
        return false;
    }
}
