/*
 * Handles the client transaction of an UPDATE sent in a dialog and feeds its outcome back to the
 * dialog. A 2xx updates the session timer and ends through SipDialog.finishUpdate. A 401 or 407
 * rebuilds the UPDATE with credentials under a new local CSeq. Other failures and timeouts report
 * a DialogError through openCallbacks. When SipDialog.clearUpdateTransaction is set, each outcome
 * that neither retries nor is dropped early clears updateTransaction.
 */
package com.oblezo.sip.dialog;

import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transaction.ClientTransaction;
import com.oblezo.transaction.TransactionListener;
import com.oblezo.transport.TransportInfo;

final class UpdateHandler
    implements TransactionListener
{


	public UpdateHandler(SipDialog sipDialog) {
		dialog = sipDialog;	
	}

	SipDialog dialog;
    @Override
    public final void onTimeout(ClientTransaction transaction)
    {
    	AppLogger.warning("Dialog", (new StringBuilder()).append(dialog.describe()).append("UPDATE proceeding timeout").toString());
        dialog.openCallbacks.onDialogError(DialogError.PROCEEDING_TIMEOUT);
        if(SipDialog.clearUpdateTransaction)
            dialog.updateTransaction = null;
    }
    @Override
	public final void onResponse(ClientTransaction transaction, SipResponse sipMessage, TransportInfo transportInfo)
	 {
        AppLogger.debug("Dialog", (new StringBuilder()).append(dialog.describe()).append("UPDATE response: ").append(sipMessage.describe(true)).toString());
        // A provisional response leaves updateTransaction set, since the transaction is still
        // running.
        if(sipMessage.isProvisional())
            return;
        long cseq;
        int j = sipMessage.getStatusCode();
        try
        {
            // Without a CSeq the response cannot be matched to a session refresh, so it is dropped
            // after logging and updateTransaction is not cleared.
            cseq = sipMessage.getCSeq().getSequenceNumber();
        }
        catch(UaException uaexception)
        {
            AppLogger.errorWithThrowable("Dialog", "Can't get cseq from reinvite response", uaexception);
            return;
        }
        if(j < 200)
        {
            if(!dialog.closeCalled)
                dialog.openCallbacks.onResponseReceived(dialog, sipMessage);
        }
        else
	        if(j >= 200 && j < 300)
	        {
	            if(dialog.sessionTimerOn)
	            	dialog.handleSessionTimerClientOk(sipMessage);
	            // A 2xx to our own session refresh is kept from openCallbacks. Example: with
	            // sessionRefreshCSeq 7 and refresher true, CSeq 7 is held back and CSeq 8 is
	            // passed on.
	            if(dialog.sessionRefreshCSeq != cseq || !dialog.sessionTimerRefresher)
	                dialog.openCallbacks.onResponseReceived(dialog, sipMessage);
	            SipDialog.finishUpdate(dialog, sipMessage);
	        }
	        else
		        if((j == 401 || j == 407) && dialog.subscribeCallbacks != null)
		        {
		            try
		            {
		                SipRequest updateRequest = transaction.getRequest();
		                SipRequest newUpdate = dialog.transactionRegistry.rebuildWithAuth(updateRequest, 0L, sipMessage, dialog.subscribeCallbacks);
		                if(newUpdate != null)
		                {
		                	// sessionRefreshCSeq follows the new CSeq so the retry's 2xx is still
		                	// seen as the refresh. Example: refresh CSeq 7 with localCSeq 7 makes
		                	// both 8.
		                	dialog.localCSeq++;
		                    if(dialog.sessionRefreshCSeq == cseq && dialog.sessionTimerRefresher)
		                    	dialog.sessionRefreshCSeq = dialog.localCSeq;
		                    // The retry goes to the same target with dialog.updateListener, and
		                    // returning here keeps updateTransaction pointing at it.
		                    dialog.updateTransaction = ClientTransaction.create(newUpdate, transaction.getTarget(), dialog.updateListener, true, dialog);
		                    return;
		                }
		            }
		            catch(UaException e)
		            {
		                AppLogger.errorWithThrowable("Dialog", "Can't rebuild UPDATE with authentication", e);
		            }
		            // Reached when the rebuild returns null or throws.
		            dialog.openCallbacks.onDialogError(DialogError.AUTHORIZATION);
		        }
		        else
		        {
		        	// Any other final status, including a 401 or 407 with no subscribeCallbacks,
		        	// is reported as RECEIVE_NON_OK.
		        	dialog.openCallbacks.onDialogError(DialogError.RECEIVE_NON_OK);
		        }
        if(SipDialog.clearUpdateTransaction)
        	dialog.updateTransaction = null;
	    }
    @Override
	public final boolean onRequest(SipRequest sipMessage, TransportInfo transportInfo) {
        AppLogger.warning("Dialog", (new StringBuilder()).append(dialog.describe()).append("UPDATE preSend").toString());
        // Here the dialog's filter decides whether the UPDATE goes out.
        return dialog.dialogFilter.shouldHandle(dialog, sipMessage, transportInfo);
    }

    @Override
	public final void onResponseTimeout(ClientTransaction transaction)
    {
        AppLogger.warning("Dialog", (new StringBuilder()).append(dialog.describe()).append("UPDATE response timeout").toString());
        dialog.openCallbacks.onDialogError(DialogError.RESPONSE_TIMEOUT);
        if(SipDialog.clearUpdateTransaction)
        	dialog.updateTransaction = null;
    }

	@Override
	public final void onTransportError(ClientTransaction clienttransaction, Throwable throwable) {
		AppLogger.error("Dialog", (new StringBuilder()).append(dialog.describe()).append("UPDATE transport error").toString());
        dialog.openCallbacks.onDialogError(DialogError.TRANSPORT_ERROR);
        if(SipDialog.clearUpdateTransaction)
            dialog.updateTransaction = null;
	}
}
