/*
 * Timer job that, when run, starts a DelayedInviteThread for the stored dialog, message and
 * address, so processing happens on that thread and not the timer's; execute returns zero.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.session.TimerJob;
import com.oblezo.transport.TransportInfo;

public final class RequestProcessingTask extends TimerJob 
{
	SipMessage request;
	TransportInfo address;
	SipDialog dialog;

	public RequestProcessingTask(SipDialog dialog, SipMessage request, TransportInfo addr) 
	{
		super(false, false);
		this.dialog = dialog;
		this.request = request;
		this.address = addr;
	}
	
	/** Hands the message over to a new thread. */
	public final long execute() 
	{
		new DelayedInviteThread(dialog, request, address).start();
		return 0; 
	}
}
