/*
 * Callbacks through which the handler's background tasks report each login step's outcome, three
 * of them with a server error code as well.
 */
package com.oblezo.android.pico.peerless;

public interface PeerlessLoginListener {
	public void onRegisterPushResult(ResultState result, int errorCode);
	public void onSilentLoginResult(ResultState resultState, int errorCode);
	public void onLoginResult(ResultState resultState, int errorCode);
	public void onLanguageResourcesResult(ResultState resultState);
	public void onRegisterResult(ResultState resultState);
}
