/*
 * Shows the current user's pending friend-request notifications in a list and turns an Accept or
 * Decline tap into a web request, then into local database changes and a realtime message. A tap
 * in NotificationAdapter calls itemClicked. itemClicked records the notification, sends an
 * AcceptRequestModel or DeclineRequestModel request with this fragment as the IWebResponce, and
 * drops the row at once. The web layer then calls onSucess. Using the request's tag, onSucess
 * deletes the stored notification, upserts a Friends row on Accept, publishes a message through
 * FetchDataService and sends a local broadcast. While the fragment is resumed, a local
 * "Notification" broadcast with a true "Friend-List" extra reloads the list.
 */
package app.rentafen.com.freakyMessenger.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rentafen.com.freakyMessenger.Adapter.NotificationAdapter;
import app.rentafen.com.freakyMessenger.Animation.DividerItemDecoration;
import app.rentafen.com.freakyMessenger.Interface.friend_interface;
import app.rentafen.com.freakyMessenger.Json.PrepareJson;
import app.rentafen.com.freakyMessenger.R;
import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FreakyProfile;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.database.Notification;
import app.rentafen.com.freakyMessenger.database.NotificationRepository;
import app.rentafen.com.freakyMessenger.database.ProfileRepository;
import app.rentafen.com.freakyMessenger.delegates.IWebResponce;
import app.rentafen.com.freakyMessenger.model.AcceptRequestModel;
import app.rentafen.com.freakyMessenger.model.DeclineRequestModel;
import app.rentafen.com.freakyMessenger.model.Messages;
import app.rentafen.com.freakyMessenger.services.FetchDataService;
import app.rentafen.com.freakyMessenger.utils.AppDate;
import app.rentafen.com.freakyMessenger.utils.AppPreference;
import app.rentafen.com.freakyMessenger.utils.CustomDialogFragment;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * The host activity must implement friend_interface; onAttach enforces this before onCreateView
 * uses it.
 */
public class NotificationFragment extends Fragment implements NotificationAdapter.ClickListener, IWebResponce {

    public static final String TAG = NotificationFragment.class.getSimpleName();
    private AppPreference appPreference;
    private friend_interface friendInterface;
    private RecyclerView recyclerView;
    /**
     * Rows loaded by refreshNotification; each refresh replaces this list and builds a new adapter
     * over it.
     */
    private List<Notification> notificationList;
    /**
     * Together with acceptFriendList, filled from the latest ACCEPT_REQUEST success in onSucess
     * and not read anywhere else in the class.
     */
    private AcceptRequestModel.Frky_ResponseProfile acceptResponse;
    private List<AcceptRequestModel.Frky_Status> acceptFriendList;
    /**
     * Notification from the most recent Accept or Decline tap. onSucess and both publish helpers
     * read it later, when the response arrives, so a second tap before then changes which
     * notification they act on.
     */
    private Notification clickedNotification;

