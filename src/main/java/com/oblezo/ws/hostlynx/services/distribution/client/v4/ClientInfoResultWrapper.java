package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import java.io.Serializable;

/**
 * Field names are kept short; the full names appear in toString().
 */
public class ClientInfoResultWrapper implements Serializable {
    /**
     * Arrival URL (arsUrl).
     */
    private String au;

    /**
     * True to indicate that the available update is critical (criticalUpdate).
     */
    private boolean cu;

    /**
     * The facebook application key (facebookApplicationKey).
     */
    private String fak;

    /**
     * The failure reason for this operation (failureReason).
     */
    private com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons fr;

    /**
     * True to indicate that the operation was ok (operationResult).
     */
    private boolean or;

    /**
     * The server token (serverToken).
     */
    private String st;

    /**
     * Used to indicate if an update is available (updateAvailable).
     */
    private boolean ua;

    /**
     * A link to get the update from (updateLink).
     */
    private String ul;

    /**
     * The update release notes (updateReleaseNotes).
     */
    private String urn;

    /**
     * The version full identifier of the update version
     * (updateVersionFullIdentifier).
     */
    private String uvfi;

    /**
     * The authorization token for this session (authorizationToken).
     */
    private String at;

    /**
     * Needed by serializers that build the object before filling it. All flags start false and all
     * references start null.
     */
    public ClientInfoResultWrapper() {
    }

    /**
     * Sets only the authorization token. Every flag stays false and every other field stays null.
     */
    public ClientInfoResultWrapper(String at) {
        this.at = at;
    }

    /**
     * @return The authorization token for this session.
     */
    public String getAt() {
        return at;
    }

    public String getAu() {
        return au;
    }

    /**
     * @return The facebook application key.
     */
    public String getFak() {
        return fak;
    }

    /**
     * @return The failure reason for this operation (if exists).
     */
    public com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons getFr() {
        return fr;
    }

    /**
     * @return The server token.
     */
    public String getSt() {
        return st;
    }

    /**
     * @return A link to get the update from.
     */
    public String getUl() {
        return ul;
    }

    /**
     * @return The update release notes.
     */
    public String getUrn() {
        return urn;
    }

    /**
     * @return The version full identifier of the update version
     */
    public String getUvfi() {
        return uvfi;
    }

    /**
     * @return True to indicate that the available update is critical.
     */
    public boolean isCu() {
        return cu;
    }

    /**
     * @return True to indicate that the information query was ok.
     */
    public boolean isOr() {
        return or;
    }

    /**
     * @return true to indicate that an update is available to the client
     */
    public boolean isUa() {
        return ua;
    }

    /**
     * @param at The authorization token for this session.
     */
    public void setAt(String at) {
        this.at = at;
    }

    public void setAu(String au) {
        this.au = au;
    }

    /**
     * Set to true to indicate that the available update is critical.
     */
    public void setCu(boolean cu) {
        this.cu = cu;
    }

    /**
     * The facebook application key.
     */
    public void setFak(String fak) {
        this.fak = fak;
    }

    /**
     * Set to indicate that the query was failed
     */
    public void setFr(com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons fr) {
        this.fr = fr;
    }

    /**
     * Set to true to indicate that the information query was ok.
     */
    public void setOr(boolean or) {
        this.or = or;
    }

    /**
     * The server token.
     */
    public void setSt(String st) {
        this.st = st;
    }

    /**
     * Set to true to indicate that an update is available
     */
    public void setUa(boolean ua) {
        this.ua = ua;
    }

    /**
     * A link to get the update from.
     */
    public void setUl(String ul) {
        this.ul = ul;
    }

    /**
     * The update release notes.
     */
    public void setUrn(String urn) {
        this.urn = urn;
    }

    /**
     * The version full identifier of the update version
     */
    public void setUvfi(String uvfi) {
        this.uvfi = uvfi;
    }

    /**
     * @return Describes the object
     */
    @Override
    public String toString() {
        // Prints each short field under its full name, so logs read without the field key. Quoted
        // strings print as 'null' when unset.
        final StringBuilder sb = new StringBuilder();
        sb.append("ClientInfoResultWrapper");
        // The authorization and server tokens appear in clear text, so this output carries session
        // credentials wherever it is logged.
        sb.append("{authorizationToken='").append(at).append('\'');
        sb.append(", serverToken='").append(st).append('\'');
        sb.append(", operationResult=").append(or);
        // Prints null when no failure reason was set.
        sb.append(", failureReason=").append(fr);
        sb.append(", updateAvailable=").append(ua);
        sb.append(", criticalUpdate=").append(cu);
        sb.append(", updateVersionFullIdentifier='").append(uvfi).append('\'');
        sb.append(", updateLink='").append(ul).append('\'');
        sb.append(", updateReleaseNotes='").append(urn).append('\'');
        sb.append(", facebookApplicationKey='").append(fak).append('\'');
        sb.append(", arsUrl='").append(au).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
