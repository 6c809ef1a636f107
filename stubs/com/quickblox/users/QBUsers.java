// Stand-in for the QuickBlox SDK (not served): the users known to the sign-in service, one id per login.
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.model.QBUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class QBUsers {
    private static final Map<String, Integer> IDS = new HashMap<>();

    /** The login's id; with create, a login seen for the first time gets the next id. */
    public static synchronized Integer idOf(String login, boolean create) {
        Integer id = IDS.get(login);
        if (id == null && create) {
            id = IDS.size() + 1;
            IDS.put(login, id);
        }
        return id;
    }

    public static void getUserByLogin(String login, QBEntityCallbackImpl<QBUser> callback) {
        Integer id = idOf(login, false);
        if (id == null) {
            callback.onError(Collections.singletonList("User " + login + " not found"));
            return;
        }
        QBUser user = new QBUser(login, null);
        user.setId(id);
        callback.onSuccess(user, new Bundle());
    }
}
