/*
 * Mutable holder for one push call's details: a timestamp, the call and caller ids, the local and
 * remote tags, the SIP host and port, and the transport type. These fields match the values
 * CmpnsMessageHandler.startPushCall writes to Prefs. No setter validates or converts its input,
 * and unset fields stay null, with the timestamp at 0.
 */
package com.oblezo.android.pico.c2dm;

public final class PushInfo 
{
	private long timestamp;
	
	private String callId;
	
	private String callerId;
	
	private String localTag;
	
	private String remoteTag;
	
	private String sipHost;
	
	/**
	 * The port is held as a string, like the MvpnsSipPort attribute it matches, so callers must
	 * parse it themselves.
	 */
	private String sipPort;
	
	private String transportType;
			
	public String getCallId() 
	{
		return callId;
	}
	
	public void setTimestamp(long timestamp) 
	{
		this.timestamp = timestamp;
	}	
	
	public void setCallId(String callId) 
	{
		this.callId = callId;
	}
	
	public String getCallerId() 
	{
		return callerId;
	}

	public void setCallerId(String callerId) 
	{
		this.callerId = callerId;
	}

	public String getLocalTag() 
	{
		return localTag;
	}

	public void setLocalTag(String localTag) 
	{
		this.localTag = localTag;
	}

	public String getRemoteTag() 
	{
		return remoteTag;
	}

	public void setRemoteTag(String remoteTag) 
	{
		this.remoteTag = remoteTag;
	}

	public String getSipHost() 
	{
		return sipHost;
	}

	public void setSipHost(String sipHost) 
	{
		this.sipHost = sipHost;
	}

	public String getSipPort() 
	{
		return sipPort;
	}

	public void setSipPort(String sipPort) 
	{
		this.sipPort = sipPort;
	}

	public String getTransportType() 
	{
		return transportType;
	}

	public void setTransportType(String transportType) 
	{
		this.transportType = transportType;
	}

	public long getTimestamp()
	{
		return this.timestamp;
	}
}
