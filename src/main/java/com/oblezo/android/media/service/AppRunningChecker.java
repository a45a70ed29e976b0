/*
 * Watches whether a named process is still alive and stops the service's open channels once it is
 * gone. The run loop continues while the service's checkAppRunningthread field still points at the
 * thread running it, so the service ends the loop by reassigning or clearing that field. Each pass
 * looks for the name first among running processes, then among processes in an error state. A
 * match in either list counts as alive. If neither list has it, the loop logs, calls
 * stopOpenChannels and exits; otherwise it sleeps five seconds and checks again.
 */
package com.oblezo.android.media.service;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.oblezo.log.AppLogger;

import java.util.Iterator;
import java.util.List;

/**
 * Polls every 5 seconds while it is the service's current checker thread and stops
 * the open channels once the watched process is gone.
 */
final class AppRunningChecker implements Runnable{
    
    final AudioEngineService service;
    final String processName;
    
    AppRunningChecker(final AudioEngineService audioEngineService, final String proccessName) {
        this.service = audioEngineService;
        this.processName = proccessName;
        
    }

    @Override
    public final void run() {
        final Thread thisThread = Thread.currentThread();
        // The loop is tied to thread identity rather than a flag. A checker whose thread is no
        // longer the service's current one finishes its current pass and then stops.
        while (this.service.checkAppRunningthread == thisThread) {
            boolean exists = false;
            ActivityManager activityManager = (ActivityManager) this.service.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            // getRunningAppProcesses may return null. That case is treated as no match and falls
            // through to the error-state list.
            if (runningProcesses != null){
                Iterator<RunningAppProcessInfo> procInfoIterator = runningProcesses.iterator();
                while (procInfoIterator.hasNext()) {
                    RunningAppProcessInfo procInfo = procInfoIterator.next();
                    if (this.processName.equals(procInfo.processName)) {
                        exists = true;
                    }
                }
            }
            // A process that has crashed or stopped responding still shows up in the error-state
            // list. It then counts as present, so its channels are not stopped while it sits in
            // that state.
            if (!exists){
                List<ProcessErrorStateInfo> proccessBombStateInfo = activityManager.getProcessesInErrorState();
                if (proccessBombStateInfo != null) {
                    Iterator<ProcessErrorStateInfo> procBombInfoInterator = proccessBombStateInfo.iterator();
                    while(procBombInfoInterator.hasNext()){
                        ProcessErrorStateInfo procInfo = procBombInfoInterator.next();
                        if (this.processName.equals(procInfo.processName)) {
                            exists = true;
                        }
                    }
                }
            }
            
            if (!exists){
                AppLogger.info("AudioEngineService", "Did not find process: " + this.processName + " !!! Stopping AudioEngineService");
                this.service.stopOpenChannels();
                // Leaves the loop at once, without sleeping, so stopOpenChannels runs at most once
                // per checker.
                break;
            }
            try {
                 Thread.sleep(5000l);
            } catch (InterruptedException e) {
                AppLogger.info("AudioEngineService", "startCheckAppRunningThread was interrupted");
            }
        }
    }
    
  
}
