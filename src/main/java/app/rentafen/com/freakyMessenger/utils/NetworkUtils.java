/*
 * Reports connectivity in two ways. getConnectivityStatus reads the active network's NetworkInfo
 * and sorts it into Wi-Fi, mobile or none, and getConnectivityStatusString turns that into a
 * phrase for the user. isInternetAvailable asks NetworkCapabilities whether the system has
 * validated the active network.
 */
package app.rentafen.com.freakyMessenger.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.rentafen.com.freakyMessenger.context_wrapper.AppController;

public class NetworkUtils {

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @return TYPE_WIFI, TYPE_MOBILE or TYPE_NOT_CONNECTED for the active network
     */
    public static int getConnectivityStatus() {
        NetworkInfo info = manager(AppController.getAppContext()).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // A connected network of any other type, such as Ethernet, falls through to
            // TYPE_NOT_CONNECTED.
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;
            if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    public static String getConnectivityStatusString() {
        int conn = getConnectivityStatus();
        if (conn == TYPE_WIFI)
            return "Wifi enabled";
        if (conn == TYPE_MOBILE)
            return "Mobile data enabled";
        return "Not connected to Internet";
    }

    /**
     * True when the active network has been validated as reaching the internet.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = manager(context);
        // getActiveNetwork needs API level 23 or higher. With no active network the capabilities
        // are null, and the method returns false.
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // The system sets VALIDATED only after its own probe reached the internet, so a network
        // behind a sign-in portal counts as unavailable.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
