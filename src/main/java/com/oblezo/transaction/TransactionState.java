/*
 * Transaction states in order; cancel compares ordinals against COMPLETED.
 */
package com.oblezo.transaction;

public enum TransactionState {

    CREATED,
    TRYING,
    PROCEEDING,
    COMPLETED,
    CONFIRMED,
    TERMINATED;
}
