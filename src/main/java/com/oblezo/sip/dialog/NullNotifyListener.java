/*
 * Server transaction callbacks that ignore every request and transport error, for use where a
 * callback object is required but no handling is wanted.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipMessage;
import com.oblezo.transaction.ServerTransaction;
import com.oblezo.transaction.ServerTransactionCallbacks;

final class NullNotifyListener
    implements ServerTransactionCallbacks
{

    @Override
    public final void onRequest(ServerTransaction serverTransaction, SipMessage sipMessage)
    {
    }

    @Override
    public final void onTransportError(ServerTransaction serverTransaction, Throwable throwable) {}
}
