package com.oblezo.sip.session;

import com.oblezo.log.AppLogger;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Base class for scheduler friendly jobs.
 */
public abstract class TimerJob implements Runnable {

	/** Delay in milliseconds before next periodic execution. */
	protected long pendingDelay;
	
	/** Job is canceled, when delay is too big. */
	protected boolean cancelOnLag;

	/** Job is periodic, no once-time. */
	protected boolean periodic;

	/** Scheduler's future. */
	protected transient ScheduledFuture future;

	protected TimerJob(boolean cancelOnLag, boolean periodic) {
		this.cancelOnLag = cancelOnLag;
		this.periodic = periodic;
	}

	/**
	 * Base execute method.
	 * 
	 * @return Delay before call again (ms). If zero returned - job is not
	 *         scheduled again.
	 */
	public abstract long execute();

	public final boolean isPeriodic() {
		return periodic;
	}

	/**
	 * Get actual delay in milliseconds.
	 * 
	 * @return Less than zero - due date was expired.
	 */
	public final long getDelay() {
		// Zero when the job was never scheduled; negative once the due time has passed.
		return future == null ? 0 : future
				.getDelay(TimeUnit.MILLISECONDS);
	}

	/**
	 * Return true, if not scheduled in scheduler or canceled.
	 */
	public final boolean isCancelled() {
		return future == null ? true : future.isCancelled();
	}

	/**
	 * Direct runnable execute() method.
	 */
	public void run() {
		// Exceptions are caught so one failing job cannot stop the scheduler thread.
		try {
			// If stack have big delay due to system load, this job due date will
			// be expired. Delay less than zero (elapsed time) - it is what we
			// need.
			long delay = getDelay();

			// Just do nothing if canceled or too old due date.

			if (cancelOnLag && JobTimer.maxDelay != 0
					&& delay < -JobTimer.maxDelay) {
				// A negative delay means lateness; with maxDelay 1000 a job 1500 ms late is
				// dropped, and a maxDelay of 0 turns the check off.
				AppLogger.error( "Timer", "Timer task canceled, because big delay (" + delay + " ms)");
			}
			else if (isCancelled()) {
				// Empty
			}
			else {
				// Do execute and check for call next
				delay = execute();
				// A nonzero return reschedules the job with that many milliseconds; zero ends it.
				if (delay == 0)
					pendingDelay = 0;
				else
					JobTimer.scheduleJob(this, delay);
			}
		}
		catch (Throwable thr) {
			// Catch all
			AppLogger.errorWithThrowable( "Timer", getClass().getName()
					+ " error ", thr);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		String name = this.getClass().getName();
		String shortName = name.substring(name.lastIndexOf('.') + 1);
		sb.append("job=").append(shortName);

		sb.append(" delay=").append(getDelay());

		return sb.toString();
	}

}
