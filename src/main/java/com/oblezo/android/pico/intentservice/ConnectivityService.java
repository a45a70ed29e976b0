/*
 * Reacts to a network change: it hangs up calls unless handover is enabled, resets the engine's
 * registration, notifies callbacks, then either records the lost connection or, when the new
 * network is allowed, records its type and runs the login-related work. The stored CONNECTION_TYPE
 * preference is shared state: checkWifiLoss reads the previous value, so each path calls it before
 * writing the new type. A network refused by the data policy or the connection policy logs the
 * engine out and stops there. isConnectionAllowed maps the active network type and the configured
 * policy to a yes or no.
 */
package com.oblezo.android.pico.intentservice;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.intentservice.WakefulIntentService;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.callpolicy.ConnectionPolicies;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.gcm.MissedCall.MissedCallSync;
import com.oblezo.android.pico.genericlogin.ClientClassification;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.genericlogin.LoginActivityRouter;
import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.net.WifiBlockManager;
import com.oblezo.android.pico.peerless.PeerlessLoginHandler;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.common.net.ConnectivityUtils;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;

import java.util.ArrayList;

public class ConnectivityService extends WakefulIntentService {
	private static ArrayList dialogs = new ArrayList();

	public ConnectivityService() {
		super("ConnectivityService");
	}
	
	/**
	 * Drops the engine to a logged-out state in this order: registration state 0, logged-in flag
	 * cleared, then logout; used when the current network is refused.
	 */
	private static void resetEngineState() {
        PhoneCommands.onRegistrationState(0);
        PhoneCommands.setLoggedIn(false);
        PhoneCommands.logout();
	}


	/* Connection state */
	public static boolean isConnectionAllowed(ConnectivityManager connectivityManager) {
		// True only when a network is connected and a policy name is set: on Wi-Fi for WIFI_ONLY
		// or USER_CONTROLLED, on mobile for any policy but WIFI_ONLY; any other network type stays
		// false. For example, mobile data under WIFI_ONLY gives false.
		boolean result = false;
		
		checkWifiLoss(connectivityManager);

		AppLogger.debug("ConnectivityService", "Nr of closeDialog dialogs: " + dialogs.size());
		for (Object actDialog : dialogs)
		{
			AppLogger.debug("ConnectivityService", "closeDialog");
		}

		if (ConnectivityUtils.isNetworkConnected(connectivityManager) 
				&& (ConnectionPolicies.getConnectionPolicyName() != null))
		{
			// valueOf throws IllegalArgumentException when the stored name matches no
			// ConnectionPolicy constant.
			DistributionEnums.ConnectionPolicy policy = 
					DistributionEnums.ConnectionPolicy.valueOf(ConnectionPolicies.getConnectionPolicyName());
			switch (ConnectivityUtils.getNetworkTypeInt(connectivityManager)) {
			case ConnectivityManager.TYPE_WIFI: {
				result = (policy == DistributionEnums.ConnectionPolicy.WIFI_ONLY)
					|| (policy == DistributionEnums.ConnectionPolicy.USER_CONTROLLED);
				
				break;
			}
			case ConnectivityManager.TYPE_MOBILE: {
				result = (policy != DistributionEnums.ConnectionPolicy.WIFI_ONLY);
				break;
			}
			default:
				break;
			}
		}
		return result;
	}
		

	private static boolean checkWifiLoss(ConnectivityManager connectivityManager) {

		AppLogger.debug("ConnectivityService", "chack for wifi loss");

		// A wifi_loss_popup value of 0 skips the check; in the other branch the null tests come
		// first, so getActiveNetworkInfo is never called on a null manager.
		if ("0".equals(AppContext.getContext().getString(StringIds.wifi_loss_popup))){
			AppLogger.debug("ConnectivityService", "no need to display wifi loss popup");
		}
		// Wi-Fi was the last stored connection type but is no longer the active connection
		else if ((connectivityManager == null
				|| connectivityManager.getActiveNetworkInfo() == null
				|| !ConnectivityUtils.isNetworkConnected(connectivityManager)
				|| connectivityManager.getActiveNetworkInfo().getType() != ConnectivityManager.TYPE_WIFI)
				&& Prefs.getInt(PrefKey.CONNECTION_TYPE) == ConnectivityManager.TYPE_WIFI) {

			AppLogger.debug("ConnectivityService", "Nr of createWifiLossDialog dialogs: " + dialogs.size());
			for (Object actDialog : dialogs)
			{
			}
		}
		
		return false;
	}
	

