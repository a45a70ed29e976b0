/*
 * Failure reasons for language resources, each pairing a message with a numeric status code.
 * findValue scans the constants in declaration order and returns the first one whose code matches.
 * For example, 304 gives NOT_MODIFIED, while an unlisted code such as 401 falls back to
 * INTERNAL_SERVER_ERROR.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

public enum LanguageResourceFailureReason {
    NONE("OK", 200),
    NOT_MODIFIED("not modified", 304),
    RECONDITION_FAILED("recondition failed", 412),
    NOT_FOUND("not found", 404),
    INTERNAL_SERVER_ERROR("Internal server error", 500)
    ;

    private final int code;
    private final String message;

    LanguageResourceFailureReason(final String message, final int code) {
        this.message = message;
        this.code = code;
    }

    public static LanguageResourceFailureReason findValue(final int code) {
        for (LanguageResourceFailureReason reason : LanguageResourceFailureReason.values()) {
            if (reason.getCode() == code) {
                return reason;
            }
        }

        return INTERNAL_SERVER_ERROR;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }
}
