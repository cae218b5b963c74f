package com.welmenex.service.pull;

import com.evernote.android.job.c_2;
import com.evernote.android.job.m;
import com.welmenex.service.job.PeriodicJob;

import java.util.concurrent.TimeUnit;

public final class PullSyncTriggerJob extends PeriodicJob
{
    // Schedules the message sync to run when the device is connected.
    @Override
    public final c_2.b_2 a()
    {
        m.b_2 builder = new m.b_2("pull_sync").a(1L, TimeUnit.HOURS.toMillis(2));
        builder.o = m.d.CONNECTED;
        builder.i_3 = true;
        builder.r = true;
        builder.a().f();
        return c_2.b_2.SUCCESS;
    }
}
