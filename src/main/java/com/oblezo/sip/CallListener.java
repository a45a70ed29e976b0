/*
 * Callback interface through which the SIP layer reports account changes and responses, call
 * requests and responses, dialog state moves, media changes, replacement, updates and termination,
 * and through which it asks for a call's priority.
 */
package com.oblezo.sip;

import com.oblezo.sip.dialog.DialogState;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipResponse;

public interface CallListener {
   void onAccountChanged(Account account);

   /**
    * Receives the new and the old account state, a reason code and the response that caused the
    * change.
    */
   void onAccountResponse(Account account, int newState, int oldState, int reason, SipResponse response);

   void onCallRequest(SipSession session, int code, SipMessage message);

   void onCallResponse(SipSession session, int code, SipResponse response);

   void onCallReplaced(SipSession oldSession, SipSession newSession);

   void onCallStateChanged(SipSession session, DialogState oldState, DialogState newState);

   void onCallMediaChanged(SipSession session, boolean flag);

   void onCallTerminated(SipSession session);

   void onCallUpdated(SipSession session, boolean flag);

   int getCallPriority(SipSession session);

   void onCallAdded(SipSession session);

   /** A re-INVITE of this side (hold, resume) failed; the call stays as it was. */
   void onCallUpdateFailed(SipSession session);
}
