/*
 * When the SIP operation completes, checks the session's request (fetched with getRequest(true))
 * for a supported video codec. Only if one is found does it tell CallbackRegistry to make video
 * visible.
 */
package com.oblezo.android.engine;

import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.sip.ResultHandler;
import com.oblezo.sip.SipSession;

final class RegistrationListener implements ResultHandler
{
    @Override
    public final void onComplete(SipSession sipsession)
    {
        if (PhoneCommands.hasSupportedVideoCodec(sipsession.getRequest(true)))
            CallbackRegistry.notifyVisibility(true);
    }
}