    @Override
    public final void handleIntentWork(Intent intent) {
        ConnectivityManager connectivityManager = 
                (ConnectivityManager)AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This snapshot drives the branch below, while isConnectionAllowed queries the manager
        // again itself.
        boolean isConnected = ConnectivityUtils.isNetworkConnected(connectivityManager);

        CmsSettings.getInstance();
        // Without call handover, calls end on any network change, before the registration reset
        // below.
        if(!CmsSettings.isCallHandoverEnabled()) {
            PhoneCommands.hangupAllCalls();
        }

        PhoneCommands.hungUpByRemote = false;

        AppLogger.debug("ConnectivityService", "connection changed state: " + isConnected);
        
        // reset registration state
        PhoneCommands.onRegistrationState(0);
        WifiBlockManager.getInstance().startNetworkChangeTimer();
        WifiBlockManager.getInstance().onDuringCall();

        // Listeners hear of the change before the policy checks, so they are told even when the
        // network is then refused.
        CallbackRegistry.notifyConnectionChanged(isConnected);
        
        if (!isConnected) {
            // checkWifiLoss must run before CONNECTION_TYPE becomes -1 because it compares the
            // previously stored type with Wi-Fi; -1 then records that no network is active.
            checkWifiLoss(connectivityManager);
            Prefs.setInt(PrefKey.CONNECTION_TYPE, -1);
            
            // update network status to engine
            try {
                // Null arguments pass the lost network to the engine; any exception is caught and
                // logged so the handler carries on.
                PhoneCommands.startReplaceCall(null, null, null, null);
                AppLogger.debug("ConnectivityService", "setNet null");
            } catch (Exception e1) {
                AppLogger.error("ConnectivityService", "setNet error: e");
            }
        } else {
            
            LanguageManager.getInstance().updateLanguage();

            // A data policy, when present, replaces the connection-policy check; a refused
            // network returns after the engine reset, skipping the login work below.
            if (NetworkUtils.hasDataPolicy()) {
                if (!NetworkUtils.isPolicyAllowed(AppSettings.getDataPolicy())) {
                    int connectionType = ConnectivityUtils.getNetworkTypeInt(connectivityManager);
                    // Storing the refused type keeps CONNECTION_TYPE current for checkWifiLoss on
                    // the next change.
                    Prefs.setInt(PrefKey.CONNECTION_TYPE, connectionType);
                    resetEngineState();
                    return;
                }
            } else {
                if (!isConnectionAllowed(connectivityManager)) {
                    // connection is not allowed - logout

                    int connectionType = ConnectivityUtils.getNetworkTypeInt(connectivityManager);
                    Prefs.setInt(PrefKey.CONNECTION_TYPE, connectionType);

                    resetEngineState();
                    return;
                }
            }

            // A pending restart takes priority over the login work: APP_OPEN is cleared first,
            // then the app restarts without storing the new connection type.
            if(LoginManager.loginState == GenericLoginConstants.RESTART_REQUIRED) {
                Prefs.setBoolean(PrefKey.APP_OPEN, false);
                PicoUtils.restartApplicationNow();
            } else {
                int connectionType = ConnectivityUtils.getNetworkTypeInt(connectivityManager);
                Prefs.setInt(PrefKey.CONNECTION_TYPE, connectionType);
                
                LoginManager.updateSipAccount();

                // Missed-call sync and the address-book check run only when their resource flags
                // are on; the latter gets its own thread so this handler does not wait for it.
                if (PicoUtils.getFlagResource(StringIds.missed_call_sync_enabled)){
                    MissedCallSync.startSync(AppContext.getContext());
                }

                if(PicoUtils.getFlagResource(StringIds.paltel_sync_enabled)) {
                    Thread thread = new Thread(new PaltelRunner(this));
                    thread.start();
                }

                // A peerless client with no stored PALTEL_PUSH_TOKEN fetches the registration id
                // from GcmWrapper; a null id leaves both the preference and the peerless handler
                // untouched.
                if(LoginActivityRouter.getClassification() == ClientClassification.PEERLESS  &&
                        Prefs.getString(PrefKey.PALTEL_PUSH_TOKEN) == null) {
                    GcmWrapper.getInstance();
                    final String pushToken = GcmWrapper.getRegistrationId();
                    if(pushToken != null) {
                        Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID, pushToken);
                        PeerlessLoginHandler.getInstance().updatePushToken(pushToken);
                    }
                }

            }
        }
    }
}
