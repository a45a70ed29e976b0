/*
 * Each time the SIP operation it is registered for completes, signals DialogState.OPEN through
 * CallbackRegistry.notifyPacket, without inspecting the session.
 */
package com.oblezo.android.engine;

import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.sip.ResultHandler;
import com.oblezo.sip.SipSession;
import com.oblezo.sip.dialog.DialogState;

final class OpenStateListener implements ResultHandler
{
    @Override
    public final void onComplete(SipSession sipsession)
    {
        CallbackRegistry.notifyPacket(DialogState.OPEN);
    }
}
