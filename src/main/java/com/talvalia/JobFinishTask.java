/*
 * Logs that the last upload request was processed, then casts the service's host to JobServiceHost
 * and calls finishJob with the job's parameters and false.
 */
package com.talvalia;

import android.app.job.JobParameters;

public final class JobFinishTask implements Runnable {
    public final JobServiceHelper service;
    public final MeasurementLog logger;
    public final JobParameters params;

    public final void run() {
        this.logger.verbose.log("AppMeasurementJobService processed last upload request.");
        ((JobServiceHost) this.service.host).finishJob(this.params, false);
    }

    public JobFinishTask(JobServiceHelper service, MeasurementLog logger, JobParameters params) {
        this.service = service;
        this.logger = logger;
        this.params = params;
    }
}
