/*
 * Handles the button that changes the data policy in the roaming warning. It closes the dialog,
 * marks the 3G message as handled and, if the policy is Wi-Fi only, switches it to both networks.
 * After that it either restarts the app when login has failed or logs in again.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.login.DataPolicy;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class ConnectionPolicyListener implements OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		
		dialog.cancel();

		// Set before the policy check, so show3gWarningDialog returns early from now on whichever
		// branch runs.
		PhApp.show3Gmessage = true;

		DataPolicy policy = AppSettings.getDataPolicy();
		switch (policy) {
		case AUTOMATIC:
			AppLogger.error("ErrorHandler", "Local conn policy is atuomatic, but show 3G warning message is set, this should not happen, please check configuration!");
			break;
			
		case WIFI_ONLY:
			AppSettings.setDataPolicy(DataPolicy.BOTH_NETWORKS);
			// After a failed login the app-open flag is cleared and the app is restarted; reLogin
			// runs only when login has not failed.
			if (LoginManager.loginState == GenericLoginConstants.LOGIN_STATE_FAILED) { // If login failed - restart application
				Prefs.setBoolean(PrefKey.APP_OPEN, false);
				PicoUtils.restartApplicationNow();
			} else {
				PhoneCommands.reLogin();			
			}
			break;

		// Any other policy is left unchanged.
		default:
			break;
		}
	}
}
