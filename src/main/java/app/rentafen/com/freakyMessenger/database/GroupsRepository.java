/*
 * Wraps the group DAO in static calls. Each call gets the DAO from AppController's session and
 * forwards a single insert, load or delete. The class holds no state of its own.
 */
package app.rentafen.com.freakyMessenger.database;

import android.content.Context;

import app.rentafen.com.freakyMessenger.context_wrapper.AppController;

import java.util.List;

public class GroupsRepository {

    /**
     * Insert or Update Group entity
     */
    public static void insertOrUpdate(Context context, Group groups) {
        getFreakyGroupDao(context).insertOrReplace(groups);
    }

    public static void clearGroup(Context context) {
        getFreakyGroupDao(context).deleteAll();
    }

    /**
     * Looks the group up by key first, then passes the loaded object to delete.
     */
    public static void deleteGroupWithId(Context context, long groupId) {
        Group group = getGroupForId(context, groupId);
        getFreakyGroupDao(context).delete(group);
    }

    /**
     * Get All Group Details
     */
    public static List<Group> getAllGroup(Context context) {
        return getFreakyGroupDao(context).loadAll();
    }

    /**
     * Get Group Details For ID
     */
    public static Group getGroupForId(Context context, long groupId) {
        return getFreakyGroupDao(context).load(groupId);
    }


    /**
     * @return the Group DAO of the current session
     */
    private static GroupDao getFreakyGroupDao(Context context) {
        // Uses the same cast as the other repositories, so it throws ClassCastException if the
        // application is not an AppController.
        return ((AppController) context.getApplicationContext()).getDaoSession().getGroupDao();
    }

}
