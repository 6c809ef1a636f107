/*
 * Reacts to connectivity broadcasts. When the device reports a wifi or mobile connection and both
 * availability checks pass, it starts the periodic background fetch through TaskManager every 2000
 * ms. When the connection type is wifi or mobile but there is no usable internet, it cancels every
 * scheduled job and stops the fetch task. Any other connection type changes nothing.
 */
package app.rentafen.com.freakyMessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.rentafen.com.freakyMessenger.services.TaskManager;
import app.rentafen.com.freakyMessenger.utils.NetworkUtils;
import app.rentafen.com.freakyMessenger.utils.Utility;

import me.tatarka.support.job.JobScheduler;

public class NetworkReceiver extends BroadcastReceiver {

    public static final String CLASSTAG = NetworkReceiver.class.getSimpleName();

    /**
     * Static, so it holds whichever branch ran last across receiver instances.
     */
    private static boolean isServiceStarted = false;

    private static final long POLL_FREQUENCY = 2000; // in milliseconds

    private static final int JOB_ID = 1;

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        debugIntent(intent, CLASSTAG);
        NetworkUtils.getConnectivityStatusString();
        int conn = NetworkUtils.getConnectivityStatus();
        if (conn == NetworkUtils.TYPE_WIFI || conn == NetworkUtils.TYPE_MOBILE) {
            if ( Utility.isNetworkAvailable() &&  (NetworkUtils.isInternetAvailable(context)) ) {
                TaskManager.startFetchBackgroundDataServiceTask(context, POLL_FREQUENCY);
                isServiceStarted = true;
            } else {
                // cancelAll drops every job scheduled through this scheduler, not only the fetch
                // job, before the task is stopped.
                JobScheduler jobScheduler = JobScheduler.getInstance(context);
                jobScheduler.cancelAll();
                TaskManager.stopFetchBackgroundDataServiceTask();
                isServiceStarted = false;
            }

        }
    }

    private void debugIntent(Intent intent, String tag) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key: extras.keySet()) {
            }
        }
    }
}
