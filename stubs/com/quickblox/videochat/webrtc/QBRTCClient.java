// Stand-in for the QuickBlox SDK (not served): makes call sessions and holds the callbacks they report to.
package com.quickblox.videochat.webrtc;

import android.content.Context;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.VideoCapturerAndroid;

public class QBRTCClient {
    private static QBRTCClient instance;
    final List<QBRTCClientSessionCallbacks> sessionCallbacks = new ArrayList<>();
    final List<QBRTCClientConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    final List<QBRTCClientVideoTracksCallbacks> videoTracksCallbacks = new ArrayList<>();
    private final List<QBWebRTCSignaling> signalings = new ArrayList<>();
    private boolean processingCalls;

    public static synchronized QBRTCClient getInstance() {
        if (instance == null) {
            instance = new QBRTCClient();
        }
        return instance;
    }

    public void addSignaling(QBWebRTCSignaling signaling) {
        signalings.add(signaling);
    }

    /** There is no camera, so the handler is never called. */
    public void setCameraErrorHendler(VideoCapturerAndroid.CameraErrorHandler handler) {
    }

    public void addSessionCallbacksListener(QBRTCClientSessionCallbacks callbacks) {
        sessionCallbacks.add(callbacks);
    }

    public void addConnectionCallbacksListener(QBRTCClientConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    public void addVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks callbacks) {
        videoTracksCallbacks.add(callbacks);
    }

    public void removeVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks callbacks) {
        videoTracksCallbacks.remove(callbacks);
    }

    public void prepareToProcessCalls(Context context) {
        processingCalls = true;
    }

    /** Stops taking calls and forgets all signalling channels and callbacks. */
    public void close(boolean release) {
        processingCalls = false;
        signalings.clear();
        sessionCallbacks.clear();
        connectionCallbacks.clear();
        videoTracksCallbacks.clear();
    }

    /** An outgoing session from the chat's logged-in user; nothing is sent before startCall. */
    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType type) {
        return new QBRTCSession(this, myId(), opponents, type, new HashMap<String, String>());
    }

    /**
     * Simulation hook: user callerId calls the logged-in user with userInfo (the app sends "USERNAME").
     * The offer comes over a new peer signalling channel; the session callbacks hear onReceiveNewSession
     * only if a listener added that channel (addSignaling) and prepareToProcessCalls was called.
     */
    public QBRTCSession receiveIncomingSession(Integer callerId, QBRTCTypes.QBConferenceType type, Map<String, String> userInfo) {
        QBWebRTCSignaling signaling = QBChatService.getInstance().getVideoChatWebRTCSignalingManager().peerSignaling();
        QBRTCSession session = new QBRTCSession(this, callerId, Collections.singletonList(myId()), type, userInfo);
        if (processingCalls && signalings.contains(signaling)) {
            for (QBRTCClientSessionCallbacks callbacks : new ArrayList<>(sessionCallbacks)) {
                callbacks.onReceiveNewSession(session);
            }
        }
        return session;
    }

    private static Integer myId() {
        QBUser user = QBChatService.getInstance().getUser();
        return user == null ? null : user.getId();
    }
}
