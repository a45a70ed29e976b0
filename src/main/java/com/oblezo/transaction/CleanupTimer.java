/*
 * A one-shot timer job that ends its transaction when it fires: execute sets the transaction to
 * TERMINATED with no action, removes it from TransactionManager, and returns 0.
 */
package com.oblezo.transaction;

import com.oblezo.sip.session.TimerJob;

/** When this timer fires, the transaction is terminated and removed
    from the TransactionManager. */
public final class CleanupTimer extends TimerJob {
    AbstractTransaction transaction;

    public CleanupTimer(AbstractTransaction transaction) {
        super(false, false);
        this.transaction = transaction;
    }

    @Override
    public final long execute() {
        transaction.setState(TransactionState.TERMINATED, null);
        TransactionManager.remove(transaction);
        return 0;
    }

    @Override
    public final String toString() {
        return isCancelled() ? " canceled" : " remove after: " + getDelay();
    }
}
