/*
 * A TransactionListener that only logs what happens and takes no other action. Responses are
 * logged at debug level and response or proceeding timeouts at info level, each only when that
 * level is enabled. Transport errors are always logged at error level, and onRequest returns true
 * for every request without reading it.
 */
package com.oblezo.transaction;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transport.TransportInfo;

final class ClientCancelCallbacks implements TransactionListener {
    ClientCancelCallbacks() {}

    @Override
    public final void onResponse(ClientTransaction transaction, SipResponse response, TransportInfo transportInfo) {
        // Checking the level first avoids building the message string when debug output is off.
        if (AppLogger.isLoggable(Log.DEBUG)) {
            AppLogger.debug("Transaction", "CancelClientTransactionCallbacks: " + transaction + " " + response);
        }
    }

    @Override
    public final void onResponseTimeout(ClientTransaction transaction) {
        if (AppLogger.isLoggable(Log.INFO)) {
            AppLogger.info("Transaction", "CancelClientTransactionCallbacks: response timeout" + transaction);
        }
    }

    @Override
    public final void onTimeout(ClientTransaction transaction) {
        if (AppLogger.isLoggable(Log.INFO)) {
            AppLogger.info("Transaction", "CancelClientTransactionCallbacks: proceeding timeout" + transaction);
        }
    }

    @Override
    public final void onTransportError(ClientTransaction transaction, 
                                       Throwable throwable) {
        AppLogger.error("Transaction", "CancelClientTransactionCallbacks: transport error: " + throwable + " " + transaction);
    }

    @Override
    public final boolean onRequest(SipRequest request, 
                                   TransportInfo transportInfo) {
        // Returns true for any request, without looking at it or at the transport information.
        return true;
    }
}
