/*
 * Static holder for the application Context and an enabled flag, both set through configure and
 * read by the alarm, lock and ringtone code. getContext returns null until configure has run.
 */
package com.oblezo.android.infra;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;

import com.oblezo.log.AppLogger;

public final class AppContext {

   private static final String LOG_TAG = "MVAdapter";

   private static boolean enabled;
   private static WifiManager.WifiLock wifiLock;
   private static Context context;

   public static Context getContext() {
      return context;
   }

   public static void configure(Context context, boolean enabled) {
      AppContext.context = context;
      AppContext.enabled = enabled;
   }

   public static boolean isEnabled() {
      return enabled;
   }
   /**
    * Releases and forgets the WiFi lock only while it is held, so repeated calls do nothing.
    */
   public static synchronized void releaseWifiLock() {
      if (wifiLock != null && wifiLock.isHeld()) {
         AppLogger.debug(LOG_TAG, "release Wifi lock");
         wifiLock.release();
         wifiLock = null;
      }
   }

   public static Resources resources;
}
