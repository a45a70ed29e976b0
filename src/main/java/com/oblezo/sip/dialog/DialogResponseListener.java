/*
 * Notified of a server transaction and, separately, of completion.
 */
package com.oblezo.sip.dialog;

import com.oblezo.transaction.ServerTransaction;

public interface DialogResponseListener 
{
public void onTransaction(ServerTransaction transaction);
public void onComplete();
}
