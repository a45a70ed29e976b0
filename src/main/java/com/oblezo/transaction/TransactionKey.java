/*
 * Abstract base type, without members, for keys of the transaction tables.
 */
package com.oblezo.transaction;

public abstract class TransactionKey {

}
