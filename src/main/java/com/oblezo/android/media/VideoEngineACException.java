/*
 * Checked exception that carries one ErrorCode classifying a video engine failure.
 * getErrorDescription renders it as "errorcode = NAME", for example "errorcode = NO_CAMERA_FOUND".
 */
package com.oblezo.android.media;

public class VideoEngineACException extends Exception {
    private final ErrorCode errorCode;

    public VideoEngineACException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return "errorcode = " + errorCode;
    }

    public enum ErrorCode {
        NOT_INITIALIZED,
        NO_CHANNELS_PROVIDED,
        UNKNOWN_ERROR,
        CHANNEL_NOT_FOUND,
        NO_CHANNEL_AVAILABLE,
        NO_CAMERA_FOUND,
        NO_CODECS_SET,
    }
}
