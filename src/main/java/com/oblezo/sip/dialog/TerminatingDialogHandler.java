/*
 * Listens on a client transaction and runs the cleanup of the dialog's referServerCallbacks when
 * the transaction fails. Timeouts, transport errors and final responses of 300 or above all lead
 * to that cleanup through terminateTransaction. Provisional and 2xx responses leave it alone.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.session.ReferUtil;
import com.oblezo.transaction.ClientTransaction;
import com.oblezo.transaction.TransactionListener;
import com.oblezo.transport.TransportInfo;

final class TerminatingDialogHandler
    implements TransactionListener
{
	SipDialog dialog;
    public TerminatingDialogHandler(SipDialog dialog) {
    	this.dialog = dialog;
	}
    
    private void terminateTransaction(ClientTransaction transaction)
    {
        ReferUtil.getReferId(transaction.getRequest());
        dialog.referServerCallbacks.onCleanup();
    }

    @Override
    public final void onTimeout(ClientTransaction transaction)
    {
        terminateTransaction(transaction);
    }

    @Override
    public final void onResponse(ClientTransaction transaction, SipResponse sipMessage, TransportInfo transportInfo)
    {
        // Example: a 486 response triggers cleanup, while a 180 or a 200 does not.
        if(sipMessage.getStatusCode() >= 300)
            terminateTransaction(transaction);
    }

    @Override
    public final boolean onRequest(SipRequest request, TransportInfo transportInfo)
    {
        // Returning true lets the request be sent with no check.
        return true;
    }

    @Override
    public final void onResponseTimeout(ClientTransaction transaction)
    {
        terminateTransaction(transaction);
    }

    @Override
    public final void onTransportError(ClientTransaction transaction, Throwable throwable)
    {
        (new StringBuilder("transport error ")).append(throwable);
        terminateTransaction(transaction);
    }


}
