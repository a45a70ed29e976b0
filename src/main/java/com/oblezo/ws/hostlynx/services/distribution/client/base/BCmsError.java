/*
 * Immutable pair of an error text and an optional failure reason; the one-argument constructor
 * passes a null reason.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

public class BCmsError {

    private final String error;
    private final OperationFailureReasons failureReason;

    public BCmsError(String error) {
        this(error, null);
    }

    public BCmsError(String error, OperationFailureReasons failureReason) {
        this.error = error;
        this.failureReason = failureReason;
    }

    public String getError() {
        return error;
    }

    public OperationFailureReasons getFailureReason() {
        return failureReason;
    }

}
