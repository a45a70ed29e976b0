package com.oblezo.common.net;

import android.net.ConnectivityManager;

import com.oblezo.net.NetworkUtils;

/**
 * The network checks of NetworkUtils under the name the login, settings and connectivity code use.
 */
public abstract class ConnectivityUtils extends NetworkUtils {
    public static boolean isConnected(ConnectivityManager connManager) {
        return isNetworkConnected(connManager);
    }
}
