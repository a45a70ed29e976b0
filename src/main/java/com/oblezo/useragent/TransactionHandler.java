/*
 * Takes over each new server transaction for its registered methods.
 */
package com.oblezo.useragent;

import com.oblezo.transaction.ServerTransaction;

public interface TransactionHandler {
  public void handleTransaction(ServerTransaction transaction);
}
