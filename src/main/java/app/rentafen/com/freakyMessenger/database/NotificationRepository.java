/*
 * Stateless static wrapper that saves, deletes and queries Notification rows through the
 * NotificationDao held by the app's DaoSession. Each method looks the DAO up again through the
 * application context, so the only shared state is the session that AppController owns, and no
 * call order is required.
 */
package app.rentafen.com.freakyMessenger.database;

import android.content.Context;

import app.rentafen.com.freakyMessenger.context_wrapper.AppController;

import java.util.List;

public class NotificationRepository {

    public static void insertOrUpdate(Context context, Notification notification) {
        getNotificationDao(context).insertOrReplace(notification);
    }

    public static void deleteNotificationWithId(Context context, long notificationId) {
        getNotificationDao(context).deleteByKey(notificationId);
    }

    /**
     * Get Notification entry from one user to another
     */
    public static Notification getNotificationForUser(Context context, String from_username, String to_username) {
        return getNotificationDao(context).getNotification(from_username, to_username);
    }

    /**
     * Get Notifications of the user with a status
     */
    public static List<Notification> getNotificationListForStatus(Context context, String status, String username) {
        return getNotificationDao(context).getNotificationList(status, username);
    }

    /**
     * The cast needs the application object to be an AppController; any other Application type
     * makes every method here throw ClassCastException.
     */
    private static NotificationDao getNotificationDao(Context context) {
        return ((AppController) context.getApplicationContext()).getDaoSession().getNotificationDao();
    }
}
