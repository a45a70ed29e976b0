package com.oblezo.android.pico.genericlogin.gvtlogin;

import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import java.util.List;

public interface LoginListener
{
    void onCancelled(final LoginResult p0);
    
    void onError(final LoginResult p0, final int p1, final List<String> p2, final OperationFailureReasons p3, final int p4);
    
    void onPhaseDone(final LoginResult p0);
    
    void onProgress(final LoginResult p0, final int p1);
    
    void onResult(final LoginResult p0, final int p1);
    
    void onRetry(final LoginResult p0);
    
    void onStarted(final LoginResult p0);
    
    void onTokenStored(final LoginResult p0, final boolean p1);
    
    void onUpdateRequired(final LoginResult p0, final int p1, final com.oblezo.android.pico.login.LoginResult p2);
    
    void closeLogin();
}
