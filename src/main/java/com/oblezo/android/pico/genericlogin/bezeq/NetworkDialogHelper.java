/*
 * Shows one alert after a failed network step. When the device reports a connection, or
 * isHomeCountry holds, it shows a generic error dialog whose button goes to PrimaryActionListener;
 * otherwise it shows a no-network dialog handled by SecondaryActionListener. Both dialogs share
 * one BackKeyListener, and all three listeners wrap the same callback.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.net.NetworkUtils;
import com.oblezo.ui.GuiUtils;

public final class NetworkDialogHelper {
    public static void showNetworkDialog(Activity activity, LoginCallback listener) {
        // Looked up by the "connectivity" service name on the application context rather than on
        // the given activity, which only supplies the dialog and its strings.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService("connectivity");
        BackKeyListener backKeyListener = new BackKeyListener(listener);
        if (NetworkUtils.isNetworkConnected(connectivityManager) || com.oblezo.android.pico.login.NetworkUtils.isHomeCountry()) {
            PrimaryActionListener primaryActionListener = new PrimaryActionListener(listener);
            GuiUtils.showAlertDialog(activity, activity.getString(StringIds.errorDialogTitle), activity.getString(StringIds.errorDialogMessage), primaryActionListener, activity.getString(StringIds.errorDialogButton), null, null, 17301543, backKeyListener);
            return;
        }
        SecondaryActionListener secondaryActionListener = new SecondaryActionListener(listener);
        GuiUtils.showAlertDialog(activity, activity.getString(StringIds.noNetworkDialogTitle), activity.getString(StringIds.noNetworkDialogMessage), secondaryActionListener, activity.getString(StringIds.noNetworkDialogButton), null, null, 17301543, backKeyListener);
    }
}
