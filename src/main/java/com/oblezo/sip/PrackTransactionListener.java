/*
 * Handles client-transaction events for PRACK requests sent inside a session's dialog. The session
 * comes from the transaction's attachment. On a 401 or 407, the dialog rebuilds the PRACK with
 * credentials and sends it again. Other responses, timeouts and transport errors are only logged.
 */
package com.oblezo.sip;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.dialog.SipDialog;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transaction.ClientTransaction;
import com.oblezo.transaction.TransactionListener;
import com.oblezo.transport.TransportInfo;
import com.oblezo.log.AppLogger;

final class PrackTransactionListener implements TransactionListener {
    /**
     * Accepts any request unconditionally by returning true.
     */
    @Override
    public final boolean onRequest(SipRequest request, TransportInfo transport) {
        return true;
    }

    @Override
    public final void onResponse(ClientTransaction tc, SipResponse response, TransportInfo transport) {
        // The attachment has to be the SipSession that sent the PRACK; a different type throws
        // ClassCastException here.
        SipSession session = (SipSession) tc.getAttachment();
        AppLogger.debug("CTcbckPrack", "PRACK response " + response.describe(true) + session);
        int code = response.getStatusCode();
        if (code == 401 || code == 407) {
            try {
                SipDialog dlg = session.dialog;
                // The dialog derives an authenticated request from the challenged one and the
                // response; a null result means no retry is possible, so the PRACK is abandoned
                // with a warning.
                SipRequest fixRequest = dlg.findRequestTransaction(tc.getRequest(), response);
                if (fixRequest == null) {
                    AppLogger.warning("CTcbckPrack", "Can't rebuild PRACK with authentication");
                } else {
                    // Reuses this transaction's callback and session, so the retry's events carry
                    // the same attachment.
                    dlg.sendRequestTo(fixRequest, tc.getCallback(), session);
                }
            } catch (UaException e) {
                AppLogger.errorWithThrowable("CTcbckPrack", "Error during rebuilding PRACK with authentication", e);
            }
        }
    }

    @Override
    public final void onTimeout(ClientTransaction tc) {
        AppLogger.error("CTcbckPrack", "PRACK proceeding timeout " + ((SipSession) tc.getAttachment()));
    }

    @Override
    public final void onResponseTimeout(ClientTransaction tc) {
        AppLogger.error("CTcbckPrack", "PRACK response timeout " + ((SipSession) tc.getAttachment()));
    }

    @Override
    public final void onTransportError(ClientTransaction tc, Throwable error) {
        AppLogger.error("CTcbckPrack", "PRACK transport error " + ((SipSession) tc.getAttachment()));
    }
}
