/*
 * Control passes from onCreate to a permission request whose callback leads to
 * onPermissionsFinished. From there it goes either to a delay task or to a network dialog, and
 * finally to proceed. proceed picks the next screen and closes the splash.
 */
package com.oblezo.android.pico;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.pico.genericlogin.LoginActivityRouter;
import com.oblezo.android.pico.genericlogin.bezeq.NetworkDialogHelper;
import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.net.NetworkUtils;
import com.oblezo.permission.Permission;

/**
 * The first screen after the launcher: starts the phone service, asks for the permissions the app
 * uses, holds for a moment, then hands on to the main screen when the user is logged in, or else
 * to the login screen that LoginActivityRouter picks for this client.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is started at once, without waiting for the answers to the permission
        // request.
        startService(new Intent(this, SipPhoneService.class));
        // One request covers all six permission groups; onCreate does nothing more after it.
        PermissionManager.getInstance().request(this, new SplashPermissionCallback(this), Permission.PHONE,
                Permission.CONTACTS, Permission.MICROPHONE, Permission.CAMERA, Permission.STORAGE, Permission.SMS);
    }

    /**
     * Without a network the user is asked first: the primary choice goes on, the others log out.
     */
    static void onPermissionsFinished(SplashActivity activity) {
        // Connectivity is checked only once the permission step is over, so the state at that
        // moment decides between the pause and the dialog.
        if (NetworkUtils.isNetworkConnected((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))) {
            // SplashDelayTask supplies the pause before the flow moves on.
            new SplashDelayTask(activity).execute();
        } else {
            NetworkDialogHelper.showNetworkDialog(activity, new SplashLoginCallback(activity));
        }
    }

    /**
     * Last step of the flow: it finishes the splash in both branches, so pressing Back on the next
     * screen does not return here.
     */
    void proceed() {
        // ACTIVE is the only state that skips login; every other AppState goes to the login
        // screen.
        if (LoginManager.getAppState() == AppState.ACTIVE) {
            PicoStartTab.startTab(AppSettings.getStartTab(), null);
        } else {
            // The login activity class comes from LoginActivityRouter, so this screen names no
            // login screen itself.
            startActivity(new Intent(this, LoginActivityRouter.getLoginActivityClass()));
        }
        finish();
    }
}
