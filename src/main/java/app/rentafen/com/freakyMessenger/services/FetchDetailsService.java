/*
 * Runs as a started service that, on each start command, issues three web requests (user list,
 * pending notifications and friend list), each reporting back to this service. onSucess picks a
 * branch by the request tag. Notification replies are merged into the local notification table,
 * the pending count is written to preferences, and a local "Notification" broadcast goes out.
 * Friend replies are written into the friend table, followed by a local "FINISHED_LOADING"
 * broadcast, and then the service stops itself. Any failure sends the same finished broadcast and
 * stops the service, so the friend reply or a single failure, whichever comes first, ends the
 * service.
 */
package app.rentafen.com.freakyMessenger.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.database.Notification;
import app.rentafen.com.freakyMessenger.database.NotificationRepository;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.model.FriendListModel;
import app.rentafen.com.freakyMessenger.model.GroupListModel;
import app.rentafen.com.freakyMessenger.model.ModelClass;
import app.rentafen.com.freakyMessenger.model.NotificationModel;
import app.rentafen.com.freakyMessenger.utils.AppDate;
import app.rentafen.com.freakyMessenger.utils.AppPreference;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

public class FetchDetailsService extends Service implements IWebResponce {

    private NotificationModel.Frky_ResponseProfile notificationResponse;
    private FriendListModel.Frky_Response friendResponse;
    private GroupListModel.Frky_ResponseProfile groupListResponse;
    private AppPreference appPreference;
    private ModelClass.Frky_Response freakyResponse;
    private List<FriendListModel.Frky_user_list> friendList;
    private List<NotificationModel.Frky_user_list> notificationList;
    private int notificationCount;
    private List<ModelClass.Frky_user_list> frkyUserLists;
    private List<GroupListModel.groupList> groupList;

    /**
     * Status value marking a pending friend request. It decides both which notifications are
     * stored and which stored ones are counted.
     */
    private static String FRIEND_REQUEST_NOT_ACCEPTED = "0";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Must be created before any request, since the callbacks and the request models read the
        // user name from it.
        appPreference = new AppPreference(this);
        ModelClass modelClass = new ModelClass();
        modelClass.setWebResponce(this);
        modelClass.initRequestUrl();

        // Fetch Notification Details
        NotificationModel model = new NotificationModel();
        // Requires a stored user name, because toString is called on it directly.
        model.setUsername(appPreference.getUserName().toString());
        model.setGroupname(null);
        model.setWebResponce(this);
        model.initRequestUrl();

        // Fetch Friend Details
        FriendListModel friendListModel = new FriendListModel();
        friendListModel.setUsername(appPreference.getUserName());
        friendListModel.setWebResponce(this);
        friendListModel.initRequestUrl();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onSucess(JsonObjectRequest mServiceRequest, Object responce) {

        // Each branch reads the parsed reply from the model class's static holder, not from the
        // responce argument.
        if (mServiceRequest.getTag().equals("USERLIST")) {
            freakyResponse = ModelClass.getWebAPIResponce().getFrky_response();
            if (freakyResponse != null) {
                // The user list is only kept in this field; nothing here writes it to the
                // database.
                frkyUserLists = freakyResponse.getFrky_success().getFrkyUserLists();
            }
        } else if (mServiceRequest.getTag().equals("NotificationResponseModel")) {
            notificationResponse = NotificationModel.getWebAPIResponce().getFrky_response();
            if (notificationResponse != null) {
                notificationList = notificationResponse.getFrky_success().getFrkyUserLists();
                // The merge is skipped when the list is null, but the count below is still
                // recomputed from the database.
                if(notificationList != null)
                    addNotificationToDB();

                // Notification Count update
                List<Notification> list = NotificationRepository.getNotificationListForStatus(this, FRIEND_REQUEST_NOT_ACCEPTED, appPreference.getUserName());
                notificationCount = list.size();
                appPreference.setNotificationCount(notificationCount);
                Intent intent = new Intent();
                intent.setAction("Notification");
                // The intent carries only a true flag; the count itself was written to preferences
                // just before.
                intent.putExtra("notification-count", true);
                LocalBroadcastManager myLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
                myLocalBroadcastManager.sendBroadcast(intent);

            }
        } else if (mServiceRequest.getTag().equals("FRIENDLIST")) {
            friendResponse = FriendListModel.getWebAPIResponce().getFrky_response();
            if (friendResponse != null) {
                friendList = friendResponse.getFrky_success().getFrkyUserLists();
                if(friendList != null)
                    addFriendsToDB();
            }
            // Broadcast Intten Finished Loading
            Intent localBroadcastIntent = new Intent("FINISHED_LOADING");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.sendBroadcast(localBroadcastIntent);
            // Stops the service as soon as the friend reply arrives, whether or not the
            // notification reply has come yet.
            stopSelf();
        } else if(mServiceRequest.getTag().equals("GroupList")){
            groupListResponse = GroupListModel.getWebAPIResponce().getFrky_response();
            if(groupListResponse != null){
                groupList = groupListResponse.getFrkyGroupCode();
                if(groupList != null){
                    addgroupDB();
                }
            }
        }
    }

