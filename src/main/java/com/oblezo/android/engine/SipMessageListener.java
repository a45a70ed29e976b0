/*
 * Receives SIP MESSAGE requests for an account and forwards them to RemoteClientManager. A message
 * is skipped when its SIP_MESSAGE_ID header matches the last ID saved in preferences.
 */
package com.oblezo.android.engine;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.remotesip.RemoteClientManager;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.Account;
import com.oblezo.sip.SipAccountListener;
import com.oblezo.sip.header.Header;
import com.oblezo.sip.header.SipMessage;

final class SipMessageListener implements SipAccountListener
{
    @Override
    public final void onIncomingRequest(Account account, SipMessage sipmessage)
    {
        AppLogger.debug("PhoneCommands", "incomingMessage account: " + account + " sipmessage: " + sipmessage);
        try
        {
            // The previous ID must be read before the new one is saved below; otherwise the
            // comparison would always find a match.
            String sipmessageidOld = Prefs.getString(PrefKey.LAST_SIP_MESSAGE_CALLID);
            Header sipmessageid = sipmessage.getHeader("SIP_MESSAGE_ID");
            // A message without a SIP_MESSAGE_ID header is neither recorded nor handled. Only the
            // last ID is remembered. Example: IDs A, A, B hand over A and B, while A, B, A hand
            // over all three.
            if (sipmessageid != null)
            {
                Prefs.setString(PrefKey.LAST_SIP_MESSAGE_CALLID, sipmessageid.getValueString());

                // Skip a message that was already handled
                if (sipmessageidOld == null || !sipmessageidOld.equals(sipmessageid.getValueString()))
                {
                    RemoteClientManager.handleSipMessage(sipmessage);
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception is printed and not rethrown, so the listener keeps receiving later
            // messages.
            ex.printStackTrace();
        }

    }


}
