/*
 * Schedules a periodic background job that runs FetchBackgroundDataServiceTask through the
 * JobScheduler backport, and offers a static call that stops that task. The schedule call gets its
 * job description from jobInfo, so callers pass only a context and an interval.
 */
package app.rentafen.com.freakyMessenger.services;

import android.content.ComponentName;
import android.content.Context;

import me.tatarka.support.job.JobInfo;
import me.tatarka.support.job.JobScheduler;

public class TaskManager {
    private static final int BACKGROUND_SERVICE_JOB_ID = 1;

    public static void startFetchBackgroundDataServiceTask(Context context,
                                                           long intervalMillis) {
        JobScheduler.getInstance(context).schedule(jobInfo(context, intervalMillis));
    }

    /**
     * Does not go through JobScheduler; it calls stopTask on a newly created
     * FetchBackgroundDataServiceTask instance.
     */
    public static void stopFetchBackgroundDataServiceTask() {
        FetchBackgroundDataServiceTask fetchBackgroundDataServiceTask = new FetchBackgroundDataServiceTask();
        fetchBackgroundDataServiceTask.stopTask();

    }

    /**
     * The later setRequiresDeviceIdle(false) overrides the earlier true, so the job needs an
     * unmetered network but neither idle nor charging, survives reboots through setPersisted, and
     * repeats every intervalMillis.
     */
    private static JobInfo jobInfo(Context context, long intervalMillis) {
        return new JobInfo.Builder(BACKGROUND_SERVICE_JOB_ID,
                new ComponentName(context, FetchBackgroundDataServiceTask.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setRequiresDeviceIdle(true)
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .setPersisted(true)
                .setPeriodic(intervalMillis)
                .build();
    }


}
