/*
 * Holds sent ACK entries newest first, each expiring 8000 ms after it was added or last prolonged,
 * and keeps one AckCleaningJob scheduled while any entry remains. addAck puts an entry at the
 * front and starts the job if none is pending; the job drops the tail and uses searchNextWait to
 * delay until the next oldest entry expires. resendAck finds an entry by CSeq through findAck,
 * which may refresh and move it, then sends its stored request again to the stored address. This
 * object's monitor guards the list and the job field.
 */
package com.oblezo.sip.dialog;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.session.JobTimer;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps sent ACK requests for a while, so that they can be resent
 * by their CSeq number until they expire.
 */
public final class ResendAckQueue 
{
	/** cleaning job, which removes expired ACK-s, by default all ACK-s expired in 8 seconds */
	transient AckCleaningJob cleaningJob;
	
	/** the newest ACK is first, the oldest is last */
	private final List queue;
	
	public ResendAckQueue() 
	{
		queue = new ArrayList();
	}
	
	/** should be called synchronized */
	final void removeLast() 
	{
		// The tail is the oldest entry; an empty list is left unchanged.
		int size = queue.size();
		if (size > 0) {
			queue.remove(size-1);
		}
	}
	
	/** should be called synchronized */
	final long searchNextWait() 
	{
		AckEntry lastAck;
		// Drops expired entries from the tail until the oldest one left is still live, then
		// returns its remaining milliseconds; for example, an expiry 3000 ms ahead returns 3000,
		// and an empty list returns 0.
		while(true) {
			int size = queue.size(); 
			lastAck = size > 0 ? (AckEntry)queue.get(size-1) : null;
			if (lastAck == null) {
				if (AppLogger.isLoggable(Log.DEBUG)) {
					AppLogger.debug("ResendAck", "searchNextToWait: queue is empty");
				}
				return 0;
			}
			long waitTime = lastAck.expiry - System.currentTimeMillis();
			if (waitTime > 0) {
				if (AppLogger.isLoggable(Log.DEBUG)) {
					AppLogger.debug("ResendAck", "searchNextToWait: wait ACK, cseq=" + lastAck.cseq + 
									" time=" + waitTime);
				}
				return waitTime;
			}
			if (AppLogger.isLoggable(Log.DEBUG)) {
				AppLogger.debug("ResendAck", "searchNextToWait: drop expired ACK, cseq=" + lastAck.cseq);
			}
			queue.remove(size-1); 
		}
	}
	
	/**
	 * Search for the ack by cseq and prolong its expiry, unless it was
	 * prolonged too often already.
	 */
	private synchronized AckEntry findAck(long cseq) 
	{
		AckEntry entry;
		int size = queue.size();
		AckEntry lastAck = null;
		for (int i = 0; i < size; i++) {
			entry = (AckEntry) queue.get(i);
			// The first match, scanning from the newest entry, is returned even when it can no
			// longer be prolonged.
			if (entry.cseq == cseq) {
				lastAck = (AckEntry) queue.get(i);
				lastAck.prolongCount++;
				// The count rises on every lookup, so only the first five lookups renew the
				// expiry.
				if (lastAck.prolongCount > 5) {
					if (AppLogger.isLoggable(Log.DEBUG)) {
						AppLogger.debug("ResendAck", "ACK, cseq=" + lastAck.cseq + " cannot be prolonged");
					}
				} else {
					lastAck.expiry = System.currentTimeMillis() + 8000L;
					int newSize = queue.size();
					if (newSize > 1 && i != 0) {
						if (AppLogger.isLoggable(Log.DEBUG)) {
							AppLogger.debug("ResendAck", "set ACK, in the first place from " + i + " , cseq=" + lastAck.cseq);
						}
						queue.remove(i);
						queue.add(0, lastAck);
					}
					// newSize equals size here, so this asks whether the match was the tail the
					// job waits on; for example, in {7 5 3} finding 3 gives {3 7 5}, and the job
					// is rescheduled for 5.
					if (i == (newSize-1)) {
						// last is found - the job cleaner should be recreated
						if (AppLogger.isLoggable(Log.DEBUG)) {
							AppLogger.debug("ResendAck", "cancel cleaning job, for ACK, cseq=" + lastAck.cseq);
						}
						JobTimer.cancelJob(cleaningJob);
						long waitTime = searchNextWait();
						if (waitTime == 0) {
							AppLogger.debug("ResendAck", "no create cleaning job, because queue is empty");
							cleaningJob = null;
						} else {
							AppLogger.debug("ResendAck", "create new cleaning job");
							cleaningJob = new AckCleaningJob(this);
							JobTimer.scheduleJob(cleaningJob, waitTime);
						}
					}
				}
				if (AppLogger.isLoggable(Log.DEBUG)) {
					AppLogger.debug("ResendAck", "search, ACK found, cseq=" + cseq);
				}
				return lastAck;
			}
		}
		if (AppLogger.isLoggable(Log.DEBUG)) {
			AppLogger.debug("ResendAck", "search, ACK didn't found, cseq=" + cseq);
		}
		return null;
	}
	
	public final synchronized void addAck(SipRequest ack, TransportInfo address) throws UaException 
	{
		// No new job is needed when one is pending, because that job waits on an older entry that
		// expires first.
		long nextExpiry = System.currentTimeMillis() + 8000L;
        long cseq = ack.getCSeq().getSequenceNumber();
		if (AppLogger.isLoggable(Log.DEBUG)) {
			AppLogger.debug("ResendAck", "add ACK, cseq=" + cseq);
		}
		AckEntry entry = new AckEntry(ack, cseq, address, nextExpiry);
		queue.add(0, entry);
		if (cleaningJob == null) {
			if (AppLogger.isLoggable(Log.DEBUG)) {
				AppLogger.debug("ResendAck", "create cleaning job");
			}
			cleaningJob = new AckCleaningJob(this);
			JobTimer.scheduleJob(cleaningJob, 8000L);
		}
	}
	
	public final boolean resendAck(long cseq) throws UaException
	{
		if (AppLogger.isLoggable(Log.DEBUG)) {
			AppLogger.debug("ResendAck", "call of resendAck(), cseq=" + cseq);
		}
		// The lock is held only during findAck; the send runs outside it.
		AckEntry entry = findAck(cseq);
		if (entry == null) {
			return false;
		}
		if (AppLogger.isLoggable(Log.DEBUG)) {
			AppLogger.debug("ResendAck", "result of resendAck(), cseq=" + cseq + " sending ACK address=" + entry.address);
		}
		TransportManager.sendMessage(entry.request, entry.address, 2);
		return true;
	}
	
	/**
	 * Lists CSeq numbers newest first, for example "ResendAckQueue size=2 {7 5}".
	 */
	public final synchronized String toString() 
	{
		int size = queue.size();
		StringBuilder buf = new StringBuilder();
		buf.append("ResendAckQueue size=");
		buf.append(size);
		AckEntry entry;
		for (int i = 0; i < size; i++) {
			buf.append(i == 0 ? " {" : " ");
			entry = (AckEntry)queue.get(i);
			buf.append(entry.cseq);
		}
		if (size > 0) {
			buf.append('}');
		}
		return buf.toString();
	}
}
