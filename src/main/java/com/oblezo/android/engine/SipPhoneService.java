/*
 * Android service that hosts the phone engine's lifetime. onCreate sets the static running flag
 * and restores the client after a restart according to two preference flags, then clears both
 * flags. If LoginManager reports the CRUSHED app state, onCreate then rebuilds engine and login
 * state in a fixed order. onDestroy clears running and closes the SIP listen points. onBind
 * returns null, so the service can be started but not bound.
 */
package com.oblezo.android.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.media.AudioEngine;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.genericlogin.LoginState;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.peerless.PeerlessLoginHandler;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;

public class SipPhoneService extends Service
{
    /**
     * Static, and written only by onCreate (true) and onDestroy (false).
     */
    public static boolean running = false;

    public SipPhoneService()
    {
        super();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        AppLogger.debug("Service", "service bind" + intent);
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        int pid = android.os.Process.myPid();
        AppLogger.debug("Service", "service started, pid=" + pid);

        running = true;

        // If restart mode is set on, then restore client state depending on login mode
        if (Prefs.getBoolean(PrefKey.RESTART_MODE))
        {
            if (Prefs.getBoolean(PrefKey.RESTART_MODE_WITH_SILENT_LOGIN))
            {
                AppLogger.debug("Service", "silent restart");
                BaseCmmsLoginActivity.initCmms(AppContext.getContext(), true);
                String deviceId = PicoUtils.getDeviceId2(AppContext.getContext());
                PeerlessLoginHandler.getInstance().silentLogin(deviceId);
            }
            else
            {
                AppLogger.debug("Service", "normal restart");
                // Otherwise start over from the splash screen
                Intent i = new Intent(AppContext.getContext(), SplashActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // Service context rather than from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }

        // Both flags are cleared whichever branch ran, so a later onCreate repeats the restart
        // path only if they are set again.
        Prefs.setBoolean(PrefKey.RESTART_MODE_WITH_SILENT_LOGIN, false);
        Prefs.setBoolean(PrefKey.RESTART_MODE, false);

        AppState appState = LoginManager.getAppState();

        switch (appState)
        {
        // Crash recovery runs in order. The app state goes back to ACTIVE and the voice-engine
        // type is read from the ve_type resource. The login state moves to DO_START_EXTENDER
        // before PhApp is initialised and to LOGIN_OK after. The tracker ends active only if
        // PhoneCommands reports a login.
        case CRUSHED:
            // Rebuild the engine state after a crash
            AppLogger.debug("Service", "start crash state");

            ActivityTracker.reset();
            ActivityTracker.setActive(false);
            LoginManager.applyAppState(AppState.ACTIVE);

            // Enum valueOf throws IllegalArgumentException if the ve_type string does not name an
            // AudioEngine.VeType constant.
            PhApp.veType = AudioEngine.VeType.valueOf(getString(StringIds.ve_type));
            LoginManager.prepareCmsToken();
            LoginManager.loginState = LoginState.DO_START_EXTENDER;

            PhApp.setGuiHandler();
            PhApp.init();

            PhoneCommands.onRegistrationState(0);
            PhApp.appInit = true;
            LoginManager.loginState = LoginState.LOGIN_OK;

            ActivityTracker.reset();
            ActivityTracker.setActive(PhoneCommands.isLoggedIn());

            AppLogger.debug("Service", "end crash state");
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        running = false;
        AppLogger.debug("Service", "service destroyed");

        try
        {
            // All four arguments are null. A UaException is logged and not rethrown, so
            // destruction continues.
            PhoneCommands.stopListenPoints(null, null, null, null);
        }
        catch (UaException e)
        {
            AppLogger.errorWithThrowable("Service", "close listen points error", e);
        }
    }
}
