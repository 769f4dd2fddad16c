/*
 * Checks the active network through ConnectivityManager. Its availability test is looser than
 * NetUtils.isConnected, which the connected check simply calls.
 */
package com.velsafen.pass.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    /** A network is up, or coming up. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // isAvailable can be true while the link is not yet connected, so use isNetworkConnected
        // before sending requests.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetUtils.isConnected(context);
    }
}
