/*
 * Gives static, stateless access to stored messages. Each method gets the FreakyMessage DAO from
 * AppController's session, forwards one call, and returns the DAO's result unchanged. Besides
 * insert, load and delete by key, it passes conversation queries straight through to custom DAO
 * methods. These queries filter by sender and receiver names, by remote message id, or by a status
 * and an offset. Nothing is cached, so every call reaches the DAO afresh.
 */
package app.rentafen.com.freakyMessenger.database;

import android.content.ContentValues;
import android.content.Context;

import app.rentafen.com.freakyMessenger.context_wrapper.AppController;

import java.util.List;

public class MessageRepository {

    /**
     * Insert or Update FreakyMessage entity
     */
    public static void insertOrUpdate(Context context, FreakyMessage entity) {
        getFreakyMessageDao(context).insertOrReplace(entity);
    }

    /**
     * Clear Messages in Entity
     */
    public static void clearMessages(Context context) {
        // Empties the whole message table, across all conversations.
        getFreakyMessageDao(context).deleteAll();
    }

    /**
     * Delete Messages With id
     */
    public static void deleteMessagesWithId(Context context, long entityId) {
        // Deletes in two steps: a lookup by key, then a delete of whatever object the lookup
        // returned.
        FreakyMessage entity = getMessageForId(context, entityId);
        getFreakyMessageDao(context).delete(entity);
    }

    /**
     * Get Loaded Message Entity
     */
    public static List<FreakyMessage> getAllMessages(Context context) {
        return getFreakyMessageDao(context).loadAll();
    }

    public static FreakyMessage getMessageForId(Context context, long entityId) {
        return getFreakyMessageDao(context).load(entityId);
    }


    /**
     * @return the FreakyMessage DAO of the current session
     */
    private static FreakyMessageDao getFreakyMessageDao(Context context) {
        // Casts the application context, so it throws ClassCastException if the app's Application
        // class is not AppController.
        return ((AppController) context.getApplicationContext()).getDaoSession().getFreakyMessageDao();
    }

    /**
     * Get Message ID From Message Entity
     */
    public static List<FreakyMessage> getMessgIds(Context context) {
        return ((AppController) context.getApplicationContext()).getDaoSession().getFreakyMessageDao().getIds();
    }

    /**
     * Get userMessage For Unique User
     */

    public static List<FreakyMessage> getUserMessages(Context context, String fromUsername, String toUsername, int status, int offset) {
        // Passes status and offset through untouched. The paging and filtering are decided inside
        // the DAO's getMessageForUser.
        return ((AppController) context.getApplicationContext()).getDaoSession().getFreakyMessageDao().getMessageForUser(fromUsername, toUsername, status, offset);
    }

    /**
     * Get Message Details For Unique remote MessageID
     */

    public static List<FreakyMessage> getUserMessageForRemote(Context context, int remoteID) {
        // The remote id is an int, while the local keys used by load and delete are long, so the
        // two id spaces stay separate in these signatures.
        return ((AppController) context.getApplicationContext()).getDaoSession().getFreakyMessageDao().getMessageRemoteID(remoteID);
    }

    /**
     * Get all Messages between two users
     */

    public static List<FreakyMessage> getUserAllMessages(Context context, String fromUsername, String toUsername, int offset) {
        // Takes the same sender, receiver and offset as getUserMessages, but with no status
        // argument.
        return ((AppController) context.getApplicationContext()).getDaoSession().getFreakyMessageDao().getMessage(fromUsername, toUsername, offset);
    }

    /**
     * Update Message Table for User
     */
    public static void updateMsg(Context context, FreakyMessage freakyMessage, ContentValues values, String whereClause, String[] whereArgs) {
        ((AppController) context.getApplicationContext()).getDaoSession().getFreakyMessageDao().updateMessgStatus(context, freakyMessage, values, whereClause, whereArgs);
    }

    /**
     * To delete Messages
     */


    public static List<FreakyMessage> deleteMessages(Context context, String fromUsername, String toUsername, int remoteID) {
        // Returns the list that the DAO's deleteMessage gives back. This class does not inspect
        // it.
        return ((AppController) context.getApplicationContext()).getDaoSession().getFreakyMessageDao().deleteMessage(fromUsername, toUsername, remoteID);
    }
}
