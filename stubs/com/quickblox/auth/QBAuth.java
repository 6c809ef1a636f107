// Stand-in for the QuickBlox SDK (not served): any login gets a session; its user id stays the same for that login.
package com.quickblox.auth;

import android.os.Bundle;

import com.quickblox.auth.model.QBSession;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.QBUsers;

public class QBAuth {
    public static void createSession(String login, String password, QBEntityCallbackImpl<QBSession> callback) {
        callback.onSuccess(new QBSession(QBUsers.idOf(login, true)), new Bundle());
    }
}
