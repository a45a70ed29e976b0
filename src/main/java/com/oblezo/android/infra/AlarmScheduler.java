/*
 * Keeps periodic TimerJobs in a queue ordered by trigger time and drives that queue through
 * AlarmReceiver's one system alarm; one-shot jobs go to an ordinary scheduled thread pool instead.
 * schedule adds a periodic job and calls updateAlarm, which arms the alarm for the queue head.
 * When the alarm fires, runDueTasks removes cancelled and due heads, hands the due ones to a
 * cached pool, then re-arms for what remains. All state is static and shared. Queue access and
 * alarm updates lock on the singleton, and clearQueue empties everything when the alarm is
 * cancelled.
 */
package com.oblezo.android.infra;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.oblezo.log.AppLogger;
import com.oblezo.log.GeneralUtils;
import com.oblezo.sip.session.TimerJob;

public final class AlarmScheduler implements ScheduledExecutorService {

	static String TAG = "scheduler";
	private static AlarmScheduler instance;
	static int POOL_SIZE = 3;

	/**
	 * The comparator orders the queue earliest trigger time first, so peek always sees the next
	 * task due; the capacity of 50 only sizes the heap initially.
	 */
	static Comparator queueOrder = new EntryTimeComparator();
	private static PriorityQueue queue = new PriorityQueue(50, queueOrder);
	/**
	 * The task the system alarm is armed for; null means none is armed, which makes updateAlarm
	 * arm one for the current head.
	 */
	private static ScheduledTask currentAlarm = null;

	/**
	 * Counter handed to each new queued task, incremented inside the locked block in schedule.
	 */
	private static long sequence = 0;
	/**
	 * Due wake-up tasks run here, so runDueTasks returns without waiting for them to finish.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Runs one-shot TimerJobs with ordinary in-process delays and no system alarm.
	 */
	private static ScheduledExecutorService timerPool = Executors.newScheduledThreadPool(POOL_SIZE);

	private AlarmScheduler() {

	}

	/**
	 * Creates the instance lazily; all fields are static, so the state is shared regardless.
	 */
	public static AlarmScheduler getInstance() {
		if (instance == null) {
			instance = new AlarmScheduler();
		}
		return instance;
	}

	/**
	 * Re-arms only when no alarm is armed or the head is earlier than the armed task, so a later
	 * task never pushes back an earlier alarm. Example: with the alarm armed for a task at t=5000,
	 * a new head at t=3000 re-arms for 3000. An overdue head, say delta -30, is armed at 1 ms.
	 */
	private synchronized void updateAlarm() {

		ScheduledTask st = (ScheduledTask)queue.peek();
		if (st != null) {
			
			if (currentAlarm == null) {
				long delta = (st.triggerTime - System.currentTimeMillis());
				AppLogger.error(TAG,"set alarm " + st);
				AlarmReceiver.setAlarm( delta <=0 ? 1: delta);
				currentAlarm = st;
			}
			
			if (st.triggerTime < currentAlarm.triggerTime) {
				long delta = (st.triggerTime - System.currentTimeMillis());
				AppLogger.error(TAG,"set alarm " + st);
				AlarmReceiver.setAlarm( delta );
				currentAlarm = st;
			}

		}
	}

	/**
	 * Removes the task that was peeked at the head, not whatever is at the head by now; a task
	 * that is already gone is left alone.
	 */
	private synchronized void removeHead(ScheduledTask head) {
		queue.remove(head);
	}

	@Override
	public final boolean awaitTermination(long timeout, TimeUnit unit) {
		throw new RuntimeException("not implemented");
	}

	@Override
	public final void execute(Runnable command) {
	}

	@Override
	public final List invokeAll(Collection tasks) {
		return null;
	}

	@Override
	public final List invokeAll(Collection tasks, long timeout, TimeUnit unit) {
		return null;
	}

	@Override
	public final Object invokeAny(Collection tasks) {
		return null;
	}

	@Override
	public final Object invokeAny(Collection tasks, long timeout, TimeUnit unit) {
		return null;
	}

