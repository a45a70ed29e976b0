/*
 * Immutable pair of an error message and an optional OperationFailureReason. The one-argument
 * constructor passes a null reason, so callers must null-check getFailureReason.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

public class IntegrationError {
    private final String error;
    private final OperationFailureReason failureReason;

    public IntegrationError(final String error) {
        this(error, null);
    }

    public IntegrationError(final String error, final OperationFailureReason failureReason) {
        this.error = error;
        this.failureReason = failureReason;
    }

    public String getError() {
        return error;
    }

    public OperationFailureReason getFailureReason() {
        return failureReason;
    }
}
