// Stand-in for the QuickBlox SDK (not served): one call; keeps its state and tells the client's callbacks what the peer does.
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.videochat.webrtc.callbacks.QBRTCClientConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Callbacks come on the calling thread. Where the SDK would report several events in a row, the first
 * comes at once and each further one is posted to the main looper after the broadcasts of the one before.
 */
public class QBRTCSession {
    public enum State {NEW, STARTED, ACCEPTED, CONNECTED, CLOSED}

    /** How long a started call waits for the opponents to answer before onUserNotAnswer. */
    public static final long ANSWER_TIME_MILLIS = 60000;

    private final QBRTCClient client;
    private final Integer callerId;
    private final List<Integer> opponents;
    private final QBRTCTypes.QBConferenceType type;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, String> userInfo;
    private State state = State.NEW;
    private boolean audioEnabled = true, videoEnabled = true, speakerphone, frontCamera = true;

    QBRTCSession(QBRTCClient client, Integer callerId, List<Integer> opponents, QBRTCTypes.QBConferenceType type,
                 Map<String, String> userInfo) {
        this.client = client;
        this.callerId = callerId;
        this.opponents = opponents;
        this.type = type;
        this.userInfo = userInfo;
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return type;
    }

    /** The caller's info for an incoming session; what startCall sent for an outgoing one. */
    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public State getState() {
        return state;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isSpeakerphone() {
        return speakerphone;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void switchAudioOutput() {
        speakerphone = !speakerphone;
    }

    public void switchCapturePosition(Runnable switched) {
        frontCamera = !frontCamera;
        switched.run();
    }

    /** Rings the opponents; if none has accepted after ANSWER_TIME_MILLIS, onUserNotAnswer, then the session closes. */
    public void startCall(Map<String, String> userInfo) {
        this.userInfo = userInfo;
        state = State.STARTED;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == State.STARTED) {
                    for (Integer opponent : opponents) {
                        for (QBRTCClientSessionCallbacks callbacks : new ArrayList<>(client.sessionCallbacks)) {
                            callbacks.onUserNotAnswer(QBRTCSession.this, opponent);
                        }
                    }
                    later(close);
                }
            }
        }, ANSWER_TIME_MILLIS);
    }

    /** Answers an incoming session; the connection to the caller follows on the main looper. */
    public void acceptCall(Map<String, String> userInfo) {
        state = State.ACCEPTED;
        later(new Runnable() {
            @Override
            public void run() {
                connect(callerId);
            }
        });
    }

    public void rejectCall(Map<String, String> userInfo) {
        close.run();
    }

    public void hangUp(Map<String, String> userInfo) {
        close.run();
    }

    /** Simulation hook: the opponent accepts; the connection to them starts and is made at once. */
    public void peerAccept(Integer userId) {
        connect(userId);
    }

    /** Simulation hook: the opponent rejects; then the session closes. */
    public void peerReject(Integer userId, Map<String, String> userInfo) {
        if (state != State.CLOSED) {
            for (QBRTCClientSessionCallbacks callbacks : new ArrayList<>(client.sessionCallbacks)) {
                callbacks.onCallRejectByUser(this, userId, userInfo);
            }
            later(close);
        }
    }

    /** Simulation hook: the other side hangs up; then its connection (if made) and the session close. */
    public void peerHangUp(final Integer userId) {
        if (state != State.CLOSED) {
            for (QBRTCClientSessionCallbacks callbacks : new ArrayList<>(client.sessionCallbacks)) {
                callbacks.onReceiveHangUpFromUser(this, userId);
            }
            later(new Runnable() {
                @Override
                public void run() {
                    if (state == State.CONNECTED) {
                        for (QBRTCClientConnectionCallbacks callbacks : new ArrayList<>(client.connectionCallbacks)) {
                            callbacks.onConnectionClosedForUser(QBRTCSession.this, userId);
                        }
                    }
                }
            }, close);
        }
    }

    private void connect(Integer userId) {
        if (state == State.CLOSED) {
            return;
        }
        state = State.CONNECTED;
        for (QBRTCClientConnectionCallbacks callbacks : new ArrayList<>(client.connectionCallbacks)) {
            callbacks.onStartConnectToUser(this, userId);
            callbacks.onConnectedToUser(this, userId);
        }
        if (type == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO) {
            QBRTCVideoTrack local = new QBRTCVideoTrack(), remote = new QBRTCVideoTrack();
            for (QBRTCClientVideoTracksCallbacks callbacks : new ArrayList<>(client.videoTracksCallbacks)) {
                callbacks.onLocalVideoTrackReceive(this, local);
                callbacks.onRemoteVideoTrackReceive(this, remote, userId);
            }
        }
    }

    private final Runnable close = new Runnable() {
        @Override
        public void run() {
            if (state != State.CLOSED) {
                state = State.CLOSED;
                for (QBRTCClientSessionCallbacks callbacks : new ArrayList<>(client.sessionCallbacks)) {
                    callbacks.onSessionStartClose(QBRTCSession.this);
                    callbacks.onSessionClosed(QBRTCSession.this);
                }
            }
        }
    };

    /** Runs the steps one by one on the main looper, each after what the step before posted. */
    private void later(final Runnable... steps) {
        if (steps.length > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    steps[0].run();
                    later(Arrays.copyOfRange(steps, 1, steps.length));
                }
            });
        }
    }
}
