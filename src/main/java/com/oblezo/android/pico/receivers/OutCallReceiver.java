/*
 * Intercepts outgoing calls so they can be routed over VoIP instead of the native dialer.
 * setCallInterceptionEnabled turns the intercepting activities on or off through PackageManager.
 * isCallInterceptionEnabled decides from a flag resource or user setting, plus the current
 * network, whether interception applies. For the standard outgoing-call broadcast, onReceive
 * cancels the call and redials it once, and a preference flag lets that redial pass through. For
 * the com.android.intent.outgoingcall action it blocks the call and then either shows a popup,
 * forwards it to a remote client or hands it to DialerService.
 */
package com.oblezo.android.pico.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.intentservice.WakefulIntentService;
import com.oblezo.android.pico.CallInterceptionActivity;
import com.oblezo.android.pico.CallVideoInterceptionActivity;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.PopUpActivity;
import com.oblezo.android.pico.PopUpType;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.intentservice.DialerService;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.EnabledState;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.remotesip.RemoteClientManager;
import com.oblezo.log.AppLogger;
import com.oblezo.net.NetworkUtils;
import com.oblezo.ws.cms.CmsSettings;

public class OutCallReceiver extends BroadcastReceiver {
	/**
	 * A request to enable becomes a disable when isCallInterceptionEnabled fails, so the
	 * components are enabled only when the current network also qualifies. synchronized keeps
	 * concurrent calls from interleaving the two component updates.
	 */
	public static synchronized void setCallInterceptionEnabled(boolean enabled) {
		if (!enabled || !isCallInterceptionEnabled(AppContext.getContext())) {
			AppLogger.debug("CatchCall", "setCallInterceptionIntentFilter is disabled");
			enabled = false;
		}

		AppLogger.debug("CatchCall", "setCallInterceptionIntentFilter: " + enabled);

		PackageManager pm = AppContext.getContext().getPackageManager();
		int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		pm.setComponentEnabledSetting(
			new ComponentName(AppContext.getContext(), CallInterceptionActivity.class),
			state, PackageManager.DONT_KILL_APP
		);
		
		// in case of remote calling - open also CallVideoInterceptionActivity for video calls
        String remoteSipServer = CmsSettings.getInstance().getRemoteSipAccountServer();    
        // The video activity is toggled only when a remote SIP server is configured; otherwise its
        // component state is left as it was.
        if (remoteSipServer != null && !remoteSipServer.equals("")) {
        	pm.setComponentEnabledSetting(
				new ComponentName(AppContext.getContext(), CallVideoInterceptionActivity.class),
				state, PackageManager.DONT_KILL_APP
			);
        }
	}

