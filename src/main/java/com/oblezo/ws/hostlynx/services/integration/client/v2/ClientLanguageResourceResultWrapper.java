/*
 * Plain holder for the result of a language-resource request: an outcome flag, a language code,
 * version text and a LanguageResourceFailureReason, whose values carry status codes. It has no
 * JSON support, so callers fill it through the setters. Until then the reason and the strings are
 * null and the flag is false.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import java.io.Serializable;

public class ClientLanguageResourceResultWrapper implements Serializable {
    /**
     * Stays null until a reason is set, so callers must check for null as well as for NONE.
     */
    private LanguageResourceFailureReason failureReason;
    private String languageCode;
    private String languageVerion;
    private boolean operationResult;

    public LanguageResourceFailureReason getFailureReason() {
        return failureReason;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageVerion() {
        return languageVerion;
    }

    public boolean isOperationResult() {
        return operationResult;
    }

    public void setFailureReason(final LanguageResourceFailureReason failureReason) {
        this.failureReason = failureReason;
    }

    public void setLanguageCode(final String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageVerion(final String languageVerion) {
        this.languageVerion = languageVerion;
    }

    public void setOperationResult(final boolean operationResult) {
        this.operationResult = operationResult;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ClientLanguageResourceResultWrapper");
        sb.append("{");
        sb.append("operationResult=").append(operationResult);
        sb.append("languageCode=").append(languageCode);
        sb.append("languageVerion=").append(languageVerion);
        sb.append(", failureReason=").append(failureReason);
        sb.append('}');
        return sb.toString();
    }
}
