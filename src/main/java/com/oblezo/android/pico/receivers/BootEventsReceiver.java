/*
 * Decides after the device finishes booting whether the client should come back up. For the
 * PEERLESS classification it acts only when a sign-in is stored. It runs a silent login if the
 * last successful login is older than the configured boot interval, and otherwise starts
 * SipPhoneService directly. For other classifications it logs out when no UUID is stored.
 * Otherwise it clears the app-open flag and either launches SplashActivity or logs out, depending
 * on the auto-startup preference.
 */
package com.oblezo.android.pico.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.genericlogin.ClientClassification;
import com.oblezo.android.pico.genericlogin.LoginActivityRouter;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.peerless.PeerlessLoginHandler;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

public class BootEventsReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		AppLogger.debug("Receiver", action);
		
		// Any other action is only logged and nothing else runs for it.
		if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			if( LoginActivityRouter.getClassification() == ClientClassification.PEERLESS) {
				if ( Prefs.getBoolean(PrefKey.PEERLESS_SIGNED_IN)) {
					LoginManager.ensureLoginResult();
					int loginBootInterval = CmsSettings.getInstance().getLoginBootInterval();
					long lastSuccessLogiTime = Prefs.getLong(PrefKey.PEERLESS_LAST_TIME_LOGIN);
					// Elapsed time since the last successful login in whole minutes: milliseconds
					// divided by 1000 and then by 60, so 150000 ms gives 2. Integer division
					// rounds down.
					long currentInterval = ((System.currentTimeMillis() - lastSuccessLogiTime) / 1000) / 60;
					AppLogger.debug("Receiver", "PEERLESS boot login. interval: " + loginBootInterval + ", currentInterval: " + currentInterval);
					BaseCmmsLoginActivity.initCmms(context,true);                    
					// The test is strictly greater. With a boot interval of 30, an elapsed 30
					// minutes takes the else branch and starts the service instead of logging in
					// again.
					if (currentInterval > loginBootInterval )
					{
						AppLogger.debug("Receiver", "PEERLESS boot start");					
						PeerlessLoginHandler.getInstance().silentLogin(PicoUtils.getDeviceId2(context));
					}
					else if ( !SipPhoneService.running ) {
						LoginManager.applyAppState(AppState.CRUSHED);
						AppContext.getContext().startService(new Intent(AppContext.getContext(), SipPhoneService.class));
					}
				}				
			}
			else	   	
				if (Prefs.getString(PrefKey.SP_UUID_KEY).equals("")) {
					AppLogger.debug("Receiver", "no uuid in the system");
					
					AppLogger.debug("Receiver", "stop pico app after boot");
					LogoutManager.logout();
					return;
				}
			
			// Same classification test as above, so a PEERLESS device never reaches the splash
			// screen or the logout from here.
			if( LoginActivityRouter.getClassification() != ClientClassification.PEERLESS) {
				//reset app open flag
				Prefs.setBoolean(PrefKey.APP_OPEN, false);			
				if (Prefs.getBoolean(PrefKey.AUTO_STARTUP_MODE)) {
					AppLogger.debug("Receiver", "starting pico app after boot");
					Intent activityIntent = new Intent(context, SplashActivity.class );
					// Needed because a receiver context has no activity task to start the activity
					// in.
					activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(activityIntent);
				} else {
					AppLogger.debug("Receiver", "stop pico app after boot");
					LogoutManager.logout();
				}
			}
		}
	}
}
