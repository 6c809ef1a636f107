/*
 * Static helpers that save and look up FreakyProfile rows through the FreakyProfileDao from
 * AppController's DaoSession, fetched fresh on each call.
 */
package app.rentafen.com.freakyMessenger.database;

import android.content.Context;

import app.rentafen.com.freakyMessenger.context_wrapper.AppController;

public class ProfileRepository {

    public static void insertOrUpdate(Context context, FreakyProfile profile) {
        getFreakyProfileDao(context).insertOrReplace(profile);
    }

    /**
     * Get Profile of the user
     */
    public static FreakyProfile getFreakyDetails(Context context, String username) {
        return getFreakyProfileDao(context).getProfile(username);
    }

    /**
     * Works only when the application context is an AppController; otherwise the cast throws
     * ClassCastException.
     */
    private static FreakyProfileDao getFreakyProfileDao(Context context) {
        return ((AppController) context.getApplicationContext()).getDaoSession().getFreakyProfileDao();
    }
}
