package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import java.io.Serializable;

/**
 * Result of an update of the SIP connectivity failure status.
 */
public class UpdateSipConnectivityFailureStatusResultWrapper implements Serializable {

    /**
     * The failure reason stays null until it is set, and operationResult stays false, so an
     * unfilled result reads as failed.
     */
    private com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons failureReason;
    private boolean operationResult;
    private String authorizationToken;
    private String serverToken;

    /**
     * Needed by serializers that build the object before filling it.
     */
    public UpdateSipConnectivityFailureStatusResultWrapper() {
    }

    /**
     * Only the token is set. The result stays unsuccessful until setOperationResult(true) is
     * called.
     */
    public UpdateSipConnectivityFailureStatusResultWrapper(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    /**
     * @return The authorization token for this session.
     */
    public String getAuthorizationToken() {
        return authorizationToken;
    }

    /**
     * @return The reason for the failure.
     */
    public com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons getFailureReason() {
        return failureReason;
    }

    /**
     * @return The server token.
     */
    public String getServerToken() {
        return serverToken;
    }

    /**
     * @return True to indicate that the operation was successful.
     */
    public boolean isOperationResult() {
        return operationResult;
    }

    /**
     * @param authorizationToken The authorization token for this session.
     */
    public void setAuthorizationToken(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    /**
     * Set to indicate that the operation was failed
     */
    public void setFailureReason(com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons failureReason) {
        this.failureReason = failureReason;
    }

    /**
     * Sets to true to indicate that the operation was successful.
     */
    public void setOperationResult(boolean operationResult) {
        this.operationResult = operationResult;
    }

    /**
     * Sets the server token.
     */
    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }
}
