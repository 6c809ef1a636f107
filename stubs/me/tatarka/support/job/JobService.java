// Stand-in for me.tatarka.support.job (not served): a framework android.app.job.JobService that hands its jobs on.
package me.tatarka.support.job;

/**
 * Unlike the library, works only as a framework job service (API 21+).
 */
public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters params);

    public abstract boolean onStopJob(JobParameters params);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params));
    }

    public final void jobFinished(JobParameters params, boolean needsReschedule) {
        jobFinished(params.params, needsReschedule);
    }
}
