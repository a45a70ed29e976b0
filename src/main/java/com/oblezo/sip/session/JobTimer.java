/*
 * Schedules TimerJob instances on a shared ScheduledExecutorService and cancels them, all through
 * static state. setThreadCount must run before scheduleJob, because timerPool starts null. If
 * setScheduler was called earlier, setThreadCount reuses that executor and only checks the thread
 * count. Each scheduled job stores its ScheduledFuture and an absolute deadline, which cancelJob
 * later reads and clears.
 */
package com.oblezo.sip.session;

import android.util.Log;
import com.oblezo.log.AppLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Timer for delayed jobs.
 */
public final class JobTimer
{
   static long maxDelay = 60 * 1000L;
   static ScheduledExecutorService scheduler;

   static ScheduledExecutorService timerPool = null;

   public static void resetMaxDelay()
   {
      final long maxDelay = 0L;
      if (maxDelay < 0) throw new IllegalArgumentException("max delay cannot be negative");
      JobTimer.maxDelay = maxDelay;
   }

   public static void setThreadCount(int max)
   {
      // Accepts 1 to 1000 threads; 0 or 1001 throw before any pool is chosen.
      if ((max <= 0) || (max > 1000))
         throw new IllegalArgumentException("Wrong value of argument: timer queue threads number=" + max);
      if (scheduler == null)
         timerPool = Executors.newScheduledThreadPool(max);
      else
         timerPool = scheduler;
   }

   public static void cancelJob(TimerJob job)
   {
      if (job == null)
      {
         AppLogger.debug("Timer", "timer job is null");
         return;
      }
      // Zero marks the job as having no pending deadline; while scheduled it holds an absolute
      // time in ms.
      job.pendingDelay = 0;

      ScheduledFuture future = job.future;
      if (future == null)
      {
         AppLogger.debug("Timer", "scheduledFuture is null");
         return;
      }
      // Passing false lets a run that has already started finish; only a run that has not begun is
      // prevented.
      future.cancel(false);
   }

   public static void scheduleJob(TimerJob job, long delay)
   {
      // Stored as a wall-clock deadline, e.g. now 10000 and delay 250 give 10250.
      job.pendingDelay = System.currentTimeMillis() + delay;
      job.future = timerPool.schedule(job, delay, TimeUnit.MILLISECONDS);
      if (AppLogger.isLoggable(Log.DEBUG))
         AppLogger.debug("Timer", "Timer insert:" + job + ", wait:" + delay);
   }

   public static void setScheduler(ScheduledExecutorService scheduler)
   {
      JobTimer.scheduler = scheduler;
   }
}
