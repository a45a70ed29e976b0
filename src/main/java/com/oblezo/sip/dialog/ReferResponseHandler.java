/*
 * Follows the client transaction of a REFER sent in a dialog and reports its outcome to the
 * dialog's clientReferCallbacks. A 2xx is reported as sent. Timeouts, transport errors and other
 * final failures are reported as done, with a null response when none arrived. A 401 or 407
 * triggers a retry with credentials as a new client dialog, and is reported as done only if that
 * retry cannot be started.
 */
package com.oblezo.sip.dialog;

import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.session.ReferUtil;
import com.oblezo.transaction.ClientTransaction;
import com.oblezo.transaction.TransactionListener;
import com.oblezo.transport.TransportInfo;

final class ReferResponseHandler
    implements TransactionListener
{
    public ReferResponseHandler(SipDialog sipDialog)
    {
    	dialog = sipDialog;
    }

    @Override
    public final void onTimeout(ClientTransaction clientTransaction)
    {
        ReferUtil.getReferIdFromTransaction(clientTransaction);
        dialog.clientReferCallbacks.onTransactionDone(((com.oblezo.sip.header.SipResponse) (null)));
    }

    @Override
    public final void onResponse(ClientTransaction transaction, SipResponse sipMessage, TransportInfo transportInfo)
    {
    
        int i = sipMessage.getStatusCode();
        // Provisional responses below 200 are ignored because only a final response settles the
        // REFER.
        if(i >= 200)
        {
            ReferUtil.getReferIdFromTransaction(transaction);
            if(i >= 200 && i < 300)
                dialog.clientReferCallbacks.onTransactionSent(sipMessage);
            else
            if(i >= 300)
            {
                boolean flag = false;
                // Example: a 407 with subscribeCallbacks set leads to a rebuild, while a 403, or a
                // 401 with no subscribeCallbacks, goes straight to onTransactionDone.
                if((i == 401 || i == 407) && dialog.subscribeCallbacks != null)
                    try
                    {
                        SipRequest referRequest = transaction.getRequest();
                        // If this returns null or throws, no retry starts and the challenge
                        // response itself becomes the reported result.
                        SipRequest newRefer = dialog.transactionRegistry.rebuildWithAuth(referRequest, 0L, sipMessage, dialog.subscribeCallbacks);
                        if(newRefer != null)
                        {
                            // The retry reuses the dialog's referListener, and the callbacks are
                            // not told about the challenge while the retry runs.
                            dialog.createClientDialog(newRefer, dialog.referListener, null);
                            flag = true;
                        }
                    }
                    catch(UaException uaexception)
                    {
                        AppLogger.errorWithThrowable("Dialog", "Can't start client Refer transaction with Authorization", uaexception);
                        flag = false;
                    }
                if(!flag)
                    dialog.clientReferCallbacks.onTransactionDone(sipMessage);
            }
        }
    }

    @Override
    public final boolean onRequest(SipRequest request, TransportInfo transportInfo)
    {
        return true;
    }

    @Override
    public final void onResponseTimeout(ClientTransaction clientTransaction)
    {
        ReferUtil.getReferIdFromTransaction(clientTransaction);
        dialog.clientReferCallbacks.onTransactionDone(((com.oblezo.sip.header.SipResponse) (null)));
    }

    @Override
    public final void onTransportError(ClientTransaction clientTransaction, Throwable error)
    {
        // A transport error is reported exactly like a response timeout, with a null response.
        onResponseTimeout(clientTransaction);
    }


	SipDialog dialog;
}
