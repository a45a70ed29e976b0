/*
 * Runnable that hands one received SIP message and its transport info to the transport manager's
 * listener, so delivery runs on an executor thread.
 */
package com.oblezo.transport;

import com.oblezo.sip.header.SipMessage;

final class ReceivedMessageTask implements Runnable
{
    SipMessage message;
    TransportInfo transportInfo;

    public ReceivedMessageTask(SipMessage message, TransportInfo transportInfo)
    {
        this.message = message;
        this.transportInfo = transportInfo;
    }

    public final void run()
    {
        TransportManager.listener.onMessage(message, transportInfo);
    }
}
