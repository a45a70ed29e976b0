package com.oblezo.transaction;

/**
 * Thread that runs the timeout handling of a transaction.
 */
final class TimeoutThread extends Thread {
    AbstractTransaction transaction;
    public TimeoutThread(AbstractTransaction transaction) { super("TimeoutThread"); this.transaction = transaction; }
    @Override
    public final void run() { transaction.clearTimer(); }
}
