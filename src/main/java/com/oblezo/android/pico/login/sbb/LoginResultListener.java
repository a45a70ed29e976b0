/*
 * Callbacks through which each LoginHandler step reports back, one method per step, each with a
 * LoginPhase result. Most also carry an int error code, and onValidate adds a retriveCalls flag
 * that SBBLoginActivity checks before the result.
 */
package com.oblezo.android.pico.login.sbb;

import com.oblezo.android.pico.genericlogin.LoginPhase;

import java.util.List;

public interface LoginResultListener
{
    /**
     * The list is raw; SBBLoginActivity reads its items as DomainInfo.
     */
    public void onDomainList(LoginPhase resultState, List domainList);

    public void onLanguageResources(LoginPhase resultState);

    public void onClientLanguageResources(LoginPhase resultState);

    public void onValidate(LoginPhase resultState, int error, boolean retriveCalls);

    public void onSignup(LoginPhase resultState, int error);

    public void onAddressBookRecords(LoginPhase resultState);

    public void onReSend(LoginPhase resultState, int error);

    public void onUpdatePushToken(LoginPhase resultState, int error);

    public void onLogin(LoginPhase resultState, int error);
}
