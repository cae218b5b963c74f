package com.welmenex.service.job;

import com.evernote.android.job.a.f;
import com.evernote.android.job.c_2;
import com.evernote.android.job.m;

import java.util.concurrent.TimeUnit;

public class PeriodicJob extends c_2
{
    @Override
    public c_2.b_2 a()
    {
        return c_2.b_2.SUCCESS;
    }

    public static void schedule(String tag, int intervalInMinutes)
    {
        m.b_2 builder = new m.b_2(tag);
        long intervalMs = TimeUnit.MINUTES.toMillis(intervalInMinutes);
        long flexMs = TimeUnit.MINUTES.toMillis(5L);
        // Interval and flex are range-checked before being set on the builder.
        builder.g = f.a(intervalMs, m.a(), Long.MAX_VALUE, "intervalMs");
        builder.h = f.a(flexMs, m.b(), builder.g, "flexMs");
        builder.r = true;
        builder.a().f();
    }
}
