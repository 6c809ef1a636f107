/*
 * Polls for and publishes messages as HTTP POSTs queued through AppController. Once started, a
 * main-thread Handler runs poll every POLL_INTERVAL ms. Each tick reads the username from
 * AppPreference and, when no earlier subscribe is outstanding, posts it to the subscribe path with
 * this service as listener. onResponse unpacks the returned list, and received dispatches each
 * message by its FRKY_SINGLE_CHAT type: it writes to the message, friend and notification
 * repositories and fires a local broadcast. The publish methods all go through send to the publish
 * path with no listeners.
 */
package app.rentafen.com.freakyMessenger.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import app.rentafen.com.freakyMessenger.context_wrapper.AppController;
import app.rentafen.com.freakyMessenger.database.FreakyMessage;
import app.rentafen.com.freakyMessenger.database.Friends;
import app.rentafen.com.freakyMessenger.database.FriendsRepository;
import app.rentafen.com.freakyMessenger.database.MessageRepository;
import app.rentafen.com.freakyMessenger.database.Notification;
import app.rentafen.com.freakyMessenger.database.NotificationRepository;
import app.rentafen.com.freakyMessenger.utils.AppDate;
import app.rentafen.com.freakyMessenger.utils.AppPreference;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static app.rentafen.com.freakyMessenger.Keys.FRKY_KEYS.*;

/**
 * The live channel between users. Each publish sends a message to a user's channel on the server; while a
 * user is signed in the service polls that user's channel every second and acts on each message received.
 */
public class FetchDataService extends Service implements Response.Listener<JSONObject>, Response.ErrorListener {

