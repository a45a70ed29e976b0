/*
 * The callbacks through which login steps report start, progress, errors, retries and results,
 * each tagged with a LoginResult. LoginHandler keeps one listener for all phases, and
 * GVTPortalActivity calls closeLogin when back is pressed.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import java.util.List;

public interface LoginListener
{
    void onCancelled(final LoginResult state);
    
    void onError(final LoginResult state, final int loginCmsResult, final List<String> numberList, final OperationFailureReasons operationFailureReason, final int elementNum);
    
    void onPhaseDone(final LoginResult state);
    
    void onProgress(final LoginResult state, final int loginCmsResult);
    
    void onResult(final LoginResult state, final int loginCmsResult);
    
    void onRetry(final LoginResult state);
    
    void onStarted(final LoginResult state);
    
    void onTokenStored(final LoginResult state, final boolean isRegistered);
    
    /**
     * appLibResult is a LoginResult from another package, not the enum in this package.
     */
    void onUpdateRequired(final LoginResult state, final int loginCmsResult, final com.oblezo.android.pico.login.LoginResult appLibResult);
    
    void closeLogin();
}
