/*
 * Plain holder for a number-manipulation resource result: an outcome flag, version text and a
 * LanguageResourceFailureReason. It is filled only through setters and has no JSON support.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import java.io.Serializable;

public class NumberManipulationResourceResultWrapper implements Serializable {
    /**
     * Shares LanguageResourceFailureReason with ClientLanguageResourceResultWrapper. It stays null
     * until a reason is set, so callers must check for null as well as for NONE.
     */
    private LanguageResourceFailureReason failureReason;
    private String languageVerion;
    private boolean operationResult;

    public LanguageResourceFailureReason getFailureReason() {
        return failureReason;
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
        sb.append(", languageVerion=").append(languageVerion);
        sb.append(", failureReason=").append(failureReason);
        sb.append('}');
        return sb.toString();
    }
}
