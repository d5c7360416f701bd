package com.talvalia;

import android.app.job.JobParameters;

/** The job service that runs measurement uploads. */
public interface JobServiceHost {
    void finishJob(JobParameters params, boolean needsReschedule);
}
