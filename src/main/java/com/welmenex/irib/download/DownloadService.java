package com.welmenex.irib.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.ui.R$string;

import k.f.a.b.j1.m_2;
import k.f.a.b.j1.r;
import k.f.a.b.j1.s;
import k.f.a.b.j1.u;
import k.f.a.b.o1.f;

/**
 * A service for downloading media.
 */
public class DownloadService extends u {

    public DownloadService() {
        super(
                1,
                1000L,
                "download_channel",
                2131755180,
                0);
    }

    /**
     * Request code and flags are always 0, so repeated calls match one PendingIntent for the same
     * Intent rather than creating a new one each time.
     */
    public static PendingIntent getDownloadsActivityIntent(Context context) {
        return PendingIntent.getActivity(context, 0, new Intent(context, DownloadsActivity.class), 0);
    }

    /**
     * Listens for the progress of downloads and notifies the user when they are completed or failed.
     */
    public static final class DownloadNotificationListener implements r.d {

        public final Context appContext;
        public final f notificationHelper;

        public int nextNotificationId;

        /**
         * Only the application context is kept, so the listener holds no reference to the context
         * it was given.
         */
        public DownloadNotificationListener(Context context, f notificationHelper, int firstNotificationId) {
            appContext = context.getApplicationContext();
            this.notificationHelper = notificationHelper;
            nextNotificationId = firstNotificationId;
        }

        @Override
        public void b(r downloadManager, m_2 download) {
            Notification notification;
            // Only the states tested here produce a notification. Every other state returns before
            // an id is used up.
            if (download.b == 3) { // STATE_COMPLETED
                notification =
                        notificationHelper.a(
                                2131230943,
                                getDownloadsActivityIntent(appContext),
                                null,
                                R$string.exo_download_completed);
            } else if (download.b == 4) { // STATE_FAILED
                notification =
                        notificationHelper.a(
                                2131230943,
                                getDownloadsActivityIntent(appContext),
                                null,
                                R$string.exo_download_failed);
            } else {
                return;
            }
            // Each finished or failed download takes a fresh id, so its notice is added next to
            // earlier ones instead of replacing them. Ids count up from firstNotificationId.
            int notificationId = nextNotificationId++;
            NotificationManager nm =
                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // If the helper returns null, the newly taken id is cancelled rather than posted.
            if (notification != null) {
                nm.notify(notificationId, notification);
            } else {
                nm.cancel(notificationId);
            }
        }

        /**
         * The remaining callbacks only forward to s, passing this listener first and then their
         * own arguments.
         */
        @Override
        public void g(r downloadManager) {
            s.d(this, downloadManager);
        }

        @Override
        public void c(r downloadManager, boolean isIdle) {
            s.b(this, downloadManager, isIdle);
        }

        @Override
        public void e(r downloadManager) {
            s.c(this, downloadManager);
        }

        @Override
        public void f(r downloadManager, boolean waitingForRequirements) {
            s.f(this, downloadManager, waitingForRequirements);
        }

        @Override
        public void d(r downloadManager, m_2 download) {
            s.a(this, downloadManager, download);
        }

        @Override
        public void a(r downloadManager, Requirements requirements, int reason) {
            s.e(this, downloadManager, requirements, reason);
        }
    }
}
