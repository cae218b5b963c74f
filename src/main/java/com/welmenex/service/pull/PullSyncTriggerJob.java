/*
 * Periodic trigger whose every run queues one pull_sync job for between 1 ms and 2 hours later, on
 * a connected network only. setUpdateCurrent replaces any pull_sync still pending, so at most one
 * is ever queued.
 */
package com.welmenex.service.pull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.welmenex.service.job.PeriodicJob;

import java.util.concurrent.TimeUnit;

public final class PullSyncTriggerJob extends PeriodicJob
{
    // Schedules the message sync to run when the device is connected.
    @Override
    protected final Result onRunJob(Params params)
    {
        JobRequest.Builder builder = new JobRequest.Builder("pull_sync").setExecutionWindow(1L, TimeUnit.HOURS.toMillis(2));
        builder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
        builder.setRequirementsEnforced(true);
        builder.setUpdateCurrent(true);
        builder.build().schedule();
        return Job.Result.SUCCESS;
    }
}
