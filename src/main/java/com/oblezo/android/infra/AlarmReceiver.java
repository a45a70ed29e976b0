/*
 * Connects AlarmScheduler to the system alarm service. setAlarm arms a single wake-up alarm a
 * number of milliseconds ahead, and cancelAlarm disarms it and empties the scheduler's queue.
 * onReceive handles the alarm when it fires. All three build the same broadcast PendingIntent with
 * request code 0, so a new alarm replaces the previous one and cancel matches it. A fired alarm
 * goes either to AlarmService or straight to AlarmScheduler.runDueTasks, chosen by
 * AppContext.isEnabled().
 */
package com.oblezo.android.infra;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.oblezo.android.infra.intentservice.AlarmService;
import com.oblezo.log.AppLogger;

public class AlarmReceiver extends BroadcastReceiver {

   private static final String LOG_TAG = "MVAlarm";

   public static void cancelAlarm() {
      AppLogger.debug( LOG_TAG,"Alarm canceled");
      Context context = AppContext.getContext();
      Intent intent = new Intent(context, AlarmReceiver.class);
      PendingIntent sender = PendingIntent.getBroadcast( context, 0, intent, 0);
      AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      am.cancel(sender);
      AlarmScheduler sch = AlarmScheduler.getInstance();
      // Clearing the queue also forgets the armed task, so the next schedule call arms a fresh
      // alarm.
      sch.clearQueue();
   }

   /**
    * The time is a delay in milliseconds from now. It is turned into wall-clock time for
    * RTC_WAKEUP, which wakes the device when the alarm is due.
    */
   static protected void setAlarm( long time) {
      AppLogger.debug(LOG_TAG,"Alarm set");
      Context context = AppContext.getContext();
      Intent intent = new Intent(context, AlarmReceiver.class);
      PendingIntent sender = PendingIntent.getBroadcast( context, 0, intent, 0);
      AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      // From KitKat on, plain set may be deferred and batched by the system, so setExact keeps
      // timer jobs on time.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         // can use exact API
         am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, sender);
      } else {
         am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, sender);
      }
   }


   @Override
   public void onReceive(Context context, Intent intent) {
      AppLogger.debug( LOG_TAG,"Alarm event received");

      // Exceptions are logged, not rethrown, so a failing task start does not crash the receiver.
      try {
         if (AppContext.isEnabled()) {
            AppLogger.debug(LOG_TAG,"Using intent service for handling alarm");
            context.startService(new Intent(context, AlarmService.class));
         } else {
            AppLogger.debug(LOG_TAG,"Using scheduler for handling alarm");
            AlarmScheduler scheduler = AlarmScheduler.getInstance();
            scheduler.runDueTasks();
         }
      } catch (Exception e) {
         AppLogger.errorWithThrowable(LOG_TAG, "exception in alarm", e);
      }
   }

}
