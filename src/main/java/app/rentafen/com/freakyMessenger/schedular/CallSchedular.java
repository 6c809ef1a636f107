/*
 * Runs as a started service that hooks into the chat service's WebRTC signaling and turns call
 * events into one global call state plus status broadcasts. onCreate registers this service for
 * session and connection callbacks, but only when QBChatService is already initialized. A new
 * session either opens the call screen or, while a call is running, is hung up at once. Later
 * events send a numeric CODE extra on a single reused broadcast intent and clear the static inCall
 * flag that guards against a second call. onDestroy closes the RTC client and logs out of and
 * destroys the chat service.
 */
package app.rentafen.com.freakyMessenger.schedular;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import app.rentafen.com.freakyMessenger.videonaudio.ShowScreen;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSignaling;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCException;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.HashMap;
import java.util.Map;

import me.tatarka.support.job.JobParameters;

import org.jivesoftware.smack.SmackException;
import org.webrtc.VideoCapturerAndroid;

public class CallSchedular extends Service implements QBRTCClientSessionCallbacks, QBRTCClientConnectionCallbacks, QBRTCClientVideoTracksCallbacks {

    private static final String TAG = CallSchedular.class.getSimpleName();

    public static final String SESSION_ID = "sessionID";
    public static final String START_CONVERSATION_REASON = "start_conversation_reason";
    public static final String CALLER_NAME = "caller_name";
    public static final String INCOME_CALL_FRAGMENT = "income_call_fragment";
    public static final String OPPONENTS_CALL_FRAGMENT = "opponents_call_fragment";
    public static final String CONVERSATION_CALL_FRAGMENT = "conversation_call_fragment";

    private static final long TIME_BEGORE_CLOSE_CONVERSATION_FRAGMENT = 3;
    private static final String INCOME_WINDOW_SHOW_TASK_THREAD = "INCOME_WINDOW_SHOW";
    private static final String ADD_OPPONENTS_FRAGMENT_HANDLER = "opponentHandlerTask";

    /**
     * Status codes sent with this action are 1001 hang-up, 1002 session closed, 1003 connection
     * loss or error, 1004 rejected, 1005 not answered, 1006 audio call and 1007 video call
     * connecting.
     */
    public static final String BROADCAST_ACTION = "com.example.providermodule.displayevent";

    private static JobParameters jobParm;

    /**
     * Static, so other screens can reach the current call through getQbrtcSession. Only
     * onReceiveNewSession sets it.
     */
    public static QBRTCSession qbrtcSession = null;

    /**
     * True from the moment the call screen is launched until an end-of-call callback runs. While
     * true, every new incoming session is refused.
     */
    public static boolean inCall = false;

    /**
     * Turns true only after initQBRTCClient has registered every listener, so it stays false if
     * the chat service was not initialized or setup threw.
     */
    public static boolean insetUP = false;

    /**
     * Created once in onCreate and reused by every callback, so each send overwrites the previous
     * CODE extra.
     */
    private Intent intent = null;




