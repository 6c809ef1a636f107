// Stand-in for the QuickBlox SDK (not served): opens the call signalling channels and tells its listeners.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;

import java.util.ArrayList;
import java.util.List;

public class QBVideoChatWebRTCSignalingManager {
    private final List<QBVideoChatSignalingManagerListener> listeners = new ArrayList<>();

    public void addSignalingManagerListener(QBVideoChatSignalingManagerListener listener) {
        listeners.add(listener);
    }

    /** A channel a remote peer opened (its first call offer); QBRTCClient.receiveIncomingSession uses it. */
    public QBWebRTCSignaling peerSignaling() {
        QBWebRTCSignaling signaling = new QBWebRTCSignaling();
        for (QBVideoChatSignalingManagerListener listener : new ArrayList<>(listeners)) {
            listener.signalingCreated(signaling, false);
        }
        return signaling;
    }
}
