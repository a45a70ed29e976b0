/*
 * Callbacks for login outcomes. Each one carries a ResultStatus, and onFailure also passes the raw
 * error code and its LoginErrorCode mapping.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

public interface LoginListener {

    void onFailure(ResultStatus status, int errorCode, LoginErrorCode loginErrorCode);

    void onStatus(ResultStatus status, boolean app_installed,
                  boolean isUserRememberedByServer);

    void onResult(ResultStatus status);

    void onComplete(ResultStatus status);
}
