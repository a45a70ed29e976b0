/*
 * Runs as the callback handed to PhoneCommands.setLogoutCallback during logout. It clears app
 * state and sets sipActive back to true. When terminate is set, it may schedule a restart and then
 * kills the process only if pushActive is also true.
 */
package com.oblezo.android.pico.logout;

import android.os.Process;

import com.oblezo.log.AppLogger;

final class LogoutTask implements Runnable
{

    final boolean showSplashScreen;
    final boolean terminate;
    final boolean restart;

    LogoutTask(boolean showSplashScreen, boolean terminate, boolean restart)
    {
        this.showSplashScreen = showSplashScreen;
        this.terminate = terminate;
        this.restart = restart;
    }

    public final void run()
    {
        LogoutManager.clearAppState(showSplashScreen);
        // Because this runs before the check below, the kill depends only on pushActive.
        LogoutManager.sipActive = true;
        if(terminate) {
            AppLogger.debug("LogoutManager", "exit_push: " + LogoutManager.pushActive + ", exit_sip: " + LogoutManager.sipActive);
            // test for restart
            if(restart) {
            	LogoutManager.restartApp();
            }
            if(LogoutManager.pushActive && LogoutManager.sipActive) {
            	Process.killProcess(Process.myPid());
            }
        }
    }
}
