/*
 * Keeps live transactions in two static HashMaps keyed by TransactionKey. Transactions whose
 * isReliable returns true go to clientTransactions, all others to serverTransactions, and every
 * access in this class locks the map it touches. The maps are null until init runs, so init must
 * come first, and it may run only once. Incoming messages are matched through find, responses by a
 * client key and requests by a server key, while add and remove maintain the maps and each
 * transaction's registered flag. cancel handles a CANCEL request by creating its own server
 * transaction, answering it and notifying the INVITE transaction it targets.
 */
package com.oblezo.transaction;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.WarningHeader;
import com.oblezo.sip.session.SipMessageFactory;
import com.oblezo.sip.session.SipSettings;
import com.oblezo.transport.TransportInfo;
import com.oblezo.useragent.UaException;

import java.util.Collection;
import java.util.HashMap;

public final class TransactionManager {

    /**
     * Raw public maps; every read in this class casts the value to AbstractTransaction.
     */
    public static HashMap clientTransactions = null;
    public static HashMap serverTransactions = null;

    public static void init() {
        // A non-null client map marks an earlier init, so a second call throws before any setting
        // changes.
        if (clientTransactions != null) {
            throw new IllegalStateException("TransactionManager is already initialized");
        }

        clientTransactions = new HashMap();
        serverTransactions = new HashMap();

        // set props for transaction
        ServerInviteTransaction.setTimerHMillis(SipSettings.getUdpBufferSize());
        ServerTransaction.setDefaultTimerMillis(SipSettings.getTcpBufferSize());
        ServerTransaction.setDefaultTimeoutMillis(SipSettings.getRegistrationExpiry());

        ServerInviteTransaction.setTimerDMillis(SipSettings.getConnectTimeout());
        ServerInviteTransaction.setT1Millis(SipSettings.getRetryInterval());
        ServerInviteTransaction.setT2Millis(SipSettings.getAckTimeout());

        ClientTransaction.setDefaultMaxBufferSize(SipSettings.getTlsBufferSize());
        ClientTransaction.setTimerH(SipSettings.getSessionTimeout());
        ClientInviteTransaction.setTransactionTimeout(SipSettings.getIdleTimeout());
        ClientTransaction.setTimerD(SipSettings.getKeepAliveInterval());

        ClientInviteTransaction.setMaxMessageSize(SipSettings.getMaxMessageSize());
        ClientTransaction.setT1(SipSettings.getMinRetryDelay());
        ClientTransaction.setT2(SipSettings.getMaxRetryDelay());

        AbstractTransaction.setDefaultTimeout(SipSettings.getDnsTtl());
        AbstractTransaction.setLogging(SipSettings.isDebugEnabled());

        if (AppLogger.isLoggable(Log.DEBUG)) {
            AppLogger.debug("TrnMgr", "SIT: default ack timeout=" + ServerInviteTransaction.getTimerHMillis());
            AppLogger.debug("TrnMgr", "ST:  default live after completed=" + ServerTransaction.getDefaultTimerMillis());
            AppLogger.debug("TrnMgr", "ST:  default live without send answer=" + ServerTransaction.getDefaultTimeoutMillis());
            AppLogger.debug("TrnMgr", "SIT: default live after confirmed=" + ServerInviteTransaction.getTimerDMillis());
            AppLogger.debug("TrnMgr", "SIT: default 1st retransmission=" + ServerInviteTransaction.getT1Millis());
            AppLogger.debug("TrnMgr", "SIT: default max retransmission=" + ServerInviteTransaction.getT2Millis());
            AppLogger.debug("TrnMgr", "CT:  default response timeout=" + ClientTransaction.getDefaultMaxBufferSize());
            AppLogger.debug("TrnMgr", "CT:  default response timeout after trying=" + ClientTransaction.getTimerH());
            AppLogger.debug("TrnMgr", "CIT: default response timeout after ringing=" + ClientInviteTransaction.getTransactionTimeout());
            AppLogger.debug("TrnMgr", "CT:  default live after completed=" + ClientTransaction.getTimerD());
            AppLogger.debug("TrnMgr", "CIT: default invite live after completed=" + ClientInviteTransaction.getMaxMessageSize());
            AppLogger.debug("TrnMgr", "CT:  default 1st retransmission=" + ClientTransaction.getT1());
            AppLogger.debug("TrnMgr", "CT:  default max retransmission=" + ClientTransaction.getT2());
            AppLogger.debug("TrnMgr", "UseAlwaysContentLength=" + AbstractTransaction.isLogging());
        }
    }

