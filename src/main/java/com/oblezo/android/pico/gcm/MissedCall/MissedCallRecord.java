/*
 * Serializable copy of one missed call. SyncMissedCallsTask puts these in an ArrayList that
 * travels as an Intent extra to MissedCallsIntentService.
 */
package com.oblezo.android.pico.gcm.MissedCall;

import java.io.Serializable;

public final class MissedCallRecord implements Serializable {

	private String caller;
	private String callerName;
	private long gmtTime;
	private String callId;
	private String replaces;
	
	/**
	 * Leaves every field null or 0. Note that callerName has no getter.
	 */
	public MissedCallRecord(){
		
	}
	
	public MissedCallRecord(String caller,
			String callerName, long gmtTime, String callId, String replaces) {
		this.caller = caller;
		this.callerName = callerName;
		this.gmtTime = gmtTime;
		this.callId = callId;
		this.replaces = replaces;
	}

	public String getCaller() {
		return caller;
	}

	public long getGmtTime() {
		return gmtTime;
	}

	public String getCallId() {
		return callId;
	}

	public String getReplaces() {
		return replaces;
	}
	
	
}
