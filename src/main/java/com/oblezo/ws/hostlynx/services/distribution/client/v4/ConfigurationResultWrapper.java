package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import java.io.Serializable;

/**
 * Configuration response. Both configuration parts may be null, for example when operationResult
 * is false.
 */
public class ConfigurationResultWrapper implements Serializable {
    /**
     * The client configuration response.
     */
    private SimplifiedBasicClientConfiguration clientConfiguration;

    /**
     * The additional client configuration.
     */
    private AdditionalClientConfiguration additionalClientConfiguration;

    /**
     * true to indicate that the configuration query was successful.
     */
    private boolean operationResult;

    /**
     * The failure reason for this operation.
     */
    private com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons failureReason;

    /**
     * The authorization token for this session.
     */
    private String authorizationToken;

    /**
     * The server token.
     */
    private String serverToken;

    /**
     * operationResult starts false and every reference starts null, so an unfilled instance reads
     * as a failed query.
     */
    public ConfigurationResultWrapper() {
    }

    /**
     * Only the token is set. The result still reads as not successful until
     * setOperationResult(true) is called.
     */
    public ConfigurationResultWrapper(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    /**
     * @return The additional client configuration.
     */
    public AdditionalClientConfiguration getAdditionalClientConfiguration() {
        // May be null even on success if the server sent no extra settings.
        return additionalClientConfiguration;
    }

    /**
     * @return The authorization token for this session.
     */
    public String getAuthorizationToken() {
        return authorizationToken;
    }

    /**
     * @return The client configuration response.
     */
    public SimplifiedBasicClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }

    /**
     * @return The failure reason for this operation (if exists).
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
     * @return True to indicate that the configuration query was successful,
     * false otherwise.
     */
    public boolean isOperationResult() {
        return operationResult;
    }

    /**
     * @param additionalClientConfiguration The additional client configuration.
     */
    public void setAdditionalClientConfiguration(AdditionalClientConfiguration additionalClientConfiguration) {
        this.additionalClientConfiguration = additionalClientConfiguration;
    }

    /**
     * @param authorizationToken The authorization token for this session.
     */
    public void setAuthorizationToken(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    /**
     * @param clientConfiguration The client configuration response.
     */
    public void setClientConfiguration(SimplifiedBasicClientConfiguration clientConfiguration) {
        this.clientConfiguration = clientConfiguration;
    }

    /**
     * Set to indicate that an error occurred during the query process.
     */
    public void setFailureReason(com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons failureReason) {
        this.failureReason = failureReason;
    }

    /**
     * @param operationResult Set to true to indicate that the configuration
     * query was successful, false otherwise.
     */
    public void setOperationResult(boolean operationResult) {
        this.operationResult = operationResult;
    }

    /**
     * The server token.
     */
    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    /**
     * @return Describes the object
     */
    @Override
    public String toString() {
        // Prints nested configurations through their own toString and prints the tokens in clear
        // text.
        final StringBuilder sb = new StringBuilder();
        sb.append("ConfigurationResultWrapper");
        sb.append("{authorizationToken='").append(authorizationToken).append('\'');
        sb.append(", serverToken='").append(serverToken).append('\'');
        sb.append(", operationResult=").append(operationResult);
        sb.append(", failureReason=").append(failureReason);
        sb.append(", clientConfiguration=").append(clientConfiguration);
        sb.append(", additionalClientConfiguration=").append(additionalClientConfiguration);
        sb.append('}');
        return sb.toString();
    }
}
