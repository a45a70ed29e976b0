/*
 * Callback interface through which a SIP session reports that its dialog has started, changed,
 * ended or failed.
 */
package com.oblezo.sip;

import java.util.Map;

public interface DialogListener {
    void onDialogStart(SipSession session);

    void onDialogUpdate(SipSession session, String eventType, String state, Map parameters);

    void onDialogEnd(SipSession session);

    void onDialogFailed(SipSession session);
}
