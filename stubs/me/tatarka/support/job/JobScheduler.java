// Stand-in for me.tatarka.support.job (not served): hands on to the framework's android.app.job.JobScheduler.
package me.tatarka.support.job;

import android.content.Context;

/**
 * Unlike the library, needs the framework scheduler of API 21.
 */
public class JobScheduler {
    private final android.app.job.JobScheduler scheduler;

    private JobScheduler(Context context) {
        scheduler = (android.app.job.JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static JobScheduler getInstance(Context context) {
        return new JobScheduler(context);
    }

    public int schedule(JobInfo job) {
        return scheduler.schedule(job.info);
    }

    public void cancelAll() {
        scheduler.cancelAll();
    }
}
