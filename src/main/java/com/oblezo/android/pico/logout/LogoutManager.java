/*
 * Tears the client down on logout and then optionally restarts or kills the process. Every public
 * entry point calls performLogout with its own set of flags. If SIP is logged in, clearing app
 * state and the final kill are handed to a LogoutTask that PhoneCommands runs after a timeout;
 * otherwise clearAppState runs inline. The static sipActive and pushActive flags gate that kill.
 * waitLock pairs with WaitNotifier to give a CMS logout up to 2000 ms.
 */
package com.oblezo.android.pico.logout;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.infra.AlarmReceiver;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.media.AudioEngineConnection;
import com.oblezo.android.media.VideoEngine;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.keepalive.KeepAliveScheduler;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.contacts.ContactObserver;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.receivers.PhoneDataStateListener;
import com.oblezo.android.pico.support.FeatureState;
import com.oblezo.android.pico.sync.SyncContactManager;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

public final class LogoutManager {

    // both must be true before the process is killed after logout
    static boolean pushActive = true;
    /**
     * Set false while SIP unregistration is pending; LogoutTask sets it back to true.
     */
    static boolean sipActive = true;

    /**
     * Wait in milliseconds for SIP unregistration, used when the CMS setting is -1.
     */
    public static int unregisterTimeout = 3000;
    /**
     * Monitor shared with WaitNotifier, which calls notifyAll on it.
     */
    static final Object waitLock = new Object();

    /**
     * Full logout with disableTerminate true, so the language file is not saved. It still
     * terminates and does not restart.
     */
    public static void logout() {
        logoutFull(false, false, true);
    }

    public static void logout(boolean waitXmpp) {
        logout(waitXmpp, true, false);
    }

    public static void logout(boolean waitXmpp, boolean terminate, boolean restart) {
        performLogout(waitXmpp, terminate, false, true, false, restart);
    }

