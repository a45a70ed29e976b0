/*
 * Mutable, Serializable outcome of a language resource request: a success flag, a failure status,
 * and the language code and version, all filled in through setters after construction.
 */
package com.ixlator.android.cmms.api;

import java.io.Serializable;

public final class ClientLanguageResourceResult implements Serializable {
    /**
     * Starts false and can become true only through markSucceeded; no method sets it back.
     */
    private boolean operationResult;
    /**
     * Stays null until setFailureReason is called, so callers must handle a null reason.
     */
    private ResponseStatus failureReason;
    /**
     * Code and version are set independently; nothing checks that both were set.
     */
    private String languageCode;
    private String languageVersion;

    public void setFailureReason(final ResponseStatus failureReason) {
        this.failureReason = failureReason;
    }

    public void setLanguageCode(final String languageCode) {
        this.languageCode = languageCode;
    }

    public boolean isOperationResult() {
        return operationResult;
    }

    /**
     * A one-way switch; calling it again has no further effect.
     */
    public void markSucceeded() {
        operationResult = true;
    }

    public void setLanguageVersion(final String languageVersion) {
        this.languageVersion = languageVersion;
    }

    public ResponseStatus getFailureReason() {
        return failureReason;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageVersion() {
        return languageVersion;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ClientLanguageResourceResultWrapper");
        sb.append("{");
        sb.append("operationResult=").append(operationResult);
        sb.append("languageCode=").append(languageCode);
        sb.append("languageVerion=").append(languageVersion);
        sb.append(", failureReason=").append(failureReason);
        sb.append('}');
        return sb.toString();
    }
}
