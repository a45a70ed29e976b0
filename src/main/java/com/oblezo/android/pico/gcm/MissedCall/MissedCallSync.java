/*
 * Throttles and runs fetches of missed calls from the server. startSync lets only one sync be
 * pending at a time through syncActive. If the last sync was less than an interval ago, it waits
 * out the rest on a DelayedSyncTask thread; otherwise it runs the sync at once. runSync hands the
 * work to SyncMissedCallsTask, which calls fetchMissedCalls, stores the sync time and clears
 * syncActive. fetchMissedCalls makes sure GCM and the service client are set up, then asks either
 * CmmsApi or CmsWrapper for the call list.
 */
package com.oblezo.android.pico.gcm.MissedCall;

import android.content.Context;

import com.ixlator.android.cmms.CmmsApi;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoDetails;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;

import java.util.Date;

public final class MissedCallSync {

	/**
	 * Seconds between syncs, 600 until a stored gap replaces it. A later stored -1 keeps whatever
	 * value was last applied.
	 */
	private static int syncIntervalSeconds = 600;

	/**
	 * Set by startSync and cleared only at the end of SyncMissedCallsTask.run, so any startSync
	 * call in between only logs.
	 */
	static boolean syncActive = false;

	public static void startSync(Context context) {
		AppLogger.debug("MissedCalls", "check missed call sync");

		if (syncActive) {
			AppLogger.debug("MissedCalls", "missed call sync timer already active");
		}
		else {
			syncActive = true;


			int val = Prefs.getInt(PrefKey.MISSED_CALL_MIN_DURATION_GAP);
			syncIntervalSeconds = val == -1 ? syncIntervalSeconds: val;


			// Example: a last sync at 1,000,000 ms with a 600 s gap gives 1,600,000. At now =
			// 1,200,000 the timer waits 400,000 ms, while at now = 1,700,000 the sync runs at
			// once.
			long timeDeltaMs = Prefs.getLong(PrefKey.MISSED_CALL_LAST_TIME_SYNC) + syncIntervalSeconds * 1000; //seconds to milliseconds

			long nowMs = new Date().getTime();

			if (timeDeltaMs > nowMs) {

				timeDeltaMs = timeDeltaMs - nowMs;

				AppLogger.debug("MissedCalls", "missed call sync on timeout,  activate timer for: " + timeDeltaMs );

				DelayedSyncTask syncTask = new DelayedSyncTask(timeDeltaMs, context);
				new Thread(syncTask).start();
			}
			else {
				runSync(context);
			}

			AppLogger.debug("MissedCalls", "end check missed call sync");

		}
	}

	/**
	 * The username is read again at fetch time, but the new gap takes effect only when a startSync
	 * call gets past the active check.
	 */
	public static void saveSettingsAndSync(Context context, String username, int missedCallGap) {
		Prefs.setString(PrefKey.MISSED_CALL_USERNAME, username);
		Prefs.setInt(PrefKey.MISSED_CALL_MIN_DURATION_GAP, missedCallGap);

		startSync(context);
	}

	public static void runSync(Context context) {
		SyncMissedCallsTask syncTask = new SyncMissedCallsTask(context);
		new Thread(syncTask).start();

	}

	/**
	 * Returns null when no username is stored or any step fails, and an empty array when the
	 * server lists no calls.
	 */
	static CallDetails[] fetchMissedCalls(Context context) {
		CallDetails[] details=null;
		String userName=null;
		String gcmRegistrationId=null;

		try{
			userName = Prefs.getString(PrefKey.MISSED_CALL_USERNAME);
			if (userName == null) {
				AppLogger.debug("MissedCalls", "userName is null");
			}
			else {

				// register only starts the request, so the id read next can still be null on a
				// first run.
				if (!GcmWrapper.getInstance().isRegistered()) {
					AppLogger.debug("MissedCalls", "gcm is not initialized");
					GcmWrapper.getInstance().register(context.getString(StringIds.id_gcm_key));
				}

				gcmRegistrationId = GcmWrapper.getInstance().getRegistrationId();

				// The same flag chooses both the login setup here and the API called below.
				if(PicoUtils.getFlagResource(StringIds.use_cmms_login)){
					BaseCmmsLoginActivity.initCmms(AppContext.getContext(), true);
				}else{
					if(!CmsWrapper.isInitialized()){
						LoginManager.initServiceUrls();
					}
				}
				try {

					CallInfoResultWrapper missedCallResult;
					if(PicoUtils.getFlagResource(StringIds.use_cmms_login)){
						missedCallResult = CmmsApi.fetchCallInfo(gcmRegistrationId, userName);
					}else{
						missedCallResult = CmsWrapper.getCallInfo(context, gcmRegistrationId, userName);
					}
					try {
						CallDetails[] cmpnsConfigurationArr = new CallDetails[missedCallResult.getCallInfo().size()];
						for (int i = 0; i < cmpnsConfigurationArr.length; i++) {
							CallInfoDetails current = (CallInfoDetails) missedCallResult.getCallInfo().get(i);
							CallDetails config = new CallDetails();
							config.setCaller(current.getCaller());
							config.setCallId(current.getCallId());
							config.setGmtTime(current.getGmtTime());
							config.setReplaces(current.getReplaces());
							cmpnsConfigurationArr[i] = config;
						}


						details = cmpnsConfigurationArr;

					} catch (Exception e) {
						details = null;
						e.printStackTrace();
					}

				} catch (Throwable e) {
					AppLogger.errorWithThrowable("MissedCalls", "Cannot perform getConfiguration Cmpns API", e);
					details = null;
				}
			}
		}
		catch (Exception e){
			AppLogger.errorWithThrowable("MissedCalls", "Unable to properly logoff the service", e);
		}


		return details;
	}

}
