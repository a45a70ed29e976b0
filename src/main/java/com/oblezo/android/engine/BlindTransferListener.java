/*
 * Runs a blind transfer once a pending SIP operation completes. It hands the call found by callId
 * to the stored target, but only if the completing session is still active.
 */
package com.oblezo.android.engine;

import com.oblezo.log.AppLogger;
import com.oblezo.sip.ResultHandler;
import com.oblezo.sip.SipSession;
import com.oblezo.useragent.UaException;

final class BlindTransferListener implements ResultHandler
{
    final String callId;
    final String target;

    BlindTransferListener(String callId, String target)
    {
        super();
        this.callId = callId;
        this.target = target;
    }

    @Override
    public final void onComplete(SipSession sipsession)
    {
        if (sipsession.isActive())
        {
            try
            {
                // The call is looked up by callId at completion time. A UaException is only logged
                // and is not reported further.
                PhoneCommands.sipEngine.transferCall(PhoneCommands.findSession(callId), target);
            }
            catch (UaException e)
            {
                AppLogger.debugWithThrowable("PhoneCommands", "blindTransfer error", e);
            }

        }
    }
}
