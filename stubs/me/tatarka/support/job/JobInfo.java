// Stand-in for me.tatarka.support.job (not served): wraps the framework's android.app.job.JobInfo.
package me.tatarka.support.job;

import android.content.ComponentName;

/**
 * Calls go straight to the framework builder, so unlike the library, which schedules on its own
 * below API 21, this needs API 21.
 */
public class JobInfo {
    public static final int NETWORK_TYPE_UNMETERED = android.app.job.JobInfo.NETWORK_TYPE_UNMETERED;

    final android.app.job.JobInfo info;

    JobInfo(android.app.job.JobInfo info) {
        this.info = info;
    }

    public static class Builder {
        private final android.app.job.JobInfo.Builder builder;

        public Builder(int jobId, ComponentName jobService) {
            builder = new android.app.job.JobInfo.Builder(jobId, jobService);
        }

        public Builder setRequiredNetworkType(int networkType) {
            builder.setRequiredNetworkType(networkType);
            return this;
        }

        public Builder setRequiresDeviceIdle(boolean requiresDeviceIdle) {
            builder.setRequiresDeviceIdle(requiresDeviceIdle);
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            builder.setRequiresCharging(requiresCharging);
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            builder.setPersisted(persisted);
            return this;
        }

        public Builder setPeriodic(long intervalMillis) {
            builder.setPeriodic(intervalMillis);
            return this;
        }

        public JobInfo build() {
            return new JobInfo(builder.build());
        }
    }
}
