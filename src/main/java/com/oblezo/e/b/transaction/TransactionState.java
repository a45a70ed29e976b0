package com.oblezo.e.b.transaction;

/**
 * Order matters: ordinal comparisons treat every state from COMPLETED on as finished.
 */
public enum TransactionState {

    CREATED,
    TRYING,
    PROCEEDING,
    COMPLETED,
    CONFIRMED,
    TERMINATED;
}
