/*
 * Reacts to each CMS KeepAlive response. A null result is only logged. AUTHORIZATION_REQUIRED
 * shows the sign-in dialog. In every other case, the type of the first client message chooses
 * between reloading the configuration, signing off and the reset-and-login flow.
 */
package com.oblezo.android.pico.keepalive;

import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BClientMessage;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

import java.util.List;

final class KeepAliveResponseHandler implements KeepAliveCallback {
	@Override
	public final void onResult(BKeepAliveResultWrapper result) {
		if (result == null)  {
			AppLogger.warning ("CmsKeepAliveManager", "CMS KeepAlive was unsuccessful");
			return;
		}
		List<BClientMessage> msgList = result.getMsg();
		// An authorization failure takes precedence over any messages in the result, and the list
		// is not looked at in that case.
		if ((result.getFr ()) == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
			AppLogger.debug ("CmsKeepAliveManager", "CMS KeepAlive second AUTHORIZATION_REQUIRED simulate SIGN_OFF");					
			CmsKeepAliveManager.showAuthorizationDialog();
		} else {
			// Other failure reasons are only logged; they do not stop the message handling below.
			if ((result.getFr ()) != OperationFailureReasons.NONE) {
				AppLogger.warning ("CmsKeepAliveManager", "CMS KeepAlive OperationFailureReasons: " + result.getFr ().getMessage());
			}
			// With no message list the response counts as a plain success. When a list is present,
			// only its first message decides the action and the rest are ignored.
			if (msgList == null)
				AppLogger.debug ("CmsKeepAliveManager", "CMS KeepAlive 200 OK");
			else
				switch (msgList.get(0).getMessageType ()) {
				case RELOAD_CONFIGURATION:
					AppLogger.debug ("CmsKeepAliveManager", "CMS KeepAlive RELOAD_CONFIGURATION");					
					CmsKeepAliveManager.reloadConfiguration();
					break;
				case SIGN_OFF:
					AppLogger.debug ("CmsKeepAliveManager", "CMS KeepAlive SIGN_OFF");					
					// Passes false to logout, whereas the authorization dialog's listener passes
					// true.
					LoginManager.logout(false);
					break;
				case RESET_AND_LOGIN:
					AppLogger.debug ("CmsKeepAliveManager", "CMS KeepAlive RESET_AND_LOGIN");		
					CmsKeepAliveManager.resetAndLogin();
					break;
				default:
					break;
				}
		}
	}

}
