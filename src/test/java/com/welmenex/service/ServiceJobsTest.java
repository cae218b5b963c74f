/*
 * Robolectric tests run the app's background jobs by hand and check what they leave behind:
 * notifications, stored messages, broadcasts and reports sent to the server. run picks the first
 * request scheduled under a tag and executes it through android-job's common job runner, with the
 * kept PlatformJobService as its service. Trigger jobs scheduled at app start must run first,
 * because running them schedules the jobs that do the work, pull_sync and check_update. Results
 * then come from the notification manager's shadow, the message database and the server's recorded
 * data, with waitFor polling where the work finishes later.
 */
package com.welmenex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.welmenex.irib.ServerTest;
import com.welmenex.service.notification.MessageNotifications;
import com.welmenex.service.pull.LinkBroadcastReceiver;
import com.welmenex.service.pull.MessageActivity;
import com.welmenex.service.pull.database.MessageDatabase;
import com.welmenex.service.pull.model.PushMessage;
import com.welmenex.services.R;
import com.welmenex.utils.InstallationId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every notification posted, so tests can count them and read them by id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** The job service, kept as the system keeps a running service (the jobs hold it weakly). */
    private final PlatformJobService jobService = Robolectric.setupService(PlatformJobService.class);

    /** Runs the job scheduled under the tag as android-job's job service does. */
    private void run(String tag) {
        // Takes the first request under the tag; if none is scheduled, next throws and the test
        // fails.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        JobProxy.Common common = new JobProxy.Common(jobService, new JobCat(tag), request.getJobId());
        // The pending request is looked up by its job id and then executed as the platform service
        // would execute it.
        common.executeJobRequest(common.getPendingRequest(true, true), null);
    }

    @Test
    public void appStartSchedulesTheTriggersAndTheyScheduleTheJobs() {
        // Both triggers are scheduled by app start, before the test runs anything, and both repeat
        // periodically.
        assertTrue(JobManager.instance().getAllJobRequestsForTag("pull_sync_trigger").iterator().next().isPeriodic());
        assertTrue(JobManager.instance().getAllJobRequestsForTag("update_trigger").iterator().next().isPeriodic());
        run("pull_sync_trigger");
        run("update_trigger");
        // Each trigger run schedules exactly one job of its own kind.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("pull_sync").size());
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("check_update").size());
    }

    @Test
    public void pullSyncNotifiesEachUnderItsIdStoresBodiesAndBroadcastsLinks() throws Exception {
        run("pull_sync_trigger");
        run("pull_sync");
        // The two pulled messages are posted as notifications 1 and 2, one per message id.
        waitFor(() -> notifications.size() == 2);
        assertEquals("News", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Radio", notifications.getNotification(2).extras.getString(Notification.EXTRA_TITLE));

        MessageDatabase db = MessageDatabase.open(app);
        db.openDatabase();
        // Only one pulled message has a body, so one row is stored.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.db, "messages"));
        assertEquals("Watch the first part at nine.", DatabaseUtils.stringForQuery(db.db, "SELECT body FROM messages", null));
        db.close();

        // The pulled message with a link is sent as the first broadcast, addressed to
        // LinkBroadcastReceiver.
        Intent link = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(LinkBroadcastReceiver.class.getName(), link.getComponent().getClassName());
        assertEquals("http://streamapp.example/web/offer.html", link.getDataString());
    }

    @Test
    public void tappingAPulledMessageWithABodyShowsItMarksItReadAndReportsIt() throws Exception {
        run("pull_sync_trigger");
        run("pull_sync");
        waitFor(() -> notifications.size() == 2);
        // Sending the notification's content intent starts the activity; it is resolved below
        // because the intent may not name its class.
        notifications.getNotification(1).contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.message_title, R.id.message_headline, R.id.message_body}) {
            shown.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        assertEquals(Arrays.asList("News", "The new season starts tonight", "Watch the first part at nine."), shown);
        MessageDatabase db = MessageDatabase.open(app);
        db.openDatabase();
        // Showing the screen marks message 1 as read in the database.
        assertEquals(1, DatabaseUtils.longForQuery(db.db, "SELECT message_read FROM messages WHERE message_id = 1", null));
        db.close();
        // The expected report is this exact JSON text, with the message id as a string.
        String report = "{\"installation_id\":\"" + InstallationId.get(app) + "\",\"message_id\":\"1\"}";
        waitFor(() -> server.data("messages").getJSONArray("message_opens").toString().contains(report));
    }

    @Test
    public void linkReceiverOpensTheLinkAndReportsIt() throws Exception {
        PushMessage message = new PushMessage();
        // This message is built by hand with only an id and a link, so no pull job is involved.
        message.fromJson(new JSONObject("{\"message_id\":3,\"link\":\"http://streamapp.example/web/offer.html\"}"));
        app.sendBroadcast(MessageNotifications.buildLinkIntent(app, message));
        String report = "{\"installation_id\":\"" + InstallationId.get(app) + "\",\"message_id\":\"3\"}";
        waitFor(() -> server.data("messages").getJSONArray("link_opens").toString().contains(report));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://streamapp.example/web/offer.html", opened.getDataString());
    }

    /** Runs check_update with the server's latest version at the given one (the app's is 1). */
    private void checkUpdate(int latestVersion) throws Exception {
        // The version is written into the first application entry before the trigger runs, so
        // check_update reads the changed value.
        server.data("messages").getJSONArray("applications").getJSONObject(0).put("version", latestVersion);
        run("update_trigger");
        run("check_update");
    }

    @Test
    public void updateCheckNotifiesOfAHigherVersion() throws Exception {
        checkUpdate(2);
        waitFor(() -> notifications.size() == 1);
        // The update notification is read by its fixed id.
        Notification update = notifications.getNotification(36138);
        assertEquals(app.getString(R.string.notification_update_notify_title), update.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens the download link.
        assertEquals("http://streamapp.example/irib.apk", shadowOf(update.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void updateCheckWithTheSameVersionPostsNothing() throws Exception {
        checkUpdate(1);
        // When nothing is posted there is nothing to wait for, so the test lets 1.5 seconds pass
        // and then expects no notification.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(0, notifications.size());
    }
}
