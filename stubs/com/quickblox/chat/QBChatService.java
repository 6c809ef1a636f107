// Stand-in for the QuickBlox SDK (not served): the chat connection, logged in as one QBUser, that carries call signalling.
package com.quickblox.chat;

import android.content.Context;
import android.os.Bundle;

import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.model.QBUser;

import java.util.Collections;

import org.jivesoftware.smack.SmackException;

public class QBChatService {
    private static QBChatService instance;
    private static boolean initialized;
    private final QBVideoChatWebRTCSignalingManager signalingManager = new QBVideoChatWebRTCSignalingManager();
    private QBUser user;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    /** The logged-in user, or null. */
    public QBUser getUser() {
        return user;
    }

    /** Needs the user's id, as from QBAuth.createSession. */
    public void login(QBUser user, QBEntityCallbackImpl<QBUser> callback) {
        if (user.getId() == null) {
            callback.onError(Collections.singletonList("Unauthorized: no user id"));
            return;
        }
        this.user = user;
        callback.onSuccess(user, new Bundle());
    }

    public void logout() throws SmackException.NotConnectedException {
        if (user == null) {
            throw new SmackException.NotConnectedException();
        }
        user = null;
    }

    /** Drops the connection and its signalling listeners; init starts afresh. */
    public void destroy() {
        instance = null;
        initialized = false;
    }

    public QBVideoChatWebRTCSignalingManager getVideoChatWebRTCSignalingManager() {
        return signalingManager;
    }
}
