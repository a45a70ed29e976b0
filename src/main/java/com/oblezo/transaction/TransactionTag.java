package com.oblezo.transaction;

/**
 * Marker interface.
 */
public interface TransactionTag {

}
