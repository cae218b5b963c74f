/*
 * Periodic trigger whose every run queues one check_update job for between 1 ms and 6 hours later,
 * on a connected network only. setUpdateCurrent keeps at most one check pending by replacing an
 * older one.
 */
package com.welmenex.service.update;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.welmenex.service.job.PeriodicJob;

import java.util.concurrent.TimeUnit;

public final class UpdateTriggerJob extends PeriodicJob
{
    // Schedules the update check to run when the device is connected.
    @Override
    protected final Result onRunJob(Params params)
    {
        JobRequest.Builder builder = new JobRequest.Builder("check_update").setExecutionWindow(1L, TimeUnit.HOURS.toMillis(6));
        builder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
        builder.setRequirementsEnforced(true);
        builder.setUpdateCurrent(true);
        builder.build().schedule();
        return Job.Result.SUCCESS;
    }
}