    /**
     * Setup failures are logged and swallowed, so the service still starts. The broadcast intent
     * is built after the try block, so it is set even when setup fails.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        insetUP = false;
        try {
            if (QBChatService.isInitialized()) {
                initQBRTCClient();
            }
        }catch (Exception e){
            Log.e("EXCEPTIONBIG", e.toString());
        }
        intent = new Intent(BROADCAST_ACTION);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initQBRTCClient() {
        // Order matters here: the signaling listener, camera handler and callbacks are attached
        // first, then prepareToProcessCalls begins handling calls, and insetUP is set last.
        QBChatService.getInstance().getVideoChatWebRTCSignalingManager().addSignalingManagerListener(new QBVideoChatSignalingManagerListener() {
            @Override
            public void signalingCreated(QBSignaling qbSignaling, boolean createdLocally) {
                // Only signaling created by the remote side is handed to the RTC client here.
                if (!createdLocally) {
                    QBRTCClient.getInstance().addSignaling((QBWebRTCSignaling) qbSignaling);
                }
            }
        });

        QBRTCClient.getInstance().setCameraErrorHendler(new VideoCapturerAndroid.CameraErrorHandler() {
            @Override
            public void onCameraError(final String s) {
                Toast.makeText(CallSchedular.this.getApplicationContext(),
                        "Some problem in Camera",
                        Toast.LENGTH_LONG).show();
            }
        });

        QBRTCClient.getInstance().addSessionCallbacksListener(this);
        QBRTCClient.getInstance().addConnectionCallbacksListener(this);

        // Start mange QBRTCSessions according to VideoCall parser's callbacks
        QBRTCClient.getInstance().prepareToProcessCalls(this);
        insetUP = true;
    }

    @Override
    public void onReceiveNewSession(QBRTCSession qbrtcSession) {
        if(inCall){
            qbrtcSession.hangUp(new HashMap<String, String>());
        }
        else {
            Log.d("LISTACTME", "New Session");
            final Map<String, String> userinfo = qbrtcSession.getUserInfo();
            setQbrtcSession(qbrtcSession);
            Intent in = new Intent(getApplicationContext(), ShowScreen.class);
            // A context outside an activity, such as this service, needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.putExtra("TYPE", 0);
            // The caller's name is read from the session's user info under the key USERNAME and
            // passed to the screen along with TYPE 0.
            in.putExtra("USERNAME", userinfo.get("USERNAME"));
            getApplicationContext().startActivity(in);
            inCall = true;
        }
    }

    @Override
    public void onUserNotAnswer(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("LISTACTME", "Not Answered");
        intent.putExtra("CODE", "1005");
        sendBroadcast(intent);
        inCall = false;
    }

    @Override
    public void onCallRejectByUser(QBRTCSession qbrtcSession, Integer integer, Map<String, String> map) {
        Log.d("LISTACTME", "Rejected");
        intent.putExtra("CODE", "1004");
        sendBroadcast(intent);
        inCall = false;
    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("LISTACTME", "Hangup");
        intent.putExtra("CODE", "1001");
        sendBroadcast(intent);
        inCall = false;
    }

    @Override
    public void onSessionClosed(QBRTCSession qbrtcSession) {
        Log.d("LISTACTME", "Session Closed");
        intent.putExtra("CODE", "1002");
        sendBroadcast(intent);
        inCall = false;
    }

    @Override
    public void onSessionStartClose(QBRTCSession qbrtcSession) {
        // Only logs; inCall stays set until onSessionClosed or another end-of-call callback clears
        // it.
        Log.d("LISTACTME", "Session Start");
    }

    @Override
    public void onStartConnectToUser(QBRTCSession qbrtcSession, Integer integer) {
        // Compares numeric conference-type values: an audio session sends 1006 and any other type
        // sends 1007. inCall is not changed here.
        if(qbrtcSession.getConferenceType().getValue() == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO.getValue()){
            intent.putExtra("CODE", "1006");
            sendBroadcast(intent);
        }
        else {
            intent.putExtra("CODE", "1007");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onConnectedToUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("LISTACTME", "Connedted USER");
    }

    @Override
    public void onConnectionClosedForUser(QBRTCSession qbrtcSession, Integer integer) {
        // This callback and the four that follow (disconnect, disconnect timeout, connection
        // failure, error) all send 1003 and clear inCall, so receivers cannot tell them apart.
        Log.d("LISTACTME", "Connection Closed for user");
        intent.putExtra("CODE", "1003");
        sendBroadcast(intent);
        inCall = false;
    }

    @Override
    public void onDisconnectedFromUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("LISTACTME", "Disconnect from user");
        intent.putExtra("CODE", "1003");
        sendBroadcast(intent);
        inCall = false;
    }

    @Override
    public void onDisconnectedTimeoutFromUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("LISTACTME", "Disconnect timeout from user");
        intent.putExtra("CODE", "1003");
        sendBroadcast(intent);
        inCall = false;
    }

    @Override
    public void onConnectionFailedWithUser(QBRTCSession qbrtcSession, Integer integer) {
        Log.d("LISTACTME", "onConnectionFailedWithUser");
        intent.putExtra("CODE", "1003");
        sendBroadcast(intent);
        inCall = false;
    }

    @Override
    public void onError(QBRTCSession qbrtcSession, QBRTCException e) {
        Log.d("LISTACTME", "onError");
        intent.putExtra("CODE", "1003");
        sendBroadcast(intent);
        inCall = false;
    }

    @Override
    public void onLocalVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack qbrtcVideoTrack) {
        Log.d("LISTACTME", "onLocalVideoTrack");
    }

    @Override
    public void onRemoteVideoTrackReceive(QBRTCSession qbrtcSession, QBRTCVideoTrack qbrtcVideoTrack, Integer integer) {
        Log.d("LISTACTME", "onRemoteVideoTrack");
    }

    /**
     * Nothing in this class resets the field, so after a call ends it still refers to the finished
     * session.
     */
    public static QBRTCSession getQbrtcSession() {
        return qbrtcSession;
    }

    /**
     * An instance setter that writes the static field shared with getQbrtcSession.
     */
    public void setQbrtcSession(QBRTCSession qbrtcSession) {
        CallSchedular.qbrtcSession = qbrtcSession;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If logout throws NotConnectedException, the catch block still destroys the chat service,
        // so destroy runs on both paths.
        try {
            QBRTCClient.getInstance().close(true);
            QBChatService.getInstance().logout();
            QBChatService.getInstance().destroy();
        }
        catch (SmackException.NotConnectedException e){
            Log.e("EXCEPTIONBIG1", e.toString());
            QBChatService.getInstance().destroy();
        }
    }
}
