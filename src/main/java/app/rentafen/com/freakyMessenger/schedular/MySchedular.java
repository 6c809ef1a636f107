/*
 * Stores its job parameters statically, posts an empty runnable with a 5-second delay, and returns
 * false, which tells the scheduler the job's work is already done. stopJob only calls onStopJob
 * with the stored parameters.
 */
package app.rentafen.com.freakyMessenger.schedular;

import android.os.Handler;

import me.tatarka.support.job.JobParameters;
import me.tatarka.support.job.JobService;

public class MySchedular extends JobService {

    private static JobParameters jobParm;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        jobParm = params;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

    public void stopJob() {
        onStopJob(jobParm);
    }

}