	public static boolean isCallInterceptionEnabled(Context context) {
		// User enablement needs both the change-allowed preference and the ENABLED_BY_USER
		// setting; either one alone is not enough.
		boolean userEnabled = Prefs.getBoolean(PrefKey.ENABLE_CALL_INTERECPTION_CHANGE) &&
			AppSettings.getCallInterception() == EnabledState.ENABLED_BY_USER;

		if (PicoUtils.getFlagResource(StringIds.call_interception_enabled) || userEnabled) {
			boolean networksOk;
			// The network type comes from a string resource and must parse as an integer,
			// otherwise parseInt throws.
			int netType = Integer.parseInt(context.getString(StringIds.call_interception_network_type));

			ConnectivityManager connectivityManager = (ConnectivityManager)AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// All three checks must pass: a network is connected, its type matches the configured
			// one, and the Wi-Fi SSID starts with the configured prefix, ignoring case. A
			// configured type of 2 accepts any network type. With prefix "Office", the SSID
			// "office-5g" matches.
			networksOk = NetworkUtils.isNetworkConnected(connectivityManager) &&
				(NetworkUtils.getNetworkTypeInt(connectivityManager) == netType || netType == 2) &&
				NetworkUtils.getWifiSsid(context).toLowerCase().startsWith(context.getString(StringIds.call_interception_ssid_prefix).toLowerCase());

			if (!networksOk) {
				AppLogger.debug("CatchCall", "call interception is failed on checkNetworkParams");
			} else {
				return true;
			}
		} else {
			AppLogger.debug("CatchCall", "call interception is failed on CMS and local flags");
		}

		return false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		AppLogger.debug("CatchCall", "phonenumber = " + phoneNumber);

		// Nothing is intercepted when interception is off, or when the call policy marks the
		// number as an operator override. A null policy skips the override check.
		if (isCallInterceptionEnabled(context) && (LoginManager.callPolicy == null || !LoginManager.callPolicy.isOperatorOverride(phoneNumber))) {
			String action = intent.getAction();
			AppLogger.debug("CatchCall", "---> onReceive action: " + action);

			boolean forceNextCallToGSM = Prefs.getBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM);
			AppLogger.debug("CatchCall", "ignore current call:  " + forceNextCallToGSM);

			if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				// Second pass: the redial started below set this flag, so the call it produces
				// goes through untouched and the flag is reset for the next call.
				if (forceNextCallToGSM) {
					Prefs.setBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM, false);
					return;
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						AppLogger.debug("CatchCall", "callGSMBroadcast: " + Intent.ACTION_CALL);
						// The flag is set before ACTION_CALL starts so the resulting broadcast is
						// caught by the branch above. setResultData(null) cancels the original
						// call. Below JELLY_BEAN this branch does nothing.
						Prefs.setBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM, true);
						Intent callGSMBroadcast = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
						callGSMBroadcast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						setResultData(null);
						context.startActivity(callGSMBroadcast);
					}
				}
			}

			if (action.equals("com.android.intent.outgoingcall")) {
				AppLogger.debug("CatchCall", "checkCallInterceptionOption");

				String message;
				
				// app is closed
				if (!Prefs.getBoolean(PrefKey.APP_OPEN) && LoginManager.getLoginResult() == null) {
					message = "outgoing call: outgoing call is disabled";
					AppLogger.debug("CatchCall", message);
					setResultData(null);
					if (AppContext.getContext() != null) {
						Intent intentPopUpActivity = new Intent(context, PopUpActivity.class);
						intentPopUpActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentPopUpActivity.putExtra("popup_option", PopUpType.DIALOG_APP_CLOSED);
						context.startActivity(intentPopUpActivity);
					}
				}
				// no proxy registration 
				else if (!PhoneCommands.isLoggedIn()) {
					message = "outgoing call: " + phoneNumber + " (NO PROXY REGISTRATION)";
					AppLogger.debug("CatchCall", message);
				}
				// registered
				else {
					intent.getBooleanExtra("remote.call", false);
					boolean isRemoteDevice = false;

					String remoteSipServer = CmsSettings.getInstance().getRemoteSipAccountServer();
					if (remoteSipServer != null && !remoteSipServer.equals("")) {
						isRemoteDevice = true;
					}

					// With a remote SIP server configured, the request goes to the remote client
					// and the native call's result data is left as it is.
					if (isRemoteDevice) {
						RemoteClientManager.sendCallRequest(phoneNumber);
					} else {
						// during a call
						if (PhoneCommands.hasActiveSession()) {
							 message = "outgoing call: " + phoneNumber + " (DURING A CALL)";
							setResultData(null);
							AppLogger.debug("CatchCall", message);
						} // no phone number
						else if (phoneNumber.length() < 2) {					
							message = "outgoing call: " + phoneNumber + " (NO PHONE NUMBER)";
							setResultData(null);
							AppLogger.debug("CatchCall", message);					
						}	
						// intercept the call
						else {
							message = "outgoing call: " + phoneNumber + " (CATCH!)";
							AppLogger.debug("CatchCall", message);
							// With the choice menu enabled, the native call is cancelled and a
							// popup that receives the number lets the user choose the route.
							if ( PicoUtils.getFlagResource( StringIds.voip_gsm_choice_menu_enabled ) ) {
								setResultData( null );
								Intent intentPopUpActivity = new Intent(context, PopUpActivity.class);
								intentPopUpActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intentPopUpActivity.putExtra("popup_option", PopUpType.DIALOG_ASK_GSM_OR_VOIP);
								intentPopUpActivity.putExtra("phone_number", phoneNumber);					
								context.startActivity(intentPopUpActivity);
							}
							else {
								// The number is stored in this static field before DialerService
								// starts, because the service intent carries no extras.
								PhApp.natvieCallPhoneNumber = phoneNumber;
								try {
									setResultData(null); // returning null blocks the call
								} catch (Exception ex) {
									AppLogger.error("CatchCall", "error returning value for the bradcast");
								}

								// The wake lock is taken before startService so the device stays
								// awake until the dialer service runs.
								WakefulIntentService.acquireWakeLock(context);
								Intent dialerIntent = new Intent(context, DialerService.class);
								context.startService(dialerIntent);
							}
						}	    	
					}
				}
			}
		}
	}
}
