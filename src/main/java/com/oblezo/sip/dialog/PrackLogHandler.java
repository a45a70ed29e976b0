/*
 * Transaction listener for a dialog's PRACK requests that only logs what happens. Timeouts are
 * logged as warnings, transport errors as errors and responses at debug level, each prefixed with
 * the dialog's description. It never touches dialog state, so the outcome of a PRACK leaves the
 * dialog as it was.
 */
package com.oblezo.sip.dialog;

import com.oblezo.log.AppLogger;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transaction.ClientTransaction;
import com.oblezo.transaction.TransactionListener;
import com.oblezo.transport.TransportInfo;

final class PrackLogHandler
    implements TransactionListener
{
    public PrackLogHandler(SipDialog sipDialog)
    {
    	dialog = sipDialog;
    }


	SipDialog dialog;

    @Override
    public final void onTimeout(ClientTransaction transaction)
    {
        // A proceeding timeout and a response timeout get different texts, so the log tells them
        // apart.
        AppLogger.warning("Dialog", (new StringBuilder()).append(dialog.describe()).append("PRACK proceeding timeout").toString());
    }

    @Override
    public final void onResponse(ClientTransaction transaction, SipResponse sipMessage, TransportInfo transportInfo)
    {
        AppLogger.debug("Dialog", (new StringBuilder()).append(dialog.describe()).append("PRACK response: ").append(sipMessage.describe(true)).toString());
    }

    @Override
    public final boolean onRequest(SipRequest request, TransportInfo transportInfo)
    {
        return true;
    }

    @Override
    public final void onResponseTimeout(ClientTransaction transaction)
    {
        AppLogger.warning("Dialog", (new StringBuilder()).append(dialog.describe()).append("PRACK response timeout").toString());
    }

	@Override
	public final void onTransportError(ClientTransaction clienttransaction, Throwable throwable) {
		 AppLogger.error("Dialog", (new StringBuilder()).append(dialog.describe()).append("PRACK transport error").toString());
	}
}
