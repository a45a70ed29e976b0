/*
 * Plain holder for a domain-links result: tokens, an outcome flag, a failure reason and a raw map
 * of links. It is set only through its setters and has no JSON support.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import java.io.Serializable;
import java.util.Map;

public class DomainLinksResultWrapper implements Serializable {
    private String authorizationToken;
    /**
     * Raw map stored by reference: setDomainLinks keeps the caller's map and getDomainLinks
     * returns that same map, so a change made on either side shows on the other.
     */
    private Map domainLinks;
    /**
     * This field uses OperationFailureReason, not the OperationFailureReasons type that the
     * JSON-backed wrappers use; the two are separate types.
     */
    private OperationFailureReason failureReason;
    private boolean operationResult;
    private String serverToken;

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public Map getDomainLinks() {
        return domainLinks;
    }

    public OperationFailureReason getFailureReason() {
        return failureReason;
    }

    public String getServerToken() {
        return serverToken;
    }

    public boolean isOperationResult() {
        return operationResult;
    }

    public void setAuthorizationToken(final String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    public void setDomainLinks(final Map domainLinks) {
        this.domainLinks = domainLinks;
    }

    public void setFailureReason(final OperationFailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public void setOperationResult(final boolean operationResult) {
        this.operationResult = operationResult;
    }

    public void setServerToken(final String serverToken) {
        this.serverToken = serverToken;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DomainLinksResultWrapper");
        sb.append("{");
        sb.append("operationResult=").append(operationResult);
        // Prints null while domainLinks has never been set.
        sb.append(", domainLinks=").append(domainLinks);
        sb.append(", authorizationToken=").append(authorizationToken);
        sb.append(", serverToken=").append(serverToken);
        sb.append(", failureReason=").append(failureReason);
        sb.append('}');
        return sb.toString();
    }
}
