package com.welmenex.service.job;

import com.evernote.android.job.c_2;
import com.evernote.android.job.f;
import com.welmenex.AppConfig;
import com.welmenex.service.pull.PullSyncJob;
import com.welmenex.service.pull.PullSyncTriggerJob;
import com.welmenex.service.update.UpdateCheckJob;
import com.welmenex.service.update.UpdateTriggerJob;

public final class AppJobCreator implements f
{
    @Override
    public final c_2 a(String tag)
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

            default:
                return null;
        }
    }
}
