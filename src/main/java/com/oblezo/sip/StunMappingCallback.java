/*
 * Receives the outcome of a STUN binding request and stores the mapped address in slot 0 of the
 * caller's one-element array. It stores null when the response has no mapped address or the
 * request timed out. The start time only feeds the elapsed milliseconds shown in the log lines.
 */
package com.oblezo.sip;

import com.oblezo.log.AppLogger;
import com.oblezo.stun.attribute.StunMessage;
import com.oblezo.stun.client.StunListener;

import java.net.InetSocketAddress;

final class StunMappingCallback
    implements StunListener
{
    final long                 startTimeMillis;
    /**
     * Shared with the caller, which reads slot 0 after the STUN client returns; the array is the
     * only channel between the two.
     */
    final InetSocketAddress[]  resultHolder;

    StunMappingCallback(long startTimeMillis, InetSocketAddress[] resultHolder)
    {
        this.startTimeMillis = startTimeMillis;
        this.resultHolder    = resultHolder;
    }

    @Override
    public final void onResponse (final StunMessage message,
                                  final Object obj)
    {
        final long    elapsed = System.currentTimeMillis() - startTimeMillis;
        final InetSocketAddress    addr = message.getMappedAddress();
        if(addr  == null)
        {
            AppLogger.error("MVRegClnt", "STUN server - doesn't return SIP mapped address, " +
                            "elapsed " + elapsed + " ms");
            resultHolder[0] = null;
        }
        else
        {
            AppLogger.debug("MVRegClnt", "STUN server - SIP mapped address=" + addr + ", " +
                            "elapsed " + elapsed + " ms");
            resultHolder[0] = addr;
        }
    }

    @Override
    public final void onTimeout(final Object obj)
    {
        AppLogger.error("MVRegClnt", "STUN server - SIP mapping response timeout, " +
                        "elapsed " + (System.currentTimeMillis() - startTimeMillis) + " ms");
        resultHolder[0] = null;
    }

}
