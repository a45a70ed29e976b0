/*
 * Handles client-transaction events for INFO requests sent inside a session's dialog. The session
 * is read back from the transaction's attachment. A 401 or 407 answer makes the dialog rebuild the
 * request with credentials and resend it. Any other response, timeouts and transport errors are
 * only logged.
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

final class InfoTransactionListener implements TransactionListener {
    /**
     * Returns true for any request without looking at it.
     */
    @Override
    public final boolean onRequest(SipRequest request, TransportInfo transport) {
        return true;
    }

    @Override
    public final void onResponse(ClientTransaction tc, SipResponse response, TransportInfo transport) {
        // The attachment must be the SipSession the INFO was sent for; any other type fails this
        // cast with ClassCastException.
        SipSession session = (SipSession) tc.getAttachment();
        AppLogger.debug("CTcbckInfo", "INFO response " + response.describe(true) + session);
        int code = response.getStatusCode();
        if (code == 401 || code == 407) {
            try {
                SipDialog dlg = session.dialog;
                // The dialog builds the authenticated copy from the original request and the
                // challenge response; null means it could not, and the INFO is given up after a
                // warning.
                SipRequest fixRequest = dlg.findRequestTransaction(tc.getRequest(), response);
                if (fixRequest == null) {
                    AppLogger.warning("CTcbckInfo", "Can't rebuild INFO with authentication");
                } else {
                    // The resend passes on this transaction's callback and the same session, so
                    // the new transaction carries the same attachment as this one.
                    dlg.sendRequestTo(fixRequest, tc.getCallback(), session);
                }
            } catch (UaException e) {
                AppLogger.errorWithThrowable("CTcbckInfo", "Error during rebuilding INFO with authentication", e);
            }
        }
    }

    @Override
    public final void onTimeout(ClientTransaction tc) {
        AppLogger.error("CTcbckInfo", "INFO proceeding timeout " + ((SipSession) tc.getAttachment()));
    }

    @Override
    public final void onResponseTimeout(ClientTransaction tc) {
        AppLogger.error("CTcbckInfo", "INFO response timeout " + ((SipSession) tc.getAttachment()));
    }

    @Override
    public final void onTransportError(ClientTransaction tc, Throwable error) {
        AppLogger.error("CTcbckInfo", "INFO transport error " + ((SipSession) tc.getAttachment()));
    }
}
