/*
 * Process-wide singleton that starts each step of the login flow as a background task and keeps in
 * its fields the inputs those tasks read. Every starter except silentLogin records and logs the
 * current phase, then runs a new task instance; results go to whichever listener was set last. It
 * also decides from a combined login result whether an update notice is due.
 */
package com.oblezo.android.pico.peerless;

import com.oblezo.android.pico.genericlogin.bezeq.LoginErrorCode;
import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

public final class PeerlessLoginHandler {
	/**
	 * Created lazily in getInstance, which is synchronized on the class.
	 */
	private static PeerlessLoginHandler instance;
	
	private LoginPhase phase;
	
	/**
	 * Package-visible state read by the tasks; getUserCredentials stores the device ID here as the
	 * username.
	 */
	String username;
	String pushToken;
	boolean loggedIn;
	
	PeerlessLoginListener listener;

	private PeerlessLoginHandler() {
	}

	// Returns the update state to report when the server offers a new version, otherwise null
	static LoginErrorCode getLoginErrorCode(BCombinedLoginResultWrapper wrapper) {
		boolean criticalUpdate = wrapper.isCu();
		boolean updateAvailable = wrapper.isUa();
		String updateLink = wrapper.getUl();
		String updateVersionName = wrapper.getUvfi();
		AppLogger.debug("PeerlessLoginHandler", "updateAvailable: " + updateAvailable);
		AppLogger.debug("PeerlessLoginHandler", "updateLink: " + updateLink);
		AppLogger.debug("PeerlessLoginHandler", "updateVersionName: " + updateVersionName);

		LoginErrorCode result;
		// Reported when an update is available and its version differs from the last one saved,
		// the display flag is still set, or the update is critical. For example, the same version
		// already saved with the flag cleared and no critical update returns null.
		if (updateAvailable && (!Prefs.getString(PrefKey.SP_LAST_UPDATE_MSG).equals(updateVersionName)
				|| Prefs.getBoolean(PrefKey.DISPLAY_UPDATE_MSG) || criticalUpdate)) {
			AppLogger.debug("PeerlessLoginHandler", "update available");
			Prefs.setBoolean(PrefKey.DISPLAY_UPDATE_MSG, true);
			// Setting the flag and saving the version here means the same notice is reported again
			// on later calls until the flag is cleared elsewhere.
			Prefs.setString(PrefKey.SP_LAST_UPDATE_MSG, updateVersionName);
			UpdateManager.getInstance().setUpdateLink(updateLink);
			result = criticalUpdate ? LoginErrorCode.CRITICAL_UPDATE_VERSION : LoginErrorCode.UPDATE_VERSION;
		} else {
			result = null;
		}
		return result;
	}

	public synchronized static PeerlessLoginHandler getInstance() {
		if (instance == null) {
			instance = new PeerlessLoginHandler();
		}

		return instance;
	}

	public final void setListener(PeerlessLoginListener listener) {
		this.listener = listener;
	}

	public final void updatePushToken(String pushToken) {
		phase = LoginPhase.UPDATE_PUSH_TOKEN;
		AppLogger.debug("PeerlessLoginHandler", "LoginPhase: " + phase);

		this.pushToken = pushToken;

		new PushTokenUpdateTask(this).execute();
	}

	public final void getUserCredentials(String deviceId) {
		phase = LoginPhase.GET_USER_CREDANTIALS;
		AppLogger.debug("PeerlessLoginHandler", "LoginPhase: " + phase);

		this.username = deviceId;

		new GetUserCredentialsTask(this).execute();
	}
	
	public final boolean isLoggedIn() {
		return loggedIn;
	}

	public final void retrieveStrings() {
		phase = LoginPhase.RETRIEVE_STRINGS;
		AppLogger.debug("PeerlessLoginHandler", "LoginPhase: " + phase);

		new LanguageResourceTask(this).execute();
	}

	public final void silentLogin(String username) {
		AppLogger.debug("PeerlessLoginHandler", "LoginPhase: silent login");

		this.username = username;

		new SilentLoginTask(this).execute();
	}

	public final void login() {
		phase = LoginPhase.LOGIN;
		AppLogger.debug("PeerlessLoginHandler", "LoginPhase: " + phase);

		new PeerlessLoginTask(this).execute();
	}
}