    private static void performLogout(final boolean waitXmpp, final boolean terminate, final boolean withWait, final boolean showSplashScreen, final boolean disableTerminate, boolean restart) {
        // The push preference is the inverse of waitXmpp; logoutAndExit passes true and so leaves
        // push disabled.
        Prefs.setBoolean(PrefKey.PUSH_SERVICE_ENABLED, !waitXmpp);
        Prefs.setBoolean(PrefKey.PUSH_MODE_CALL, false);
        PhoneDataStateListener.getInstance().stopListen();

        // Here disableTerminate only skips saving the language file; whether the process ends is
        // governed by terminate.
        if(!disableTerminate) {
        	StringManager.getInstance().saveLanguageFile();
        }

        XmppAdapter.restartXmpp();

        // If WaitNotifier notifies before this thread reaches wait, nothing wakes it and the wait
        // runs the full 2000 ms.
        if(withWait) {
            (new Thread(new WaitNotifier())).start();
            synchronized(waitLock) {
                AppLogger.debug("BBB", "Before Wait");
                try {
                    waitLock.wait(2000L);
                }
                catch(InterruptedException ex) {
                    AppLogger.debug("BBB", "Thread interrupted");
                }
                AppLogger.debug("BBB", "After Wait");
            }
        }

        // Read before logging out, so the kill check at the end uses the state from before logout.
        boolean phoneLoggedIn = PhoneCommands.isLoggedIn();
        try {
            if(phoneLoggedIn) {
            	sipActive = false;
            	// A CMS value of -1 gives 3000 ms from unregisterTimeout; a value of 5000 is used
            	// as is.
            	int timeout = CmsSettings.getInstance().getSipUnregisterTimeout() == -1 ? unregisterTimeout : CmsSettings.getInstance().getSipUnregisterTimeout();
            	AppLogger.debug("LogoutManager", "unregisterTimeout "+timeout);
                // The callback is registered before logout is called, so it is in place whenever
                // unregistration finishes.
                PhoneCommands.setLogoutCallback(timeout, new LogoutTask(showSplashScreen, terminate, restart));
                PhoneCommands.logout();
            } else {
            	clearAppState(showSplashScreen);
            }
        } catch(Throwable t) {
            // Failures are logged and the remaining teardown still runs.
            AppLogger.errorWithThrowable("LogoutManager", "", t);
        }

        try {
            AudioEngineConnection.stopService();
        } catch(Throwable t) {
            AppLogger.errorWithThrowable("LogoutManager", "", t);
        }

        ContactObserver contactObserver;
        if(PicoUtils.getFlagResource(StringIds.contactObserverEnabled)) {
            contactObserver = ContactObserver.getInstance();
            AppContext.getContext().getContentResolver().unregisterContentObserver(contactObserver);
        }

        if(PicoUtils.getFlagResource(StringIds.contactSyncEnabled)) {
            SyncContactManager.getInstance().unregisterListener();
        }
        AppLogger.debug("LogoutManager", "close application");
        // The restart alarm is set before any kill below, so it is already scheduled when the
        // process ends.
        if(restart) {
        	restartApp();
        }

        // When SIP was logged in, the kill is left to LogoutTask after unregistration.
        if(!phoneLoggedIn && terminate) {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Always terminates and shows the splash screen, and never restarts.
     */
    public static void logoutFull(final boolean waitXmpp, final boolean withWait, boolean disableTerminate) {
    	performLogout(waitXmpp, true, withWait, true, disableTerminate, false);
    }
    
    public static void logoutKeepSession() {
        logout(false, true, false);
    }

    public static void logoutAndExit() {
    	logout(true, false, false);
    }

    /**
     * Disables push, skips finishing activities and neither kills nor restarts the process.
     */
    public static void logoutQuick() {
    	performLogout(true, false, false, false, false, false);
    }

    /**
     * Resets init flags and stops keep-alive, calls, alarms and the SIP service. Current and
     * previous activities are finished only when showSplashScreen is true.
     */
    static void clearAppState(boolean showSplashScreen) {
        PhApp.appInit = false;
        PhApp.initialized = false;
        LoginManager.applyAppState(AppState.CLOSED);
        if(KeepAliveScheduler.getInstance() != null)
            KeepAliveScheduler.getInstance().stop();
        AppContext.getContext().deleteFile("pico.png");
        PhoneCommands.hangupAllCalls();
        AlarmReceiver.cancelAlarm();
        AppContext.getContext().stopService(new Intent(AppContext.getContext(), SipPhoneService.class));

        if(showSplashScreen) {
            Activity activity = PhApp.getCurrentActivity();
            Activity prevActivity = PhApp.getPreviousActivity();
            if(activity != null) {
                activity.finish();
            }
            if(prevActivity != null) {
                prevActivity.finish();
            }
        }

        ActivityTracker.getInstance();
        ActivityTracker.clearCalls();
        ActivityTracker.getInstance();
        ActivityTracker.clearChats();
        ActivityTracker.getInstance();
        ActivityTracker.clearContacts();
        ActivityTracker.getInstance();
        ActivityTracker.clearGroups();
        ActivityTracker.getInstance();
        ActivityTracker.clearHistory();
        ActivityTracker.getInstance();
        ActivityTracker.clearNotifications();
        // The video engine is deinitialised only when the CMS video setting is not DISABLED.
        if(FeatureState.fromCode(CmsSettings.getInstance().getVideoSetting()) != FeatureState.DISABLED) {
            VideoEngine.deinit();
        }
    }

    /**
     * The intent carries both an action and a type, so a receiver's filter must declare that type
     * to match it.
     */
    public static void sendKillBroadcast() {
        Intent intent = new Intent("com.oblezo.android.pico.kill_action");
        intent.setType("content://kill_action");
        AppContext.getContext().sendBroadcast(intent);
    }

    static void restartApp() {
    	AppLogger.debug("LogoutManager", "kill process with restart");
    	Intent i = new Intent("com.action.restart.client");
    	// FLAG_ONE_SHOT lets this PendingIntent be used only once.
    	PendingIntent pi = PendingIntent.getBroadcast(AppContext.getContext(), 1, i, PendingIntent.FLAG_ONE_SHOT);
    	AlarmManager mgr = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);
    	AppLogger.debug("LogoutManager", "Scheduling alarm action(i)=" + i.getAction());
    	// A trigger time of 1000 ms after the epoch is already past, so AlarmManager fires the
    	// restart broadcast at once.
    	mgr.set(AlarmManager.RTC, 1000L, pi);
    }
}
