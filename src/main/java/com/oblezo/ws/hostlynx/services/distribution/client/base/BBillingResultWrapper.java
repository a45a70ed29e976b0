/*
 * Plain serializable holder for a billing result: two tokens, a success flag, an optional failure
 * reason, a currency string and a balance. It has no JSON handling of its own, so its values are
 * set and read only through the accessors.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

import java.io.Serializable;

public class BBillingResultWrapper implements Serializable {

    private String authorizationToken;
    private String serverToken;
    private boolean operationResult;
    private OperationFailureReasons failureReason;
    private String currency;
    /**
     * A float keeps about seven significant digits, so a balance of 12345678.9f is stored as
     * 12345679.0.
     */
    private float currentBalance;

    public BBillingResultWrapper() {

    }

    /**
     * Sets only the token; the flag stays false, the other references null and the balance 0.0f
     * until the setters run.
     */
    public BBillingResultWrapper(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public String getCurrency() {
        return currency;
    }

    public float getCurrentBalance() {
        return currentBalance;
    }

    public OperationFailureReasons getFailureReason() {
        return failureReason;
    }

    public String getServerToken() {
        return serverToken;
    }

    public boolean isOperationResult() {
        return operationResult;
    }

    public void setAuthorizationToken(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrentBalance(float currentBalance) {
        this.currentBalance = currentBalance;
    }

    public void setFailureReason(OperationFailureReasons failureReason) {
        this.failureReason = failureReason;
    }

    public void setOperationResult(boolean operationResult) {
        this.operationResult = operationResult;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

}
