/*
 * Serves as the scheduler job for the background fetch and as the web-response listener.
 * onStartJob keeps the job parameters and returns true, so the job stays running until a web reply
 * arrives. A success ends it with jobFinished(false), meaning no retry, and a failure ends it with
 * jobFinished(true), asking the scheduler to reschedule.
 */
package app.rentafen.com.freakyMessenger.services;

import app.rentafen.com.freakyMessenger.delegates.IUserListCallback;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.model.FriendListModel;
import app.rentafen.com.freakyMessenger.model.ModelClass;
import app.rentafen.com.freakyMessenger.model.NotificationModel;
import app.rentafen.com.freakyMessenger.utils.AppPreference;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import me.tatarka.support.job.JobParameters;
import me.tatarka.support.job.JobService;

public class FetchBackgroundDataServiceTask extends JobService implements IWebResponce {

    /**
     * Null until onStartJob runs, and both web callbacks pass it to jobFinished.
     */
    private JobParameters jobParameters;

    public static final String MY_ACTION = "Notification";

    private ModelClass.Frky_Response freakyResponse;
    private FriendListModel.Frky_Response friendResponse;
    private NotificationModel.Frky_ResponseProfile notificationResponse;
    IUserListCallback iUserListCallback;
    private List<NotificationModel.Frky_user_list> notificationList;

    private List<FriendListModel.Frky_user_list> friendList;

    private AppPreference appPreference;

    private List<ModelClass.Frky_user_list> frkyUserLists;

    public static final boolean isServiceStarted = false;

    private static String FRIEND_REQUEST_NOT_ACCEPTED = "0";

    private int notificationCount;

    public IUserListCallback getiUserListCallback() {
        return iUserListCallback;
    }

    public void setiUserListCallback(IUserListCallback iUserListCallback) {
        this.iUserListCallback = iUserListCallback;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        jobParameters = params;
        // Returning true keeps the job open until jobFinished is called from onSucess or onFail.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means the scheduler does not retry a job it stopped itself.
        return false;
    }

    public void stopTask() {
        // Only invokes onStopJob. It never calls jobFinished, so the job stays open until a web
        // callback arrives.
        onStopJob(jobParameters);
    }


    @Override
    public void onSucess(JsonObjectRequest mServiceRequest, Object responce) {
        jobFinished(jobParameters, false);
    }


    @Override
    public void onFail(String mResult) {
        // The true flag asks the scheduler to run the job again after a failed request.
        jobFinished(jobParameters, true);
    }
}