    private void addgroupDB() {
        for(GroupListModel.groupList groupl : groupList){
        }
    }

    @Override
    public void onFail(String mResult) {
        // Broadcast Intten Finished Loading: the waiting screen goes on without the details
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FINISHED_LOADING"));
        stopSelf();
    }

    /**
     * For each friend, looks up an existing row by the current user and the friend's name. A found
     * row is overwritten field by field and a missing one is created; both go through
     * insertOrUpdate.
     */
    private void addFriendsToDB() {
        for (FriendListModel.Frky_user_list frky_user_list : friendList) {
            Friends friends = FriendsRepository.getFriendListForUser(AppController.getAppContext(), appPreference.getUserName(), frky_user_list.getFriendName());
            if (friends != null) {
                friends.setFROM_USERNAME(appPreference.getUserName());
                friends.setTO_USERNAME(frky_user_list.getFriendName());
                friends.setPROFILE_PICTURE(frky_user_list.getProfilePicture());
                friends.setABOUT_ME(frky_user_list.getAboutMe());
                friends.setBIRTH_DATE(frky_user_list.getBirthDate());
                friends.setFIRST_NAME(frky_user_list.getFirstName());
                friends.setLAST_NAME(frky_user_list.getLastName());
                friends.setMOBILE_NUMBER(frky_user_list.getMobileNumber());
                friends.setEMAIL(frky_user_list.getEmailID());
                // The message counter is reset to 0 on every refresh, for existing friends as well
                // as new ones.
                friends.setMSG_COUNTER(0);
                friends.setUSER_STATUS(frky_user_list.getUserStatus());
                friends.setSTATUS_MESSSAGE(frky_user_list.getStatusMessage());
                friends.setCOUNTRY(frky_user_list.getCountry());
                friends.setGENDER(frky_user_list.getGender());
                friends.setACCEPT_STATUS(frky_user_list.getFriendStatus());
                // The timestamp records the local time of this fetch, not a value from the server.
                friends.setTIMESTAMP(AppDate.getFormatedDate(System.currentTimeMillis()));
                FriendsRepository.insertOrUpdate(AppController.getAppContext(), friends);
            } else {
                Friends newFriends = new Friends();
                newFriends.setFROM_USERNAME(appPreference.getUserName());
                newFriends.setTO_USERNAME(frky_user_list.getFriendName());
                newFriends.setPROFILE_PICTURE(frky_user_list.getProfilePicture());
                newFriends.setABOUT_ME(frky_user_list.getAboutMe());
                newFriends.setMSG_COUNTER(0);
                newFriends.setBIRTH_DATE(frky_user_list.getBirthDate());
                newFriends.setFIRST_NAME(frky_user_list.getFirstName());
                newFriends.setUSER_STATUS(frky_user_list.getUserStatus());
                newFriends.setSTATUS_MESSSAGE(frky_user_list.getStatusMessage());
                newFriends.setLAST_NAME(frky_user_list.getLastName());
                newFriends.setMOBILE_NUMBER(frky_user_list.getMobileNumber());
                newFriends.setEMAIL(frky_user_list.getEmailID());
                newFriends.setCOUNTRY(frky_user_list.getCountry());
                newFriends.setGENDER(frky_user_list.getGender());
                newFriends.setACCEPT_STATUS(frky_user_list.getFriendStatus());
                newFriends.setTIMESTAMP(AppDate.getFormatedDate(System.currentTimeMillis()));
                FriendsRepository.insertOrUpdate(AppController.getAppContext(), newFriends);
            }
        }
    }

