/*
 * Holds a shared keep-alive listener. It also holds a reload routine that logs out, marks the app
 * closed, restarts it, reinitializes the login setup and silently logs in again with the device
 * id.
 */
package com.oblezo.android.pico.keepalive;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.peerless.PeerlessLoginHandler;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

public final class CmmsKeepAliveType {

	public static KeepAliveListener listener = new CmmsKeepAliveResponseHandler();

	public static void reloadConfiguration() {
		AppLogger.debug("CmmsKeepAliveManager", "reloadConfiguration");
		// These steps run in sequence, so the logout and closed flag are applied before the
		// restart and new login.
		PhoneCommands.logout();
		Prefs.setBoolean(PrefKey.APP_OPEN, false);
		PicoUtils.restartApplication(true);
		BaseCmmsLoginActivity.initCmms(AppContext.getContext(), true);
		PeerlessLoginHandler.getInstance().silentLogin(PicoUtils.getDeviceId2(AppContext.getContext()));
	}

}
