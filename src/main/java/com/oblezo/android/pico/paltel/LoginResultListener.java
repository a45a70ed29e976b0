package com.oblezo.android.pico.paltel;

/**
 * Callback for receiving the different login events.
 */
public interface LoginResultListener {

    /**
     * Received when a login result is ready.
     */
    void onResult(final LoginResult result);

    /**
     * Received when a login result with a code is ready.
     */
    void onResultWithCode(final LoginResult result, int errorCode);

    /**
     * Received with a result, the current step, whether it can be cancelled and the text to display.
     */
    void onResultDetailed(final LoginResult result, int step, boolean isCancleable, String progressText);

    /**
     * Received when a login result for the given key is ready.
     */
    void onResultForKey(final String key, final LoginResult result, int step);

    /**
     * Indication for status update from the login handler
     */
    void onStatus(final LoginResult result);

    /**
     * Indication for status update from the login handler
     */
    void onStatusWithCode(final LoginResult result, final int code);

    /**
     * Indication for login progress update from the login handler
     */
    void onProgress(final LoginResult result, final int code);

    /**
     * Indication for warning update from the login handler
     */
    void onWarning(final LoginResult result, final int code);

    /**
     * Indication for error update from the login handler
     */
    void onError(final LoginResult result, int code);
}