    private static final String JSON_URL = "http://203.0.113.10:808/SpringMVCJson/";
    public static final int POLL_INTERVAL = 1000;
    private static FetchDataService singletonInstance;
    /**
     * Bound to the main looper, so poll runs on the main thread, as do the response callbacks
     * under Volley's default delivery; all of them touch polling and waiting.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * polling is true while poll is scheduled. waiting is true from a subscribe request until its
     * response or error arrives, which keeps at most one subscribe in flight.
     */
    private boolean polling, waiting;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            String username = new AppPreference(AppController.getAppContext()).getUserName();
            // An empty username ends the loop without rescheduling and clears polling, so the next
            // onStartCommand can start it again.
            if (TextUtils.isEmpty(username)) {
                polling = false;
                return;
            }
            // Ticks during an outstanding subscribe send nothing but still reschedule. A reply
            // slower than one second only delays the next subscribe to the first tick after
            // waiting clears.
            if (!waiting) {
                waiting = true;
                send("subscribe", username, null, FetchDataService.this, FetchDataService.this);
            }
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    /**
     * The running service, or, before the OS has created it, a plain instance that only publishes.
     */
    public static FetchDataService getSingletonInstance() {
        if (singletonInstance == null) {
            singletonInstance = new FetchDataService();
        }
        return singletonInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any plain instance made by getSingletonInstance, so later publish calls reach
        // the running service.
        singletonInstance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without this guard, repeated start commands would post poll again and add a second
        // self-rescheduling loop.
        if (!polling) {
            polling = true;
            handler.post(poll);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which starts
        // polling again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the pending callback ends the loop. The singleton is cleared only when it is
        // this instance, so a newer one is left in place.
        handler.removeCallbacks(poll);
        polling = false;
        if (singletonInstance == this) {
            singletonInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void publishChat(String toUser, JSONObject json) {
        // No listeners are given, so publish responses and errors are dropped; the six one-user
        // publish methods all send in exactly this form.
        send("publish", toUser, json, null, null);
    }

    public void typingNotification(String toUser, JSONObject json) {
        send("publish", toUser, json, null, null);
    }

    public void deleteChat(String toUser, JSONObject json) {
        send("publish", toUser, json, null, null);
    }

    public void publishFriendrequest(String toUser, JSONObject json) {
        send("publish", toUser, json, null, null);
    }

    public void publishAcceptRequest(String toUser, JSONObject json) {
        send("publish", toUser, json, null, null);
    }

    public void publishRejectRequest(String toUser, JSONObject json) {
        send("publish", toUser, json, null, null);
    }

    public void publishSignInStatus(JSONObject json) {
        publishToFriends(json);
    }

    public void publishLogOut(JSONObject json) {
        publishToFriends(json);
    }

    public void publishUserStatus(JSONObject json) {
        publishToFriends(json);
    }

    /**
     * Sends the message to each accepted friend (ACCEPT_STATUS "1") of the user it names.
     */
    private void publishToFriends(JSONObject json) {
        // The sender is read from json's FRKY_REQUEST object, so json must contain one:
        // optJSONObject returns null otherwise and the chained optString throws. Every friend is
        // sent the same json object.
        String username = json.optJSONObject(FRKY_REQUEST.toString()).optString(FRKY_USERNAME.toString());
        // Status 1 matches what received stores when it handles acceptResponse.
        for (Friends friends : FriendsRepository.getFriendListStatus(AppController.getAppContext(), "1", username)) {
            send("publish", friends.getTO_USERNAME(), json, null, null);
        }
    }

    private void send(String path, String channel, JSONObject payload, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Body shape is {FRKY_REQUEST: {FRKY_CHANNEL: channel, FRKY_PAYLOAD: payload}}. org.json's
        // put removes a key given a null value, so send("subscribe", "u1", null, ...) posts
        // {FRKY_REQUEST: {FRKY_CHANNEL: "u1"}} to JSON_URL + "subscribe/".
        JSONObject body = new JSONObject();
        JSONObject innerJSON = new JSONObject();
        try {
            innerJSON.put(FRKY_CHANNEL.toString(), channel);
            innerJSON.put(FRKY_PAYLOAD.toString(), payload);
            body.put(FRKY_REQUEST.toString(), innerJSON);
        } catch (JSONException e) {
        }
        AppController.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, JSON_URL + path + "/", body, listener, errorListener), path);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Clearing waiting lets the next tick subscribe again, so a failed poll is simply retried.
        waiting = false;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Cleared first, before any parsing below can fail.
        waiting = false;
        JSONArray messages = response.optJSONObject("FRKY_RESPONSE").optJSONArray(FRKY_MESSAGES.toString());
        // A missing array skips the loop, and entries that are not objects are skipped. A message
        // may arrive wrapped in FRKY_REQUEST or bare, and both reach received as the same inner
        // object.
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null) {
                received(message.has(FRKY_REQUEST.toString()) ? message.optJSONObject(FRKY_REQUEST.toString()) : message);
            }
        }
    }

    private void received(JSONObject m) {
        Context context = AppController.getAppContext();
        // me is the local user and from is the sender; friends is the stored row for that pair and
        // may be null.
        String me = new AppPreference(context).getUserName();
        String from = m.optString(FRKY_USERNAME.toString());
        String to = m.optString(FRKY_TO_USERNAME.toString());
        Friends friends = FriendsRepository.getFriendListForUser(context, me, from);
        Intent intent = null;
        // optString gives an empty string for a missing type, so an unknown or missing type
        // matches no case, stores nothing and sends no broadcast.
        switch (m.optString(FRKY_SINGLE_CHAT.toString())) {
            case "singleChat":
                FreakyMessage freakyMessage = new FreakyMessage();
                freakyMessage.setFROM_USERNAME(from);
                freakyMessage.setTO_USERNAME(to);
                freakyMessage.setMESSAGE_PAYLOAD(m.optString(FRKY_PAYLOAD.toString()));
                // Status 0 and central-db status 1 are fixed for every received chat; the
                // timestamp falls back to the current formatted time when the message has none.
                freakyMessage.setMESSAGE_STATUS(0);
                freakyMessage.setMESSAGE_TIMESTAMP(m.optString(FRKY_SIGN_DATETIME.toString(), AppDate.getFormatedDate(System.currentTimeMillis())));
                freakyMessage.setCENTRAL_DB_STATUS(1);
                freakyMessage.setREMOTE_ID(m.optInt(FRKY_REMOTE_ID.toString()));
                MessageRepository.insertOrUpdate(context, freakyMessage);
                if (friends != null) {
                    // A null counter counts as zero, so the first message stores 1 and a counter
                    // of 3 becomes 4. A sender with no friend row gets the message stored but no
                    // counter.
                    friends.setMSG_COUNTER(friends.getMSG_COUNTER() == null ? 1 : friends.getMSG_COUNTER() + 1);
                    FriendsRepository.insertOrUpdate(context, friends);
                }
                intent = new Intent("SINGLE_CHAT");
                intent.putExtra(FRKY_FRIEND_NAME.toString(), from);
                break;
            case "typingNotification":
                intent = new Intent("TYPING_NOTIFICATION");
                intent.putExtra("IS_MESSAGE_TYPING", m.optBoolean(FRKY_IS_MESSAGE_TYPING.toString()));
                intent.putExtra("MESSAGE_TYPER", to);
                intent.putExtra(FRKY_FRIEND_NAME.toString(), from);
                break;
            case "deleteChat":
                MessageRepository.deleteMessages(context, from, to, m.optInt(FRKY_REMOTE_ID.toString()));
                intent = new Intent("DELETE_MESSAGE");
                break;
            case "friendRequest":
                // Reuses the notification found for me and the sender, or starts a new one; every
                // field below is overwritten.
                Notification notification = NotificationRepository.getNotificationForUser(context, me, from);
                if (notification == null) {
                    notification = new Notification();
                }
                // FROM is set to the local user and TO to the requester, the reverse of the
                // message's own direction.
                notification.setNOTIFICATION_FROM(me);
                notification.setNOTIFICATION_TO(from);
                notification.setNOTIFICATION_PAYLOAD(m.optString(FRKY_PAYLOAD.toString()));
                notification.setNOTIFICATION_PROFILE_PICTURE(m.optString(FRKY_PROFILE_PICTURE.toString()));
                notification.setNOTIFICATION_TIMESTAMP(m.optString(FRKY_SIGN_DATETIME.toString()));
                notification.setNOTIFICATION_COUNTRY(m.optString(FRKY_COUNTRY.toString()));
                notification.setNOTIFICATION_EMAIL(m.optString(FRKY_EMAIL_ID.toString()));
                notification.setNOTIFICATION_TYPE("1001");
                notification.setNOTIFICATION_FIRST_NAME(m.optString(FRKY_FIRST_NAME.toString()));
                notification.setNOTIFICATION_LAST_NAME(m.optString(FRKY_LAST_NAME.toString()));
                notification.setNOTIFICATION_STATUS_MESSSAGE(m.optString(FRKY_USER_STATUS_MESSAGE.toString()));
                notification.setNOTIFICATION_USER_STATUS(m.optString(FRKY_USER_STATUS.toString()));
                notification.setNOTIFICATION_BIRTH_DATE(m.optString(FRKY_BIRTH_DATE.toString()));
                notification.setNOTIFICATION_GENDER(m.optString(FRKY_GENDER.toString()));
                notification.setNOTIFICATION_MOBILE_NUMBER(m.optString(FRKY_MOBILE_NO.toString()));
                notification.setNOTIFICATION_ABOUT_ME(m.optString(FRKY_ABOUT_ME.toString()));
                notification.setNOTIFICATION_STATUS("0");
                NotificationRepository.insertOrUpdate(context, notification);
                intent = new Intent("Notification");
                intent.putExtra("Friend-List", true);
                break;
            case "acceptResponse":
                // A sender with no row yet gets a new one starting at counter 0. Either way the
                // row is then marked accepted and its details are taken from the message.
                if (friends == null) {
                    friends = new Friends();
                    friends.setMSG_COUNTER(0);
                }
                friends.setFROM_USERNAME(me);
                friends.setTO_USERNAME(from);
                friends.setACCEPT_STATUS("1");
                friends.setTIMESTAMP(AppDate.getFormatedDate(System.currentTimeMillis()));
                updateDetails(context, friends, m);
                intent = new Intent("ACCEPT_REQUEST");
                break;
            case "rejectRequest":
                // Only a row still at ACCEPT_STATUS 0 is deleted, so a reject that arrives after
                // acceptance leaves the friendship in place; this case sends no broadcast.
                if (friends != null && "0".equals(friends.getACCEPT_STATUS())) {
                    FriendsRepository.deleteFriendWithId(context, friends.getId());
                }
                break;
            case "signInStatus":
            case "Logout":
            case "userStatus":
                // Details are stored only for a known friend, but STATUS is broadcast in every
                // case.
                if (friends != null) {
                    updateDetails(context, friends, m);
                }
                intent = new Intent("STATUS");
                break;
        }
        if (intent != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Copies the friend's status and the profile fields the message carries (non-empty ones) and stores the row.
     */
    private static void updateDetails(Context context, Friends friends, JSONObject m) {
        friends.setUSER_STATUS(value(m, FRKY_USER_STATUS.toString(), friends.getUSER_STATUS()));
        friends.setSTATUS_MESSSAGE(value(m, FRKY_USER_STATUS_MESSAGE.toString(), friends.getSTATUS_MESSSAGE()));
        friends.setPROFILE_PICTURE(value(m, FRKY_PROFILE_PICTURE.toString(), friends.getPROFILE_PICTURE()));
        friends.setFIRST_NAME(value(m, FRKY_FIRST_NAME.toString(), friends.getFIRST_NAME()));
        friends.setLAST_NAME(value(m, FRKY_LAST_NAME.toString(), friends.getLAST_NAME()));
        friends.setEMAIL(value(m, FRKY_EMAIL_ID.toString(), friends.getEMAIL()));
        friends.setCOUNTRY(value(m, FRKY_COUNTRY.toString(), friends.getCOUNTRY()));
        friends.setBIRTH_DATE(value(m, FRKY_BIRTH_DATE.toString(), friends.getBIRTH_DATE()));
        friends.setMOBILE_NUMBER(value(m, FRKY_MOBILE_NO.toString(), friends.getMOBILE_NUMBER()));
        friends.setGENDER(value(m, FRKY_GENDER.toString(), friends.getGENDER()));
        friends.setABOUT_ME(value(m, FRKY_ABOUT_ME.toString(), friends.getABOUT_ME()));
        FriendsRepository.insertOrUpdate(context, friends);
    }

    private static String value(JSONObject m, String key, String old) {
        // optString returns an empty string for a missing key, so a field absent from the message
        // keeps the stored value, and an empty string is written only when nothing was stored.
        // Example: a message without FRKY_COUNTRY and a stored "Peru" keeps "Peru".
        String value = m.optString(key);
        return value.isEmpty() && old != null ? old : value;
    }
}