	@Override
	public final boolean isShutdown() {
		return false;
	}

	@Override
	public final boolean isTerminated() {
		return false;
	}

	/**
	 * Drops every queued task and forgets the armed alarm but does not cancel the system alarm;
	 * AlarmReceiver.cancelAlarm does that before calling this.
	 */
	public final synchronized void clearQueue() {
		queue.clear();
		currentAlarm = null;
	}

	public final void runDueTasks() {
		AppLogger.debug(TAG,"Executing alarm");
		// Forgetting the fired alarm makes the closing updateAlarm arm a new one for whatever is
		// left at the head.
		currentAlarm = null;
		
		while (true) {
			ScheduledTask peekObj;
			synchronized (this) {
				peekObj = (ScheduledTask)queue.peek();
			}

			AppLogger.debug(TAG,"peek future from queue head=" + peekObj);
			if (peekObj == null) {
				AppLogger.debug(TAG,"exec: queue is empty");
				break;
			}

			if (peekObj.isCancelled()) {
				AppLogger.debug(TAG,"future cancelled: " + peekObj);
				removeHead(peekObj);
				continue;
			} else if (peekObj.triggerTime - System.currentTimeMillis() > 100) {
				break;
			} else {
				// this task is due
				removeHead(peekObj);
			}
			AppLogger.debug(TAG,"wakeup execute " + peekObj + " " + peekObj.task.getClass().getSimpleName());
			// Runs on the cached pool; the loop keeps draining the queue without waiting.
			executor.execute(peekObj.task);
		}

		updateAlarm();
	}

	@Override
	public final ScheduledFuture schedule(Runnable runnable, long delay, TimeUnit timeUnit) {

		ScheduledFuture fu;

		// Only milliseconds are accepted because the delay is added directly to
		// System.currentTimeMillis().
		if (timeUnit != TimeUnit.MILLISECONDS) {
			throw new RuntimeException("implemented only TimeUnit.MILLISECONDS");
		}

		/*
		 * Assumption: all queued tasks are instances of TimerJob, so we can
		 * distinguish tasks that go through the wakeup alarm queue from tasks
		 * that run on the plain timer pool
		 */
		TimerJob timerJob = (TimerJob)runnable;

		// Periodic jobs go on the alarm-driven queue, which can wake the device; other jobs run on
		// timerPool.
		if (timerJob.isPeriodic()) {
			synchronized (this) {

				// wakeup task: queued and triggered through the alarm
				ScheduledTask st = new ScheduledTask(System.currentTimeMillis() + delay, ++sequence, runnable);
				fu = st;
				// Adding and re-arming inside one lock keeps runDueTasks and other schedulers from
				// seeing the new head before the alarm accounts for it.
				queue.add(fu);
				AppLogger.debug(TAG,"wakeup schedule delay=" + GeneralUtils.formatDuration(delay) + " " + fu + " " + st.task.getClass().getSimpleName());
				updateAlarm();
			}
		} else {
			// normal task: run on the timer pool
			AppLogger.debug(TAG,"normal schedule delay=" + GeneralUtils.formatDuration(delay) + " " + runnable.getClass().getSimpleName());
            TimedRunnable tr = new TimedRunnable(this, timerJob);
			// The pool's own future is returned, so cancelling it cancels the pool task. Queued
			// jobs instead return their ScheduledTask, whose cancelled state runDueTasks checks.
			fu = timerPool.schedule(tr ,delay, timeUnit);
		}

		return fu;
	}

	@Override
	public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit unit) {
		throw new RuntimeException("not implemented");
	}

	@Override
	public final ScheduledFuture scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
		throw new RuntimeException("not implemented");
	}

	@Override
	public final ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
		throw new RuntimeException("not implemented");
	}

	@Override
	public final void shutdown() {
	}

	@Override
	public final List shutdownNow() {
		return null;
	}

	@Override
	public final Future submit(Runnable task) {
		return null;
	}

	@Override
	public final Future submit(Runnable task, Object result) {
		return null;
	}

	@Override
	public final Future submit(Callable task) {
		return null;
	}

}
