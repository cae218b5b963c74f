/*
 * Maps a job tag to a new job instance. AppConfig is initialised on every call, so the sync and
 * update jobs get current service id, version and code values.
 */
package com.welmenex.service.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.welmenex.AppConfig;
import com.welmenex.service.pull.PullSyncJob;
import com.welmenex.service.pull.PullSyncTriggerJob;
import com.welmenex.service.update.UpdateCheckJob;
import com.welmenex.service.update.UpdateTriggerJob;

public final class AppJobCreator implements JobCreator
{
    @Override
    public final Job create(String tag)
    {
        AppConfig.init();

        switch (tag)
        {
            case "pull_sync_trigger":
                return new PullSyncTriggerJob();

            case "pull_sync":
                return new PullSyncJob(AppConfig.getServiceId(), AppConfig.getVersion());

            case "update_trigger":
                return new UpdateTriggerJob();

            case "check_update":
                return new UpdateCheckJob(AppConfig.getCode(), AppConfig.getVersion());

            // An unknown tag returns null, which tells the job library this creator does not
            // handle it.
            default:
                return null;
        }
    }
}
