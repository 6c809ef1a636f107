// Stand-in for the QuickBlox SDK (not served): told of each signalling channel opened here or by a peer.
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBSignaling;

public interface QBVideoChatSignalingManagerListener {
    void signalingCreated(QBSignaling qbSignaling, boolean createdLocally);
}
