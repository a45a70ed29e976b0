/*
 * Maps a few HTTP-style numeric codes to named statuses, each carrying a message.
 */
package com.ixlator.android.cmms.api;

public enum ResponseStatus {
    NONE("OK", 200), NOT_MODIFIED("not modified", 304), RECONDITION_FAILED("recondition failed", 412), NOT_FOUND("not found", 404), INTERNAL_SERVER_ERROR("Internal server error", 500);
    private final String message;
    private final int code;

    ResponseStatus(final String message, final int code) {
        this.message = message;
        this.code = code;
    }

    public static ResponseStatus fromCode(final int code) {
        final ResponseStatus[] statuses = values();
        for (final ResponseStatus status : statuses) {
            if (status.code == code) {
                return status;
            }
        }
        // Any code not listed falls back here, e.g. fromCode(201) returns INTERNAL_SERVER_ERROR,
        // the same result as fromCode(500).
        return INTERNAL_SERVER_ERROR;
    }
}
