/*
 * Runs a queued incoming request against its SIP dialog on a separate thread. Once the request is
 * handled it clears the dialog's reinviteQueued flag. Any throwable is logged instead of being
 * thrown.
 */
package com.oblezo.sip.dialog;

import com.oblezo.log.AppLogger;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.transport.TransportInfo;

final class DelayedInviteThread extends Thread
{
	SipDialog dialog;
    SipMessage message;
    TransportInfo transaction;

    public DelayedInviteThread(SipDialog d, SipMessage req, TransportInfo t)
    {
    	super("IncomingMessageThread");
        dialog = d;
        message = req;
        transaction = t;
    }

    @Override
    public final void run()
    {
        try
        {
            // A TERMINATED dialog drops the message and leaves reinviteQueued unchanged.
            if(dialog.state != DialogState.TERMINATED)
            {
            	dialog.handleMessage(message, transaction);
            	dialog.reinviteQueued = false;
            }
        }
        catch(Throwable throwable)
        {
            AppLogger.errorWithThrowable("Dialog", "cannot insert delayed INVITE", throwable);
        }
    }
}
