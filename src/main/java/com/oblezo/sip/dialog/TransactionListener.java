/*
 * Callback receiving a server transaction, a response that was sent, and a final response.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipResponse;
import com.oblezo.transaction.ServerTransaction;

public interface TransactionListener 
{
	public void onServerTransaction(ServerTransaction transaction);
	
	public void onTransactionDone(SipResponse finalResponse);

	public void onTransactionSent(SipResponse response);

}
