/*
 * The application object keeps itself in a static field so that static helpers can reach a
 * Context. At start it registers the job creator and schedules two periodic trigger jobs. It
 * builds a single DownloadController on first use. getVersionCode and getDownloadController both
 * read the static instance, so they work only after onCreate has run.
 */
package com.welmenex.irib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evernote.android.job.JobManager;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.welmenex.service.job.AppJobCreator;
import com.welmenex.service.job.PeriodicJob;

import java.io.File;

public class App extends Application {
    private static App instance;
    private DownloadController downloadController;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step so that the static getters work for the rest of the process.
        instance = this;
        // the services library's jobs: the triggers schedule the message sync and the update check
        JobManager.create(this).addJobCreator(new AppJobCreator());
        // The creator is registered above before these calls, so JobManager can build the jobs
        // from their tags when they run.
        PeriodicJob.schedule("pull_sync_trigger", 120);
        PeriodicJob.schedule("update_trigger", 360);
    }

    /** The versionCode of the manifest. */
    public static int getVersionCode() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package gives 0, the same value that AppConfig reports before init.
            return 0;
        }
    }

    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The app's one download controller, made on first use. */
    public static DownloadController getDownloadController() {
        // Built on the first call and then kept, so every screen shares one manager and one cache
        // folder.
        if (instance.downloadController == null) instance.downloadController = new DownloadController(instance);
        return instance.downloadController;
    }

    /** Holds the DownloadManager (downloads kept in the app's files) and the downloads screen. */
    public static class DownloadController {
        private final DownloadManager downloadManager;
        private Activity activity;

        DownloadController(Context context) {
            StandaloneDatabaseProvider database = new StandaloneDatabaseProvider(context);
            // The same database provider backs both the cache index and the download index.
            // NoOpCacheEvictor never evicts, so downloaded data stays in files/downloads.
            SimpleCache cache = new SimpleCache(new File(context.getFilesDir(), "downloads"), new NoOpCacheEvictor(), database);
            // Runnable::run is an executor that runs each task directly on the thread that submits
            // it, without a pool.
            downloadManager = new DownloadManager(context, database, cache, new DefaultHttpDataSource.Factory(), Runnable::run);
        }

        public DownloadManager getDownloadManager() {
            return downloadManager;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }
    }
}