    /**
     * Reloads the list only for action "Notification" with a true "Friend-List" extra; a false or
     * absent flag reads as false and is ignored. Deliveries happen only between onResume and
     * onPause, when the receiver is registered.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("Notification")) {
                Boolean value = bundle.getBoolean("Friend-List");
                if (value) {
                    refreshNotification();
                }
            }
        }
    };
    /**
     * Recreated by each refreshNotification; itemClicked removes rows from it directly without
     * touching the database.
     */
    private NotificationAdapter listItemAdapter;

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.notification_fragment, container, false);
        // Must be set before refreshNotification, which reads the user name from it.
        appPreference = new AppPreference(getActivity());

        //Inform Activity that fragment Created - For the First Time
        friendInterface.processFinish("Notification");

        // Looked up before the refresh so the new adapter can be attached to it straight away.
        recyclerView = (RecyclerView) view.findViewById(R.id.notificationRecycler);
        //Query for Notification List For Current User
        refreshNotification();

        // The adapter was attached before the layout manager; the RecyclerView lays out only once
        // both are set.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //DividerItemDecoration added
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        return view;
    }

    /**
     * Queries notifications with status "0" for the stored user name and wraps them in a fresh
     * adapter with this fragment as click listener. When the query returns null, the previous list
     * and adapter stay in place. When called from the receiver, recyclerView is already set
     * because onCreateView assigns it first.
     */
    private void refreshNotification() {
        notificationList = NotificationRepository.getNotificationListForStatus(getActivity(), "0", appPreference.getUserName());
        if (notificationList != null) {
            listItemAdapter = new NotificationAdapter(getActivity(), notificationList);
            listItemAdapter.setClickListener(this);
            if (recyclerView != null) {
                recyclerView.setAdapter(listItemAdapter);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            friendInterface = (friend_interface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement friendInterface");
        }
    }

    //Callback Function When Action Button [Accept/Decline] Click
    @Override
    public void itemClicked(View v, int position, Notification n, String TAG) {
        clickedNotification = n;
        // TAG comes from the adapter; any value other than the two cases does nothing, though
        // clickedNotification has already been replaced.
        switch (TAG) {
            case "ACCEPT_REQUEST":
                AcceptRequestModel acceptRequest = new AcceptRequestModel();
                // Own profile comes from the local database; without it the accept is skipped
                // entirely and the row stays in the list.
                FreakyProfile freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(), appPreference.getUserName());
                if (freakyProfile != null) {
                    acceptRequest.setFromUsername(freakyProfile.getUSERNAME());
                    acceptRequest.setToUsername(n.getNOTIFICATION_TO());
                    // A null picture is sent as the literal "EMPTY"; an empty string passes
                    // through unchanged.
                    if (freakyProfile.getPROFILE_PICTURE() == null) {
                        acceptRequest.setProfilePicture("EMPTY");
                    } else {
                        acceptRequest.setProfilePicture(freakyProfile.getPROFILE_PICTURE());
                    }

                    acceptRequest.setNotificationCode("1002");
                    acceptRequest.setAcceptDeclineStatus("1"); //Status == 1 --> Accepted
                    acceptRequest.setAboutMe(freakyProfile.getABOUT_ME());
                    acceptRequest.setUserStatus(freakyProfile.getUSER_STATUS());
                    acceptRequest.setStatusMessage(freakyProfile.getUSER_STATUS_MESSAGE());
                    acceptRequest.setBirthDate(freakyProfile.getBIRTH_DATE());
                    acceptRequest.setEmailID(freakyProfile.getEMAIL());
                    acceptRequest.setGender(freakyProfile.getGENDER());
                    acceptRequest.setCountry(freakyProfile.getCOUNTRY());
                    acceptRequest.setFirstName(freakyProfile.getFIRST_NAME());
                    acceptRequest.setLastName(freakyProfile.getLAST_NAME());
                    acceptRequest.setMobileNo(freakyProfile.getMOBILE_NUMBER());
                    acceptRequest.setPayload(freakyProfile.getUSERNAME()+" accepted your friend request");
                    // This fragment receives the outcome through onSucess or onFail, keyed by the
                    // request's tag.
                    acceptRequest.setWebResponce(this);
                    acceptRequest.initRequestUrl();
                    // The row leaves the adapter right away, before any response. onFail shows a
                    // dialog but does not put the row back. position must be n's position in the
                    // adapter.
                    listItemAdapter.removeItem(position);
                }
                break;

            case "REJECT_REQUEST":
                //Decline Notification
                DeclineRequestModel declineRequest = new DeclineRequestModel();
                // Decline uses the stored user name directly with no profile lookup, so it
                // proceeds even when no local profile exists.
                declineRequest.setUsername(appPreference.getUserName());
                declineRequest.setToUsername(n.getNOTIFICATION_TO());
                declineRequest.setWebResponce(this);
                declineRequest.initRequestUrl();
                listItemAdapter.removeItem(position);
                break;
        }
    }

    ///Pubnub - Accept Friend Request
    private void pubnubacceptRequest() {
        // Builds an "acceptResponse" message from the local profile, addressed from the
        // notification's NOTIFICATION_TO to its NOTIFICATION_FROM. It hands the message as JSON to
        // FetchDataService for the NOTIFICATION_TO user. Unlike itemClicked, it turns both a null
        // and an empty picture into "EMPTY".
        FreakyProfile freakyProfile = ProfileRepository.getFreakyDetails(AppController.getAppContext(), appPreference.getUserName());
        Messages acceptFriendMessage = new Messages();
        acceptFriendMessage.setFromUserName(clickedNotification.getNOTIFICATION_TO());
        acceptFriendMessage.setToUserName(clickedNotification.getNOTIFICATION_FROM());
        acceptFriendMessage.setPayLoad(clickedNotification.getNOTIFICATION_FROM() + "accepted your friend request");
        acceptFriendMessage.setMessageType("acceptResponse");
        acceptFriendMessage.setUserstatus(freakyProfile.getUSER_STATUS());
        acceptFriendMessage.setStatusmessage(freakyProfile.getUSER_STATUS_MESSAGE());
        acceptFriendMessage.setAboutMe(freakyProfile.getABOUT_ME());
        acceptFriendMessage.setCountry(freakyProfile.getCOUNTRY());
        acceptFriendMessage.setGender(freakyProfile.getGENDER());
        acceptFriendMessage.setMobileNo(freakyProfile.getMOBILE_NUMBER());
        if (freakyProfile.getPROFILE_PICTURE() != null && !freakyProfile.getPROFILE_PICTURE().isEmpty()) {
            acceptFriendMessage.setProfilePicture(freakyProfile.getPROFILE_PICTURE());
        } else {
            acceptFriendMessage.setProfilePicture("EMPTY");
        }
        acceptFriendMessage.setBirthDate(freakyProfile.getBIRTH_DATE());
        acceptFriendMessage.setGender(freakyProfile.getGENDER());
        acceptFriendMessage.setCountry(freakyProfile.getCOUNTRY());
        acceptFriendMessage.setAboutMe(freakyProfile.getABOUT_ME());

        JSONObject acceptRequest = PrepareJson.acceptRequestJSON(acceptFriendMessage);
        FetchDataService.getSingletonInstance().publishAcceptRequest(clickedNotification.getNOTIFICATION_TO(), acceptRequest);
    }

    //Callback For the Accept / Decline Notification Response
    @Override
    public void onSucess(JsonObjectRequest jsonObjectRequest, Object responce) {
        // The request's tag picks the branch. The responce argument is not read; the accept result
        // comes from AcceptRequestModel's static getWebAPIResponce instead.
        String TAG = jsonObjectRequest.getTag().toString();
        switch (TAG) {
            case "ACCEPT_REQUEST":
                acceptResponse = AcceptRequestModel.getWebAPIResponce().getFrky_response();
                if (acceptResponse != null) {
                    acceptFriendList = acceptResponse.getFrky_status();
                    if (acceptFriendList != null) {
                        // Each status entry names one user. An entry is processed only if a
                        // notification between the current user and that username is stored, and
                        // that notification is deleted before the friend row is written.
                        for (AcceptRequestModel.Frky_Status u : acceptFriendList) {
                            Notification no = NotificationRepository.getNotificationForUser(AppController.getAppContext(), appPreference.getUserName(), u.getUsername());
                            if (no != null) {
                                NotificationRepository.deleteNotificationWithId(AppController.getAppContext(), no.getId());
                                // An existing Friends row is updated in place, otherwise a new one
                                // is made. Both paths set the same fields: ACCEPT_STATUS "1", a
                                // zeroed MSG_COUNTER and the current time formatted by AppDate.
                                Friends f = FriendsRepository.getFriendListForUser(AppController.getAppContext(), appPreference.getUserName(), u.getUsername());
                                if (f != null) {
                                    f.setFROM_USERNAME(appPreference.getUserName());
                                    f.setTO_USERNAME(u.getUsername());
                                    f.setPROFILE_PICTURE(u.getProfilePicture());
                                    f.setSTATUS_MESSSAGE(u.getUserStatusMessage());
                                    f.setUSER_STATUS(u.getCurrentUserStatus());
                                    f.setACCEPT_STATUS("1");
                                    f.setMOBILE_NUMBER(u.getMobileNo());
                                    f.setFIRST_NAME(u.getFirstName());
                                    f.setLAST_NAME(u.getLastName());
                                    f.setGENDER(u.getGender());
                                    f.setEMAIL(u.getEmailID());
                                    f.setCOUNTRY(u.getCountry());
                                    f.setABOUT_ME(u.getAboutMe());
                                    f.setMSG_COUNTER(0);
                                    f.setBIRTH_DATE(u.getBirthDate());
                                    f.setTIMESTAMP(AppDate.getFormatedDate(System.currentTimeMillis()));
                                    FriendsRepository.insertOrUpdate(AppController.getAppContext(), f);
                                } else {
                                    Friends friends = new Friends();
                                    friends.setFROM_USERNAME(appPreference.getUserName());
                                    friends.setTO_USERNAME(u.getUsername());
                                    friends.setPROFILE_PICTURE(u.getProfilePicture());
                                    friends.setSTATUS_MESSSAGE(u.getUserStatusMessage());
                                    friends.setUSER_STATUS(u.getCurrentUserStatus());
                                    friends.setACCEPT_STATUS("1");
                                    friends.setMOBILE_NUMBER(u.getMobileNo());
                                    friends.setFIRST_NAME(u.getFirstName());
                                    friends.setLAST_NAME(u.getLastName());
                                    friends.setGENDER(u.getGender());
                                    friends.setMSG_COUNTER(0);
                                    friends.setEMAIL(u.getEmailID());
                                    friends.setCOUNTRY(u.getCountry());
                                    friends.setABOUT_ME(u.getAboutMe());
                                    friends.setBIRTH_DATE(u.getBirthDate());
                                    friends.setTIMESTAMP(AppDate.getFormatedDate(System.currentTimeMillis()));
                                    FriendsRepository.insertOrUpdate(AppController.getAppContext(), friends);
                                }
                            }
                        }
                    }
                }
                // Publishing and the "REQUEST_ACCEPTED" broadcast happen even when the response or
                // its list was null or no notification matched.
                pubnubacceptRequest();
                LocalBroadcastManager.getInstance(AppController.getAppContext()).sendBroadcast(new Intent("REQUEST_ACCEPTED"));
                break;

            case "DECLINE_REQUEST":
                // Looks up by the clicked notification's FROM and TO names, while the accept
                // branch uses the current user and each returned username. A missing row is
                // skipped and the publish still happens.
                Notification no = NotificationRepository.getNotificationForUser(AppController.getAppContext(), clickedNotification.getNOTIFICATION_FROM(), clickedNotification.getNOTIFICATION_TO());
                if (no != null) {
                    NotificationRepository.deleteNotificationWithId(AppController.getAppContext(), no.getId());
                }

                //Publish Reject Response
                pubnubRejectRequest();
                // Sent through LocalBroadcastManager, so only receivers registered in this app
                // process get it.
                LocalBroadcastManager.getInstance(AppController.getAppContext()).sendBroadcast(new Intent("REJECT_REQUEST"));
                break;
        }
    }

    /***Pubnub: Reject Request ***/
    private void pubnubRejectRequest() {
        // Builds a "rejectRequest" message that keeps the notification's FROM and TO in place,
        // where the accept message swaps them. It targets the NOTIFICATION_TO user.
        Messages declineRequestMessage = new Messages();
        declineRequestMessage.setFromUserName(clickedNotification.getNOTIFICATION_FROM());
        declineRequestMessage.setToUserName(clickedNotification.getNOTIFICATION_TO());
        declineRequestMessage.setMessageType("rejectRequest");
        JSONObject declineRequest = PrepareJson.rejectRequestJSON(declineRequestMessage);
        FetchDataService.getSingletonInstance().publishRejectRequest(clickedNotification.getNOTIFICATION_TO(),declineRequest);
    }

    //Call Back to Notify Error If Required
    @Override
    public void onFail(String errorMsg) {
        // errorMsg is not shown; every failure gets the same one-button dialog.
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setDialogType(CustomDialogFragment.SINGLE_BUTTON_DIALOG);
        customDialogFragment.setNegButtonLabel("OK");
        customDialogFragment.setDialogTitle("Failure");
        customDialogFragment.setMessage("Sorry, Something went wrong. Please try again");
        // A late response can arrive after the fragment is detached, when getActivity returns
        // null; then no dialog is shown.
        if (getActivity() != null) {
            customDialogFragment.showCustomDialog(getActivity());
        }
    }

    //Register Broadcast Receiver
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Notification");
        // Pairs with the unregister in onPause, so the receiver refreshes the list only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts sent while paused are not delivered later, and onResume does not reload, so
        // the list changes only on the next matching broadcast or view creation.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }
}