    // Constructs ServerTransactions for cancel method
    public static void cancel(SipRequest req, TransportInfo connection) throws UaException {
        // The CANCEL gets its own server transaction. If one with the same key is already
        // registered, for example when the CANCEL arrives again, add returns that one instead.
        ServerTransaction tran = new ServerTransaction(req, connection, null);
        AbstractTransaction cancelTrn = TransactionManager.add(tran);

        if (cancelTrn != null) {
            // A repeated CANCEL goes to the existing transaction's onMessage; the new one stays
            // unregistered and no response is built here.
            cancelTrn.onMessage(req, connection);
        } else {
            if (AppLogger.isLoggable(Log.DEBUG)) {
                AppLogger.debug("tid", "created new CANCEL transaction " + tran);
            }
            // The CANCEL key is turned into the key of the INVITE it targets, and that key is
            // looked up in the server table.
            ServerTransactionId stiCancel = (ServerTransactionId) tran.key;
            TransactionKey cancelingSti = stiCancel.asInvite();

            ServerInviteTransaction stiCanceling;
            synchronized (serverTransactions) {
                stiCanceling = (ServerInviteTransaction) serverTransactions.get(cancelingSti);
            }

            // With no matching INVITE transaction, the CANCEL is answered with 481 through its own
            // new transaction and nothing else changes.
            if (stiCanceling == null) {
                SipResponse answer = SipMessageFactory.createResponseWithTag(req, 481, "Transaction Does Not Exist", null);
                tran.doSendResponse(answer);
                if (AppLogger.isLoggable(Log.DEBUG)) {
                    AppLogger.debug("tid", "canceling transaction not found, cancelingSti=" + cancelingSti);
                    AppLogger.debug("tid", "cancel Sti=" + stiCancel);
                }
            } else {
                // Relies on the declaration order of TransactionState: COMPLETED, CONFIRMED and
                // TERMINATED all count as completed.
                boolean completed = (stiCanceling.state.ordinal() >= TransactionState.COMPLETED.ordinal());

                SipResponse lastResponse = stiCanceling.lastResponse;
                String to_tag = null;
                // The to-tag of the INVITE's last response, when there is one, is reused in the
                // 200 to the CANCEL; with no response yet it stays null.
                if (lastResponse != null) {
                    to_tag = lastResponse.getToHeader().getParam("tag");
                }
                SipResponse answer = SipMessageFactory.createResponseWithTag(req, 200, "OK", to_tag);

                // The 399 warning names the final status already sent; a last response of 486
                // gives the text "Response 486 already sent".
                if (completed && lastResponse != null) {
                    answer.addWarning(new WarningHeader(399, "Canceling transaction", "Response " + lastResponse.getStatusCode() + " already sent"));
                }

                // The 200 is sent whether or not the INVITE transaction has completed.
                tran.doSendResponse(answer);

                if (AppLogger.isLoggable(Log.DEBUG)) {
                    AppLogger.debug("tid", "canceling transaction found " + cancelingSti +
                                    (completed ? " completed" : " call incomingCancel"));
                }

                // Only an INVITE transaction that has not completed records the CANCEL and its
                // connection. It is also told through InviteTransactionCallbacks.onCancel when
                // callbacks are set.
                if (!completed) {
                    if (stiCanceling.state.ordinal() < TransactionState.COMPLETED.ordinal()) {
                        stiCanceling.connection = connection;
                        stiCanceling.cancelRequest = req;
                    }
                    if (stiCanceling.callbacks != null) {
                        ((InviteTransactionCallbacks) stiCanceling.callbacks).onCancel(stiCanceling, req);
                    }
                }
            }
        }

    }

    // registers the transaction unless one with the same key exists; returns the existing one
    public static AbstractTransaction add(AbstractTransaction added) {
        // Look-up and insert happen under one lock, so of two transactions with equal keys only
        // the first is stored.
        TransactionKey key = added.key;

        AbstractTransaction existing;
        // The table is chosen by isReliable; remove and findTransaction choose the same way, so
        // they look where add put the transaction.
        if (added.isReliable()) {
            synchronized (clientTransactions) {
                existing = (AbstractTransaction) clientTransactions.get(key);
                if (existing == null) {
                    clientTransactions.put(key, added);
                    added.registered = true;
                }
            }
        } else {
            synchronized (serverTransactions) {
                existing = (AbstractTransaction) serverTransactions.get(key);
                if (existing == null) {
                    serverTransactions.put(key, added);
                    added.registered = true;
                }
            }
        }

        // Null means added is now registered. Otherwise added was not stored, its registered flag
        // is untouched, and the caller gets the earlier transaction.
        return existing;
    }

