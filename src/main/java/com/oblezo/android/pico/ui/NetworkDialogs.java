/*
 * Static helpers that check connectivity through the system ConnectivityManager and show a
 * one-button alert when there is none.
 */
package com.oblezo.android.pico.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.oblezo.android.pico.StringIds;
import com.oblezo.net.NetworkUtils;
import com.oblezo.ui.GuiUtils;

/**
 * Whether a screen has a network, and the dialog that says it has none.
 */
public final class NetworkDialogs {
    public static boolean isNetworkAvailable(Activity activity) {
        // The activity supplies the connectivity service, and NetworkUtils decides from the
        // manager whether a connection is up.
        return NetworkUtils.isNetworkConnected((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static void showNoNetworkDialog(Context context) {
        // Title, message and OK text come from string resources, and the stock alert icon is
        // shown.
        GuiUtils.showAlertDialog(context, context.getString(StringIds.noConnectionTitle), context.getString(StringIds.noConnectionMessage),
                new CancelListener(), context.getString(StringIds.okButton), null, null, android.R.drawable.ic_dialog_alert);
    }
}
