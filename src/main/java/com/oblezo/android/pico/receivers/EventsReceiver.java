/*
 * Dispatches three broadcast actions. A connectivity change counts only while the app state is
 * ACTIVE. A connected network starts ConnectivityService under a wake lock, and a disconnect
 * refreshes the location when a flag resource allows it. The watchdog silent-login action
 * re-initialises CMMS and logs in silently only when a PEERLESS sign-in is stored and the state is
 * CRUSHED. The restart action relaunches SplashActivity in a new task.
 */
package com.oblezo.android.pico.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblezo.android.infra.intentservice.WakefulIntentService;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.intentservice.ConnectivityService;
import com.oblezo.android.pico.location.LocationManagerWrapper;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.peerless.PeerlessLoginHandler;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

public class EventsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		AppLogger.debug("MVReceiver", action);
		
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			AppLogger.debug("MVReceiver", "LoginManager.getAppState() = " + LoginManager.getAppState());
			// In any state other than ACTIVE the connectivity change is logged and ignored.
			if (LoginManager.getAppState() == AppState.ACTIVE) {

				// Get network info
				NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				AppLogger.debug("MVReceiver", "Internet is connected: " + netInfo.isConnected());
				if(netInfo.isConnected())
				{
					AppLogger.debug("MVReceiver", "connection changed and catched");
					// The wake lock is taken before the service starts so the device stays awake
					// until ConnectivityService runs.
					WakefulIntentService.acquireWakeLock(context);
					Intent dialerIntent = new Intent(context, ConnectivityService.class);
					context.startService(dialerIntent);   	
				}else{
					// On disconnect the location is refreshed only when the flag resource is set;
					// otherwise nothing happens.
					if ( PicoUtils.getFlagResource( StringIds.location_refresh_on_disconnect ) )                    	
						LocationManagerWrapper.getInstance().refreshLocation();
				}
			}
		}else if (action.equals("com.action.watchdog.ixlator.silent_login")){
			if ( Prefs.getBoolean(PrefKey.PEERLESS_SIGNED_IN) ) {
				// CRUSHED is the state BootEventsReceiver sets when it starts SipPhoneService
				// without logging in. The log treats any other state as the client being open
				// already.
				if ( LoginManager.getAppState() == AppState.CRUSHED ) {
					AppLogger.debug("MVReceiver", "Silent login event");
					// initCmms runs before silentLogin, the same order BootEventsReceiver uses on
					// boot.
					BaseCmmsLoginActivity.initCmms(context, true);
					PeerlessLoginHandler.getInstance().silentLogin(PicoUtils.getDeviceId2(context));
				}
				else {
					AppLogger.debug("MVReceiver", "Silent login event failed - client is open already");
				}
			}
			else {
				AppLogger.debug("MVReceiver", "Silent login event failed - client not logged in");
			}
		}else if (action.equals("com.action.restart.client")){
			AppLogger.debug("MVReceiver", "Restart event");
			Intent i = new Intent(context, SplashActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
