/*
 * Wraps one private SharedPreferences file with a getter and setter for each key. Each write opens
 * its own editor and calls apply, which queues the disk write while reads see the new value at
 * once. String getters return "" for a key that was never set, and getSaveLogin returns false.
 * clearPreference wipes every key, including the remembered login.
 */
package app.rentafen.com.freakyMessenger.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, the chat partner and the remembered login, kept in SharedPreferences.
 */
public class AppPreference {

    /**
     * Every instance opens the file by this name, so all of them read and write the same data
     * whatever Context they are given.
     */
    private static final String PREFERENCE_NAME = "FreakyMessengerPreference";
    private static final String USERNAME = "USERNAME";
    private static final String PASSWORD = "PASSWORD";
    private static final String TO_USERNAME = "TO_USERNAME";
    private static final String USERNAME_RM = "USERNAME_RM";
    private static final String PASSWORD_RM = "PASSWORD_RM";
    private static final String SAVE_LOGIN = "SAVE_LOGIN";
    private static final String NOTIFICATION_COUNT = "NOTIFICATION_COUNT";
    private static final String GROUPNAME = "GROUPNAME";

    private final SharedPreferences preferences;

    public AppPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // A new editor per call means each setter is stored on its own; two setters in a row cause
        // two apply calls.
        preferences.edit().putString(key, value).apply();
    }

    public String getUserName() {
        // "" means no user is signed in. AccountTest expects this value after sign-out has cleared
        // the preferences.
        return preferences.getString(USERNAME, "");
    }

    public void setUsername(String username) {
        put(USERNAME, username);
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        put(PASSWORD, password);
    }

    public String getTO_USERNAME() {
        return preferences.getString(TO_USERNAME, "");
    }

    public void setTousername(String toUsername) {
        put(TO_USERNAME, toUsername);
    }

    /**
     * The _rm pair is a second copy of the credentials, separate from the USERNAME and PASSWORD
     * pair above, and SAVE_LOGIN records whether it is in use.
     */
    public String getUsername_rm() {
        return preferences.getString(USERNAME_RM, "");
    }

    public void setUsername_rm(String username) {
        put(USERNAME_RM, username);
    }

    public String getPassword_rm() {
        return preferences.getString(PASSWORD_RM, "");
    }

    public void setPassword_rm(String password) {
        put(PASSWORD_RM, password);
    }

    public boolean getSaveLogin() {
        return preferences.getBoolean(SAVE_LOGIN, false);
    }

    public void setSaveLogin(boolean saveLogin) {
        preferences.edit().putBoolean(SAVE_LOGIN, saveLogin).apply();
    }

    public void setNotificationCount(int count) {
        preferences.edit().putInt(NOTIFICATION_COUNT, count).apply();
    }

    public void setGroupname(String groupname) {
        put(GROUPNAME, groupname);
    }

    public void clearPreference() {
        // Removes the session user, the chat partner and the remembered login together.
        preferences.edit().clear().apply();
    }
}
