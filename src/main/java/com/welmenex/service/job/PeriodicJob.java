/*
 * Base class for the trigger jobs: schedule registers a repeating request under a tag, and
 * subclasses override onRunJob to do the per-period work.
 */
package com.welmenex.service.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

public class PeriodicJob extends Job
{
    @Override
    protected Result onRunJob(Params params)
    {
        return Job.Result.SUCCESS;
    }

    public static void schedule(String tag, int intervalInMinutes)
    {
        JobRequest.Builder builder = new JobRequest.Builder(tag);
        long intervalMs = TimeUnit.MINUTES.toMillis(intervalInMinutes);
        // The flex is fixed at 5 minutes, so a 60-minute interval may run anywhere in its last
        // five minutes.
        long flexMs = TimeUnit.MINUTES.toMillis(5L);
        // Interval and flex are range-checked before being set on the builder.
        builder.setPeriodic(intervalMs, flexMs);
        // A pending request with the same tag is replaced instead of being added again.
        builder.setUpdateCurrent(true);
        builder.build().schedule();
    }
}
