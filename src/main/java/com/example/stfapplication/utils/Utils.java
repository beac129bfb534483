/*
 * Holds static helpers shared by the screens: the current user, a network check, one-button alert
 * dialogs and a mobile number check.
 */
package com.example.stfapplication.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.stfapplication.model.User;

public class Utils
{
    /**
     * The user who logged in; WebService.sendForm sends its user name.
     */
    public static User user;

    /**
     * Only replaces the static field; nothing is stored, so the user lasts as long as the process,
     * and the tests set it directly.
     */
    public static void setUser(User user) {
        Utils.user = user;
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then answers
     * null; the offline login test relies on this.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The OK button has no listener and only closes the dialog; the title is what the tests read
     * back to tell alerts apart.
     */
    public static void generalAlert(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", null);
        alertDialog.show();
    }

    public static void noInternetAlert(Context context) {
        generalAlert(context, "No Internet!", "Please check your internet connection and try again.");
    }

    public static void serverNoResponseAlert(Context context) {
        generalAlert(context, "Server Error!", "No response from server. Please try again later.");
    }

    /**
     * A mobile number is exactly 10 digits.
     */
    public static boolean isValidMobile(String mobileNo) {
        // matches needs the whole string to fit, so 9876501234 passes while 98765 and
        // +919876501234 fail; a null argument throws NullPointerException.
        return mobileNo.matches("[0-9]{10}");
    }
}
