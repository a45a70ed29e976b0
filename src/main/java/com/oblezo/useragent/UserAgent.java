/*
 * Static entry point of the user agent: start creates a RequestDispatcher from SipSettings and
 * registers it with TransportManager as the listener for incoming messages. The first start also
 * sets the timer thread count and initializes transactions and dialogs, while a later start only
 * shuts transport down before doing the same. registerTransactionServer adds a handler to the
 * current dispatcher and rebuilds its Allow header, so it needs start first.
 */
package com.oblezo.useragent;

import com.oblezo.sip.dialog.DialogManager;
import com.oblezo.sip.header.Route;
import com.oblezo.sip.session.JobTimer;
import com.oblezo.sip.session.SipSettings;
import com.oblezo.transaction.TransactionManager;
import com.oblezo.transport.TransportManager;

public final class UserAgent {

    /**
     * dispatcher of the incoming messages
     */
    private static RequestDispatcher dispatcher;

    private static Route stack;

    /**
     * Forgets the current stack.
     */
    public static void reset() {
        stack = null;
    }

    public static void registerTransactionServer(String method,
                                                 TransactionHandler transactionHandler) throws UaException {
        if (dispatcher == null) {
            throw new IllegalStateException("Call init() before");
        }
        dispatcher.addTransactionServer(method, transactionHandler);
        dispatcher.updateAllowHeader();
    }

    public static boolean isStarted() {
        return stack != null;
    }

    public static Route getStack() {
        return stack;
    }

    public static void start() throws UaException {
        if (TransportManager.isInitialized()) {
            TransportManager.shutdown();
        } else {
            JobTimer.setThreadCount(SipSettings.getTimerThreadCount());
            TransactionManager.init();
            DialogManager.initialize();
        }
        // Handlers added earlier through registerTransactionServer are not carried into the new
        // dispatcher.
        dispatcher = new RequestDispatcher();
        TransportManager.init(dispatcher);
    }
}
