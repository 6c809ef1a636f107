/*
 * Static helpers for input checks, short toasts and a connectivity check. Where a context is
 * needed they use the application context from AppController.
 */
package app.rentafen.com.freakyMessenger.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

import app.rentafen.com.freakyMessenger.context_wrapper.AppController;

public class Utility {

    public static boolean isEmpty(String str) {
        // Text made only of whitespace also counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static void showMessage(String message) {
        Toast.makeText(AppController.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected only means a link exists. It does not prove the internet can be reached, which
        // NetworkUtils.isInternetAvailable checks.
        return info != null && info.isConnected();
    }

    /**
     * 3 to 30 letters, digits, dots or underscores.
     */
    public static boolean isValidUsername(String username) {
        // matches needs the whole string to fit the pattern, so "b b" fails on the space and ""
        // fails the minimum length.
        return username != null && username.matches("[A-Za-z0-9_.]{3,30}");
    }

    public static boolean isValidPassword(String password) {
        // Only the length is checked, so "secret1" with 7 characters passes.
        return password != null && password.length() >= 6;
    }

    public static boolean isValidEmail(String email) {
        // Uses Android's built-in e-mail address pattern against the whole string.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
