/*
 * Carries a result made of a success flag, a raw map of links, an authorization token, a server
 * token and a failure reason, all set through setters after the no-argument constructor. It
 * implements Serializable, so the map's contents must be serializable too for default
 * serialization to succeed. Because the Map is raw, its key and value types go unchecked.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v6;

import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import java.io.Serializable;
import java.util.Map;

public class DomainLinksResultWrapper implements Serializable {

    /**
     * Defaults to false until setOperationResult is called.
     */
    private boolean operationResult;
    private Map domainLinks;
    private String authorizationToken;
    private String serverToken;
    private OperationFailureReasons failureReason;


    /**
     * Leaves operationResult false and every other field null until the setters run.
     */
    public DomainLinksResultWrapper() {

    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    /**
     * Returns the stored map itself, so changes made through it show in this object.
     */
    public Map getDomainLinks() {
        return domainLinks;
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

    public void setDomainLinks(Map domainLinks) {
        this.domainLinks = domainLinks;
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

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("DomainLinksResultWrapper");
        sb.append("{");
        sb.append("operationResult=").append(operationResult);
        sb.append(", domainLinks=").append(domainLinks);
        sb.append(", authorizationToken=").append(authorizationToken);
        sb.append(", serverToken=").append(serverToken);
        sb.append(", failureReason=").append(failureReason);
        sb.append('}');
        return sb.toString();
    }
}
