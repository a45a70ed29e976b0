package com.oblezo.e.b.transaction;

/**
 * Marker interface.
 */
public interface TransactionTag {

}