    /**
     * Looks up a stored notification by the entry's to-username and username, and stores them as
     * FROM and TO in that same order. Only entries whose status equals "0" are written, with type
     * "1001" and status "0". Entries with any other status write nothing and leave existing rows
     * unchanged.
     */
    private void addNotificationToDB() {
        for (NotificationModel.Frky_user_list frky_user_list : notificationList) {
            Notification notification = NotificationRepository.getNotificationForUser(AppController.getAppContext(), frky_user_list.getToUsername(), frky_user_list.getUsername());
            // An existing row is updated in place only when the entry is still pending.
            if (notification != null && frky_user_list.getAcceptDeclineStatus().equals(FRIEND_REQUEST_NOT_ACCEPTED)) {
                notification.setNOTIFICATION_FROM(frky_user_list.getToUsername());
                notification.setNOTIFICATION_TO(frky_user_list.getUsername());
                notification.setNOTIFICATION_PAYLOAD(frky_user_list.getPayload());
                notification.setNOTIFICATION_PROFILE_PICTURE(frky_user_list.getProfilePicture());
                notification.setNOTIFICATION_TIMESTAMP(frky_user_list.getRequestTime());
                notification.setNOTIFICATION_COUNTRY(frky_user_list.getCountry());
                notification.setNOTIFICATION_EMAIL(frky_user_list.getEmailID());
                notification.setNOTIFICATION_TYPE("1001");
                notification.setNOTIFICATION_FIRST_NAME(frky_user_list.getFirstName());
                notification.setNOTIFICATION_LAST_NAME(frky_user_list.getLastName());
                notification.setNOTIFICATION_STATUS_MESSSAGE(frky_user_list.getStatusMessage());
                notification.setNOTIFICATION_USER_STATUS(frky_user_list.getUserStatus());
                notification.setNOTIFICATION_BIRTH_DATE(frky_user_list.getBirthDate());
                notification.setNOTIFICATION_GENDER(frky_user_list.getGender());
                notification.setNOTIFICATION_MOBILE_NUMBER(frky_user_list.getMobileNo());
                notification.setNOTIFICATION_ABOUT_ME(frky_user_list.getAboutMe());
                notification.setNOTIFICATION_STATUS(FRIEND_REQUEST_NOT_ACCEPTED);

                NotificationRepository.insertOrUpdate(this, notification);
            } else {
                // This else branch is reached both when no row exists and when the status is not
                // "0". The inner check lets only the new pending case insert a row.
                if (frky_user_list.getAcceptDeclineStatus().equals(FRIEND_REQUEST_NOT_ACCEPTED)) {
                    Notification newNotification = new Notification();
                    newNotification.setNOTIFICATION_FROM(frky_user_list.getToUsername());
                    newNotification.setNOTIFICATION_TO(frky_user_list.getUsername());
                    newNotification.setNOTIFICATION_PAYLOAD(frky_user_list.getPayload());
                    newNotification.setNOTIFICATION_PROFILE_PICTURE(frky_user_list.getProfilePicture());
                    newNotification.setNOTIFICATION_TIMESTAMP(frky_user_list.getRequestTime());
                    newNotification.setNOTIFICATION_COUNTRY(frky_user_list.getCountry());
                    newNotification.setNOTIFICATION_EMAIL(frky_user_list.getEmailID());
                    newNotification.setNOTIFICATION_TYPE("1001");
                    newNotification.setNOTIFICATION_FIRST_NAME(frky_user_list.getFirstName());
                    newNotification.setNOTIFICATION_LAST_NAME(frky_user_list.getLastName());
                    newNotification.setNOTIFICATION_STATUS_MESSSAGE(frky_user_list.getStatusMessage());
                    newNotification.setNOTIFICATION_USER_STATUS(frky_user_list.getUserStatus());
                    newNotification.setNOTIFICATION_BIRTH_DATE(frky_user_list.getBirthDate());
                    newNotification.setNOTIFICATION_GENDER(frky_user_list.getGender());
                    newNotification.setNOTIFICATION_MOBILE_NUMBER(frky_user_list.getMobileNo());
                    newNotification.setNOTIFICATION_ABOUT_ME(frky_user_list.getAboutMe());
                    newNotification.setNOTIFICATION_STATUS(FRIEND_REQUEST_NOT_ACCEPTED);

                    NotificationRepository.insertOrUpdate(this, newNotification);
                }
            }
        }
    }


}