    /**
     * Находим ответившую следующим образом
     */
    public static AbstractTransaction find(SipMessage msg) throws UaException {
        AbstractTransaction tran;
        // Responses are matched in the client table, requests in the server table.
        if (msg.isResponse()) {

            TransactionKey cti = ClientTransactionId.fromRequest(msg);

            synchronized (clientTransactions) {
                tran = (AbstractTransaction) clientTransactions.get(cti);
            }
        } else {

            SipRequest sr = (SipRequest) msg;

            ServerTransactionId sti = ServerTransactionId.fromRequest(sr);

            synchronized (serverTransactions) {
                tran = (AbstractTransaction) serverTransactions.get(sti);

                // ACK in old format: retry the lookup without the to-tag
                if (tran == null && sr.getMethod().equals("ACK") && sti.isOldFormat() && sti.hasToTag()) {
                    AppLogger.debug("tid", "for ACK and old format: drop to-tag");
                    sti.disableToTagMatch();
                    tran = (AbstractTransaction) serverTransactions.get(sti);
                }
            }

            AppLogger.debug("tid", tran != null ? "Transaction is found" : "Transaction is not found");
        }
        return tran;
    }

    public static void remove(AbstractTransaction removed) {
        // Unregistered transactions are skipped, so a second remove neither touches the maps nor
        // terminates again.
        if (removed.registered) {
            TransactionKey key = removed.key;
            if (removed.isReliable()) {
                synchronized (clientTransactions) {
                    clientTransactions.remove(key);
                    removed.registered = false;
                }
            } else {
                synchronized (serverTransactions) {
                    serverTransactions.remove(key);
                    removed.registered = false;
                }
            }

            // Runs after the lock is released and cancels all of the transaction's jobs.
            removed.terminate();

            if (cleaner != null) {
            }
        }
    }

    /**
     * Client table first, then server table; each entry is printed through toString, which gives
     * the verbose describe output.
     */
    public static String dump() {
        StringBuilder sb = new StringBuilder();
        sb.append(dumpClient());
        sb.append(dumpServer());
        return sb.toString();
    }

    private static String dumpClient() {
        StringBuffer sb = new StringBuffer();
        sb.append("~~~~~~~~~~~~~~~~~~~~ clientTransactionsTable ~~~~~~~~~~~~~~~~~~~~~~~\n");
        // The lock is held while iterating, so other methods of this class cannot change the map
        // during the listing.
        synchronized (clientTransactions) {
            Collection<AbstractTransaction> col = clientTransactions.values();
            for (AbstractTransaction tran : col) {
                sb.append(tran).append('\n');
            }
        }
        sb.append("~~~~~~~~~~~~~~~~~~~~ end of clientTransactionsTable ~~~~~~~~~~~~~~~~~~~~~~~\n\n");
        return sb.toString();
    }

    private static String dumpServer() {
        StringBuffer sb = new StringBuffer();
        sb.append("~~~~~~~~~~~~~~~~~~~~ serverTransactionsTable ~~~~~~~~~~~~~~~~~~~~~~~\n");
        synchronized (serverTransactions) {
            Collection<AbstractTransaction> col = serverTransactions.values();
            for (AbstractTransaction tran : col) {
                sb.append(tran).append('\n');
            }
        }
        sb.append("~~~~~~~~~~~~~~~~~~~~ end of serverTransactionsTable ~~~~~~~~~~~~~~~~~~~~~~~\n");
        return sb.toString();
    }

    private static TransactionTag cleaner;

    /** The registered transaction with the key of this one (a request sent again), or null. */
    public static AbstractTransaction findTransaction(AbstractTransaction transaction) {
        // Same table choice as add; the result is the argument itself when it is the registered
        // one.
        HashMap table = transaction.isReliable() ? clientTransactions : serverTransactions;
        synchronized (table) {
            return (AbstractTransaction) table.get(transaction.key);
        }
    }

    /**
     * Same as add: returns the existing transaction with this key, or null after registering this
     * one.
     */
    public static AbstractTransaction register(AbstractTransaction transaction) {
        return add(transaction);
    }
}
