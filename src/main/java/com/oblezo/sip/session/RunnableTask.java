/*
 * Adapts a plain Runnable to TimerJob so the timer can run it, with lag cancellation chosen by the
 * caller.
 */
package com.oblezo.sip.session;

/**
 * Delegate to inner Runnable for TimerJob methods.
 */
public final class RunnableTask extends TimerJob {

	private final Runnable runnable;

	public RunnableTask(Runnable runnable, boolean cancelOnLag)
	{
		super(cancelOnLag, true);
		this.runnable = runnable;
	}

	/**
	 * Invoke inner Runnable.
	 */
	public final long execute()
	{
		runnable.run();
		// Zero tells TimerJob.run not to reschedule, so the task runs once.
		return 0;
	}
	
	public final String toString() {
		return runnable == null
			? "null Runnable"
			: super.toString() + " runnable=" + runnable.getClass().getSimpleName();
	}
}
