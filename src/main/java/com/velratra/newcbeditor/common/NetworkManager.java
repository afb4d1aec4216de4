/*
 * The system connectivity service is asked for the active network. No active network (null) counts
 * as not connected, and so does one that is still connecting.
 */
package com.velratra.newcbeditor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

    /**
     * Whether the active network is connected.
     */
    public static boolean hasInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
