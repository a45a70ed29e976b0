/*
 * Reference-counts the app's wake locks: a partial lock while the program runs and a full screen
 * lock during calls. Each is created on its first acquire and released when its count falls to
 * zero. Acquire methods return true only for the call that actually took the lock. The screen-lock
 * helpers pair the call lock with the keyguard, and resetLocks forces every lock off at once. The
 * proximity lock is not counted: it is created once and is simply held or not.
 */
package com.oblezo.android.infra;

import android.content.Context;
import android.os.PowerManager;
import android.view.Window;

import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

public final class LockManager {

   private static final String LOG_TAG = "LockManager";

   private static int activeCallCount;
   private static PowerManager.WakeLock callLock;
   private static int wakeupTimerCount;
   private static PowerManager.WakeLock wakeupTimerLock;
   private static int programRunningCount;
   private static PowerManager.WakeLock programLock;

   private static PowerManager.WakeLock proximityLock;

   public static Window window = null;
   public static float screenBrightness = 0;

   /**
    * Example: acquire, acquire, release leaves the count at 1 and the lock still held; the first
    * acquire returned true, the second false.
    */
   public static synchronized boolean acquireProgramLock() {
      if (programLock == null) {
         PowerManager powerManager = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
         // A partial wake lock keeps the CPU running while the screen may go off.
         programLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "programRunningLock");
         programLock.acquire();
         programRunningCount = 1;
      } else {
         programRunningCount++;
      }

      AppLogger.debug(LOG_TAG, "acquire program-running (" + programRunningCount + ")");
      return programRunningCount == 1;
   }

   /**
    * Returns true only when this call released the underlying lock; with no lock present it
    * changes nothing and returns false.
    */
   private static synchronized boolean releaseProgramLock() {
      boolean actualRelease = false;

      if (programLock != null) {
         programRunningCount--;
         AppLogger.debug(LOG_TAG, "release program-running-lock (" + programRunningCount + ")");
         // The <= 0 test lets resetLocks, which zeroes the count first, drop the lock in one call:
         // 0 becomes -1, the lock is released and the count is set back to 0.
         if (programRunningCount <= 0) {
            programLock.release();
            programLock = null;
            programRunningCount = 0;
            actualRelease = true;
         }
      }
      return actualRelease;
   }

   public static synchronized boolean releaseWakeupTimerLock() {
      boolean actualRelease = false;

      if (wakeupTimerLock != null) {
         wakeupTimerCount--;
         AppLogger.debug(LOG_TAG, "release wakeup-timer-lock (" + wakeupTimerCount + ")");
         if (wakeupTimerCount <= 0) {
            wakeupTimerLock.release();
            wakeupTimerLock = null;
            wakeupTimerCount = 0;
            actualRelease = true;
         } else {
            actualRelease = true;
         }
      }
      return actualRelease;
   }

   public static synchronized boolean acquireActiveCallLock() {

      if (callLock == null) {
         PowerManager powerManager = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
         // Keeps the screen fully on, turns it on when acquired, and leaves it on briefly after
         // release.
         callLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
               | PowerManager.ON_AFTER_RELEASE, "activeCallLock");
         callLock.acquire();
         activeCallCount = 1;
      } else {
         activeCallCount++;
      }

      AppLogger.debug(LOG_TAG, "acquire active-call-lock (" + activeCallCount + ")");
      return activeCallCount == 1;
   }

   public static synchronized boolean releaseActiveCallLock() {
      boolean actualRelease = false;
      if (callLock != null) {
         activeCallCount--;
         AppLogger.debug(LOG_TAG, "release active-call-lock (" + activeCallCount + ")");
         if (activeCallCount <= 0) {
            callLock.release();
            callLock = null;
            activeCallCount = 0;
            actualRelease = true;
         }
      }

      return actualRelease;
   }

   /**
    * Zeroing the counts first makes each release call drop its lock at once whatever the count
    * was; for example, a program count of 3 becomes 0, then -1, and the lock goes.
    */
   public static synchronized void resetLocks() {
      programRunningCount = 0;
      activeCallCount = 0;
      wakeupTimerCount = 0;

      releaseProgramLock();
      releaseScreenLocks();
      releaseWakeupTimerLock();

      AppContext.releaseWifiLock();
   }

   /**
    * Each call adds one to the call-lock count, so the screen stays locked on until
    * releaseScreenLocks has been called as often.
    */
   public static synchronized void acquireScreenLocks() {
      acquireActiveCallLock();
      GuiUtils.disableKeyguard(AppContext.getContext());
   }

   /**
    * The keyguard is re-enabled on every call, even while the call-lock count is still above zero.
    */
   public static synchronized void releaseScreenLocks() {
      releaseActiveCallLock();
      GuiUtils.enableKeyguard(AppContext.getContext());
   }

   /**
    * Unlike the counted locks this is not synchronized; the lock object is kept and reused after
    * release.
    */
   public static void acquireProximityLock() {
      AppLogger.debug(LOG_TAG, "acquireProximitySensorScreenLock");
      if (proximityLock == null) {
         AppLogger.debug(LOG_TAG, "proximityWakeLock == null, create new lock");
         Context context = AppContext.getContext();
         PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
         // This lock type turns the screen off while the proximity sensor reports something close,
         // and lets it back on when that goes away.
         proximityLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
               "SpeakerProximity");
      }

      if (!proximityLock.isHeld()) {
         AppLogger.debug(LOG_TAG, "acquire proximity lock");
         proximityLock.acquire();
      } else {
         AppLogger.debug(LOG_TAG, "do not acquire proximity lock, it is held already");
      }
   }

   public static void releaseProximityLock() {
      AppLogger.debug(LOG_TAG, "releaseProximitySensorScreenLock");
      if (proximityLock != null && proximityLock.isHeld()) {
         AppLogger.debug(LOG_TAG, "release proximity lock");
         proximityLock.release();
      }
   }
}
