package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import java.io.Serializable;

/**
 * Login response. Unlike the other results, keep-alive defaults to on with a 60 second interval,
 * so a response that never sets them still asks the client for keep-alive.
 */
public class ClientLoginResultWrapper implements Serializable {
    /**
     * true to indicate that the authorization was ok and that the current
     * authorizationToken should be used to issue following communications.
     */
    private boolean operationResult;
    /**
     * The failure reason for this operation.
     */
    private com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons failureReason;
    /**
     * Used to indicate if an update is available
     */
    private boolean updateAvailable;
    /**
     * True to indicate that the available update is critical.
     */
    private boolean criticalUpdate;
    /**
     * The version full identifier of the update version
     */
    private String updateVersionFullIdentifier;
    /**
     * A link to get the update from.
     */
    private String updateLink;
    /**
     * Keep-alive support.
     */
    private boolean enableKeepAlive = true;

    /**
     * The desired keep-alive interval in seconds.
     */
    private int keepAliveSecondsInterval = 60;

    /**
     * The authorization token for this session.
     */
    private String authorizationToken;

    /**
     * The server token.
     */
    private String serverToken;

    /**
     * The actual username of the authorized user.
     */
    private String username;

    /**
     * The TTL to be used when storing rejected user locations.
     */
    private int rejectedLocationTtl;

    /**
     * If exists, defines updates to applied to UI.
     */
    private UiInfoUpdate uiInfoUpdate;

    /**
     * Keep-alive starts enabled with a 60 second interval. Every other flag starts false, every
     * reference starts null, and rejectedLocationTtl starts at 0.
     */
    public ClientLoginResultWrapper() {
    }

    /**
     * Only the token is set. The keep-alive defaults still apply.
     */
    public ClientLoginResultWrapper(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    /**
     * @return The authorization token for this session.
     */
    public String getAuthorizationToken() {
        return authorizationToken;
    }

    /**
     * @return The failure reason for this operation (if exists).
     */
    public com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons getFailureReason() {
        return failureReason;
    }

    /**
     * @return The desired keep-alive interval in seconds.
     */
    public int getKeepAliveSecondsInterval() {
        return keepAliveSecondsInterval;
    }

    /**
     * Returns 0 unless a value was set. The unit is not fixed by this class.
     */
    public int getRejectedLocationTtl() {
        return rejectedLocationTtl;
    }

    /**
     * @return The server token.
     */
    public String getServerToken() {
        return serverToken;
    }

    /**
     * Returns null when the response carries no UI changes.
     */
    public UiInfoUpdate getUiInfoUpdate() {
        return uiInfoUpdate;
    }

    /**
     * @return A link to get the update from.
     */
    public String getUpdateLink() {
        return updateLink;
    }

    /**
     * @return The version full identifier of the update version
     */
    public String getUpdateVersionFullIdentifier() {
        return updateVersionFullIdentifier;
    }

    /**
     * @return The actual username of the authorized user.
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return True to indicate that the available update is critical.
     */
    public boolean isCriticalUpdate() {
        return criticalUpdate;
    }

    /**
     * Returns true unless it was cleared explicitly.
     */
    public boolean isEnableKeepAlive() {
        return enableKeepAlive;
    }

    /**
     * @return True to indicate that the authorization was ok and that the
     * current authorizationToken should be used.
     */
    public boolean isOperationResult() {
        return operationResult;
    }

    /**
     * @return true to indicate that an update is available to the client
     */
    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    /**
     * @param authorizationToken The authorization token for this session.
     */
    public void setAuthorizationToken(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    /**
     * Set to true to indicate that the available update is critical.
     */
    public void setCriticalUpdate(boolean criticalUpdate) {
        this.criticalUpdate = criticalUpdate;
    }

    public void setEnableKeepAlive(boolean enableKeepAlive) {
        this.enableKeepAlive = enableKeepAlive;
    }

    /**
     * Set to indicate that the login was unsuccessful
     */
    public void setFailureReason(com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons failureReason) {
        this.failureReason = failureReason;
    }

    /**
     * Defines the client keep-alive interval (specified in seconds).
     */
    public void setKeepAliveSecondsInterval(int keepAliveSecondsInterval) {
        // The value is stored as given, with no range check, so zero or negative values pass
        // through.
        this.keepAliveSecondsInterval = keepAliveSecondsInterval;
    }

    /**
     * Set to true to indicate that the authorization was ok and that the
     * current authorizationToken should be used.
     */
    public void setOperationResult(boolean operationResult) {
        this.operationResult = operationResult;
    }

    public void setRejectedLocationTtl(int rejectedLocationTtl) {
        this.rejectedLocationTtl = rejectedLocationTtl;
    }

    /**
     * The server token.
     */
    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setUiInfoUpdate(UiInfoUpdate uiInfoUpdate) {
        this.uiInfoUpdate = uiInfoUpdate;
    }

    /**
     * Set to true to indicate that an update is available
     */
    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    /**
     * A link to get the update from.
     */
    public void setUpdateLink(String updateLink) {
        this.updateLink = updateLink;
    }

    /**
     * The version full identifier of the update version
     */
    public void setUpdateVersionFullIdentifier(String updateVersionFullIdentifier) {
        this.updateVersionFullIdentifier = updateVersionFullIdentifier;
    }

    /**
     * The actual username of the authorized user.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return Describes the object.
     */
    @Override
    public String toString() {
        // The authorization and server tokens are printed in clear text. uiInfoUpdate prints
        // through its own toString, or as null.
        final StringBuilder sb = new StringBuilder();
        sb.append("ClientLoginResultWrapper");
        sb.append("{authorizationToken='").append(authorizationToken).append('\'');
        sb.append(", serverToken='").append(serverToken).append('\'');
        sb.append(", operationResult=").append(operationResult);
        sb.append(", failureReason=").append(failureReason);
        sb.append(", updateAvailable=").append(updateAvailable);
        sb.append(", criticalUpdate=").append(criticalUpdate);
        sb.append(", updateVersionFullIdentifier='").append(updateVersionFullIdentifier).append('\'');
        sb.append(", updateLink='").append(updateLink).append('\'');
        sb.append(", enableKeepAlive=").append(enableKeepAlive);
        sb.append(", keepAliveSecondsInterval=").append(keepAliveSecondsInterval);
        sb.append(", username='").append(username).append('\'');
        sb.append(", rejectedLocationTtl=").append(rejectedLocationTtl);
        sb.append(", uiInfoUpdate=").append(uiInfoUpdate);
        sb.append('}');
        return sb.toString();
    }
}
