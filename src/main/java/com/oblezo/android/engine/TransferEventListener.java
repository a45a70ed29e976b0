/*
 * Handles the dialog events of a call transfer requested by a SIP REFER. onDialogUpdate places a
 * call to the refer target and links it to the referring session through
 * sipEngine.setTransferSessions; if any step throws, it sends a 480 NOTIFY instead. onDialogStart
 * hangs up the referring call. onDialogEnd sets its retry state to ACTIVE, and onDialogFailed sets
 * it to FAILED and takes the call off hold. Each of these three then calls
 * CallbackRegistry.notifyTransferStatus.
 */
package com.oblezo.android.engine;

import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.TransferStatus;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.Account;
import com.oblezo.sip.DialogListener;
import com.oblezo.sip.SipSession;
import com.oblezo.sip.dialog.SipDialog;

import java.util.Map;

final class TransferEventListener implements DialogListener
{
    @Override
    public final void onDialogStart(SipSession opensession)
    {
        AppLogger.debug("PhoneCommands", "transfer success");
        // The referring call is ended as soon as the new dialog starts.
        PhoneCommands.hangupCall(PhoneCommands.getDialogId(opensession));
        String ringingId = PhoneCommands.getDialogId(opensession);
        int status = TransferStatus.SUCCESS;
        CallbackRegistry.notifyTransferStatus();
    }

    @Override
    public final void onDialogUpdate(SipSession opensession, String to, String viaAddress, Map map)
    {
        AppLogger.debug("PhoneCommands", "transfer incoming");
        
        // A session that is not active is put on hold, keyed by its From header value, before the
        // new call is placed.
        if (!opensession.isActive())
        {
            AppLogger.debug("PhoneCommands", "session is active - set on hold ");
            String dialogId = opensession.getDialog().getFromHeader().getValue();
            
            PhoneCommands.holdSession(true, dialogId, null);
        }
        

        Account account;
        account = opensession.getAccount();
        boolean hasVideo;

        // Lowercasing first lets replaceFirst strip the scheme whatever its case. Example:
        // sip:Bob@host?Replaces=x becomes bob@host. The cut is at the last ?, and a target without
        // ? keeps its full tail.
        String number = to.toLowerCase();
        number = number.replaceFirst("sip:", "");

        int qIdx = number.lastIndexOf("?");
        if (qIdx != -1)
        {
            // Removes ?value at the end of the referto string
            number = number.substring(0, qIdx);
        }
        
        try
        {
            // Video is requested only when the extended preference is exactly TriState.TRUE.
            hasVideo = Prefs.getEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN) == TriState.TRUE;
            
            // The call is placed to normalizeNumber of the raw to value. The stripped number
            // serves only as the stored target and the session attachment.
            SipSession targetSession = PhoneCommands.sipEngine.makeCall(account, PhoneCommands.normalizeNumber(to), viaAddress, null, map, hasVideo);

            SipDialog sipDialog = targetSession.getDialog();
            String dialogId = null;
            // The From header value is the preferred key. The INVITE Call-ID is used when the
            // dialog or its From header is missing.
            if ( null != sipDialog && null != sipDialog.getFromHeader())
            {
                dialogId = sipDialog.getFromHeader().getValue();
            }
            
            // Fall back to the call-id of the invite
            if ( dialogId == null)
            {
                dialogId = targetSession.getInviteRequest().getCallIdValue();
            }

            String otherparty = number;


            CallSessionState lstate = new CallSessionState(dialogId);
            
            lstate.setOriginalUri(to);
            lstate.setTargetNumber(otherparty);

            lstate.setRetryCount(RetryState.ACTIVE);

            // The new session carries its own state under SESSION_KEY, starting at
            // RetryState.ACTIVE with the original and stripped targets.
            targetSession.putProperty("SESSION_KEY",lstate);
            
            //Attach to session
            targetSession.setAttachment(otherparty);
            
            sipEngineReplace(opensession, targetSession);
            
            targetSession.touch();
            // Returning here keeps the 480 NOTIFY below from being sent when the new call is set
            // up.
            return;
            
        }
        catch (Throwable t)
        {
            
        }

        // Reached only when a step above threw. 480 is the SIP Temporarily Unavailable status,
        // sent back to the transferor in a NOTIFY.
        opensession.sendReferNotify(480, null);

    }

    /**
     * Passes the referring session first and the new call second to sipEngine.setTransferSessions.
     */
    private static void sipEngineReplace(SipSession oldSession, SipSession newSession)
    {
        PhoneCommands.sipEngine.setTransferSessions(oldSession, newSession);
    }

    @Override
    public final void onDialogEnd(SipSession opensession)
    {
        AppLogger.debug("PhoneCommands", "transfer progress");

        // Progress is recorded by setting the referring session's retry state to
        // RetryState.ACTIVE.
        PhoneCommands.getSessionState(opensession).setRetryCount(RetryState.ACTIVE);

        String dialogId = PhoneCommands.getDialogId(opensession);
        int c = TransferStatus.PROGRESS;
        CallbackRegistry.notifyTransferStatus();
    }

    @Override
    public final void onDialogFailed(SipSession opensession)
    {
        String dialogId;
        AppLogger.debug("PhoneCommands", "transfer faild");
        // Resume the held call
        PhoneCommands.getSessionState(opensession).setRetryCount(RetryState.FAILED);
        // The hold is released under the same dialog ID that PhoneCommands.getDialogId gives for
        // this session.
        PhoneCommands.holdSession(false, PhoneCommands.getDialogId(opensession), null);

        dialogId = PhoneCommands.getDialogId(opensession);
        int c = TransferStatus.FAILED;


        CallbackRegistry.notifyTransferStatus();

    }

}
