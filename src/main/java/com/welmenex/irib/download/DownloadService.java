/*
 * Runs the app's media downloads as a foreground service built on ExoPlayer's DownloadService, and
 * takes its DownloadManager from the app's download controller. onCreate builds the shared
 * DownloadNotificationHelper before the base class starts, because the base start-up calls
 * getDownloadManager, which hands that helper to a DownloadNotificationListener registered on the
 * manager. While downloads run, the base class asks getForegroundNotification for a progress
 * notification. When a download completes or fails, the listener posts a separate notification.
 * The progress, completed and failed notifications all open DownloadsActivity through the same
 * kind of PendingIntent.
 */
package com.welmenex.irib.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.welmenex.irib.App;

import java.util.List;

/**
 * A service for downloading media.
 */
public class DownloadService extends com.google.android.exoplayer2.offline.DownloadService {

    /**
     * Created in onCreate and shared by the progress notification and the listener; it is null
     * until then, so getDownloadManager must not run earlier.
     */
    private DownloadNotificationHelper notificationHelper;

    public DownloadService() {
        // Uses foreground notification id 1, refreshed every 1000 ms on channel
        // "download_channel"; the listener's ids start at 2, so its notifications never replace
        // this one.
        super(
                1,
                1000L,
                "download_channel",
                2131755180,
                0);
    }

    @Override
    public void onCreate() {
        // super.onCreate asks for the download manager, which needs the helper
        notificationHelper = new DownloadNotificationHelper(this, "download_channel");
        super.onCreate();
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // The manager is owned by the app-wide download controller and is not created here.
        DownloadManager downloadManager = App.getDownloadController().getDownloadManager();
        // The listener gets the helper built in onCreate and starts its notification ids at 2, one
        // above the foreground id 1.
        downloadManager.addListener(new DownloadNotificationListener(this, notificationHelper, 2));
        return downloadManager;
    }

    @Override
    protected Scheduler getScheduler() {
        // Returning null means no Scheduler is used to resume downloads while the service is not
        // running.
        return null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {
        // Builds the progress notification from the base class's current download list;
        // notMetRequirements is passed on unchanged, and the null argument leaves out a message.
        return notificationHelper.buildProgressNotification(
                this, 2131230943, getDownloadsActivityIntent(this), null, downloads, notMetRequirements);
    }

    public static PendingIntent getDownloadsActivityIntent(Context context) {
        // Each call describes the same intent for DownloadsActivity with request code 0 and flags
        // 0.
        return PendingIntent.getActivity(context, 0, new Intent(context, DownloadsActivity.class), 0);
    }

    /**
     * Listens for the progress of downloads and notifies the user when they are completed or failed.
     */
    public static final class DownloadNotificationListener implements DownloadManager.Listener {

        public final Context appContext;
        public final DownloadNotificationHelper notificationHelper;

        /**
         * Incremented once per completed or failed download, so each such notification keeps its
         * own id instead of replacing the previous one.
         */
        public int nextNotificationId;

        public DownloadNotificationListener(Context context, DownloadNotificationHelper notificationHelper, int firstNotificationId) {
            // Keeps the application context, so the listener does not hold on to the service that
            // created it.
            appContext = context.getApplicationContext();
            this.notificationHelper = notificationHelper;
            nextNotificationId = firstNotificationId;
        }

        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
            Notification notification;
            if (download.state == Download.STATE_COMPLETED) {
                notification =
                        notificationHelper.buildDownloadCompletedNotification(
                                appContext,
                                2131230943,
                                getDownloadsActivityIntent(appContext),
                                null);
            } else if (download.state == Download.STATE_FAILED) {
                notification =
                        notificationHelper.buildDownloadFailedNotification(
                                appContext,
                                2131230943,
                                getDownloadsActivityIntent(appContext),
                                null);
            } else {
                // Only the completed and failed states produce a notification; queued,
                // downloading, stopped and other states return here without using an id.
                return;
            }
            // Example: with ids starting at 2, a first completion is posted as 2 and a later
            // failure as 3; the id is consumed before the null check.
            int notificationId = nextNotificationId++;
            NotificationManager nm =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notification != null) {
                nm.notify(notificationId, notification);
            } else {
                nm.cancel(notificationId);
            }
        }

        /**
         * The remaining callbacks only forward to the listener's default methods, passing their
         * own arguments.
         */
        @Override
        public void onInitialized(DownloadManager downloadManager) {
            DownloadManager.Listener.super.onInitialized(downloadManager);
        }

        @Override
        public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadsPaused) {
            DownloadManager.Listener.super.onDownloadsPausedChanged(downloadManager, downloadsPaused);
        }

        @Override
        public void onIdle(DownloadManager downloadManager) {
            DownloadManager.Listener.super.onIdle(downloadManager);
        }

        @Override
        public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {
            DownloadManager.Listener.super.onWaitingForRequirementsChanged(downloadManager, waitingForRequirements);
        }

        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            DownloadManager.Listener.super.onDownloadRemoved(downloadManager, download);
        }

        @Override
        public void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int reason) {
            DownloadManager.Listener.super.onRequirementsStateChanged(downloadManager, requirements, reason);
        }
    }
}
