/*
 * Gives static access to stored friend rows. Each method fetches the friends DAO from the
 * application's DAO session and hands one call to it, keeping no state between calls. Key lookups,
 * filters by username or status, and whole-table writes all go through that one DAO.
 */
package app.rentafen.com.freakyMessenger.database;

import android.content.Context;
import android.util.Log;

import app.rentafen.com.freakyMessenger.context_wrapper.AppController;

import java.util.List;

public class FriendsRepository {

    public static void insertOrUpdate(Context context, Friends friends) {
        getFriendsDao(context).insertOrReplace(friends);
    }

    /**
     * Removes every friend row, not only the rows of one user.
     */
    public static void clearFriends(Context context) {
        getFriendsDao(context).deleteAll();
    }

    /**
     * Works in two steps: it loads the row by key, then passes whatever load returned to delete.
     */
    public static void deleteFriendWithId(Context context, long friendId) {
        Friends friends = getFriendForId(context, friendId);
        getFriendsDao(context).delete(friends);
    }

    public static List<Friends> getAllFriends(Context context) {
        return getFriendsDao(context).loadAll();
    }

    public static Friends getFriendForId(Context context, long friendId) {
        // Runs a second load only to log the result. String.valueOf writes "null" when no row has
        // that key.
        Log.d("TAG", " " + String.valueOf(getFriendsDao(context).load(friendId)));
        return getFriendsDao(context)
                .load(friendId);
    }


    private static FriendsDao getFriendsDao(Context context) {
        // Requires the application object to be an AppController. Any other Application class
        // makes this cast throw ClassCastException.
        return ((AppController) context.getApplicationContext()).getDaoSession().getFriendsDao();
    }

    /**
     * Get Friend entry between two users
     */

    public static Friends getFriendListForUser(Context context, String from_username, String to_user) {
        return ((AppController) context.getApplicationContext()).getDaoSession().getFriendsDao().getFriendList(from_username, to_user);
    }

    /**
     * Get Message Counter
     */

    public static List<Friends> getMessageCounter(Context context, String from_username) {
        return ((AppController) context.getApplicationContext()).getDaoSession().getFriendsDao().getCounter(from_username);
    }

    /**
     * Get Freaky Friend List
     */

    public static List<Friends> getFriendList(Context context, String to_username) {
        // Passes the receiving username to the DAO's updateStatus and returns that method's list.
        return ((AppController) context.getApplicationContext()).getDaoSession().getFriendsDao().updateStatus(to_username);
    }

    /**
     * Get Filter Friend Status
     */

    public static List<Friends> getFriendListStatus(Context context, String user_status, String from_username) {
        return ((AppController) context.getApplicationContext()).getDaoSession().getFriendsDao().getFriendListforStatus(user_status, from_username);
    }
}
