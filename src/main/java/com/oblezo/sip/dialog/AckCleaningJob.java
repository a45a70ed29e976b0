package com.oblezo.sip.dialog;

import com.oblezo.log.AppLogger;
import com.oblezo.sip.session.TimerJob;

/**
 * Drops one ACK per run and reschedules itself using searchNextWait.
 */
final class AckCleaningJob extends TimerJob 
{
	ResendAckQueue queue;
	
	public AckCleaningJob(ResendAckQueue queue) 
	{
		super(false, false);
		this.queue = queue;
	}

	/** Drops the oldest ACK and returns the time to wait for the next one, zero when the queue is empty */
	public final long execute() 
	{
		// Locks on the queue object, the same monitor its synchronized methods use.
		synchronized(queue) {
			AppLogger.debug("ResendAck", "cleaningJob: clear last ACK");
			queue.removeLast();
			long waitTime = queue.searchNextWait();
			if (waitTime == 0) {
				AppLogger.debug("ResendAck", "cleaningJob: stop, because queue is empty");
				// Clearing the reference lets the next addAck schedule a new job.
				queue.cleaningJob = null;
				return 0;
			}
			AppLogger.debug("ResendAck", "cleaningJob: wait time=" + waitTime);
			return waitTime;
		}
	}
}
