// Stand-in for me.tatarka.support.job (not served): wraps the framework's android.app.job.JobParameters.
package me.tatarka.support.job;

public class JobParameters {
    final android.app.job.JobParameters params;

    JobParameters(android.app.job.JobParameters params) {
        this.params = params;
    }
}
