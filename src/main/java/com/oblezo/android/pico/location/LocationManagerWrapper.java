/*
 * Static facade over AcLocationManager that turns location state into a network-mode status for
 * registered StatusListeners. refreshLocation either applies the status at once when location is
 * off, or posts a fix request whose result comes back through ReflectionLocationCallback into
 * applyStatus(true). applyStatus updates preferences and either notifies listeners itself or hands
 * off to UpdateClientStatusTask, which notifies them when done. The static updating flag spans
 * this whole cycle so overlapping refreshes are skipped.
 */
package com.oblezo.android.pico.location;

import android.content.Context;
import android.os.Handler;

import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;

public final class LocationManagerWrapper {
	private static Handler handler;
	private static LocationManagerWrapper instance = null;
	private static AcLocationManager manager = null;
	private static String externalMcc = null;
	/**
	 * True from the start of refreshLocation until listeners are notified, either in applyStatus
	 * or in UpdateClientStatusTask.onPostExecute; package-visible so that task can clear it.
	 */
	static boolean updating = false;
	/**
	 * Handed to buildGoogleApiClient so each new fix re-enters applyStatus(true).
	 */
	private static LocationUpdateCallback callback = new ReflectionLocationCallback();
	/**
	 * Raw list of StatusListener objects, iterated both here and by UpdateClientStatusTask.
	 */
	public static ArrayList listeners = new ArrayList();

	private LocationManagerWrapper() {

	}

	/**
	 * Also binds the static manager field. Until the first call, initialize, isLocationEnabled and
	 * the MCC getters skip their work and return false or null.
	 */
	public static LocationManagerWrapper getInstance() {
		if (instance == null) {
			instance = new LocationManagerWrapper();
			manager = AcLocationManager.getInstance();
		}
		return instance;
	}
	
	public static void addListener(StatusListener listener) {
		listeners.add(listener);
	}

	/**
	 * Stores the handler used by refreshLocation and builds the location client with the given
	 * timing settings; returns false when getInstance has not run yet.
	 */
	public static synchronized boolean initialize(Context context, Handler handler1, int maxLocationAge, int retryDelay, int retries) {
		boolean initializationSucceed = false;
		handler = handler1;
		if (manager != null) {
			initializationSucceed = manager.buildGoogleApiClient(context, maxLocationAge, retryDelay, retries, callback);
			AppLogger.debug("ACLocationManagerWrapper", "buildGoogleApiClient: " + initializationSucceed);
		}
		return initializationSucceed;
	}
	
	public static void removeListener(StatusListener listener) {
		listeners.remove(listener);
	}

	public static boolean isLocationEnabled() {
		boolean locationEnabled = false;
		if (manager != null) {
			locationEnabled = manager.isLocationEnabled();
			AppLogger.debug("ACLocationManagerWrapper", "isLocationEnabled: " + locationEnabled);
		}
		return locationEnabled;
	}

	/**
	 * Runs a blocking lookup through requestMcc and caches the result in externalMcc.
	 */
	public static String getMccExternal() {
		String mccExternalResult = null;
		if (manager != null) {
			mccExternalResult = manager.requestMcc();
			AppLogger.debug("ACLocationManagerWrapper", "getMccExternal: " + mccExternalResult);
			externalMcc = mccExternalResult;
		}
		return mccExternalResult;
	}

	/**
	 * Returns the last stored lookup result without starting a new lookup.
	 */
	public static String getMccInternal() {
		String mccInternalResult = null;
		if (manager != null) {
			mccInternalResult = manager.getMcc();
			AppLogger.debug("ACLocationManagerWrapper", "getMccInternal: " + mccInternalResult);
		}
		return mccInternalResult;
	}

	/**
	 * newLocation is passed to getNetworkMode: true when called after a fresh fix, false when
	 * location is off.
	 */
	public final void applyStatus(boolean newLocation) {
		int result = NetworkUtils.getNetworkMode(newLocation);
		boolean isEnabled = Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED);
		// The mapped value selects the branch: 1 enables the dialpad button, while 2 and 3 disable
		// it. Any other mapped value skips the switch and only notifies listeners.
		switch(ResultCodeMap.resultMap[result - 1]) {
			case 1:
				Prefs.setBoolean(PrefKey.PELEPHONE_IN_DIALPAD_BUTTON_ENABLED, true);
				AppLogger.debug("ACLocationManagerWrapper", "Voip policy allowed");
				break;
			case 2:
				Prefs.setBoolean(PrefKey.PELEPHONE_IN_DIALPAD_BUTTON_ENABLED, false);
				if(isEnabled) {
					AppLogger.debug("ACLocationManagerWrapper", "Updating client status to:  IN_STATUS_FALSE");
					// Returning here leaves updating true; the task clears it and notifies
					// listeners with its own getNetworkMode(false) result.
					UpdateClientStatusTask task = new UpdateClientStatusTask(this, (byte) 0);
					task.execute(new Integer[] {Integer.valueOf(2)});
					return;
				} else {
					AppLogger.debug("ACLocationManagerWrapper", "Voip policy not allowed");
				}
				break;
			case 3:
				Prefs.setBoolean(PrefKey.PELEPHONE_IN_DIALPAD_BUTTON_ENABLED, false);
				if(isEnabled) {
					AppLogger.debug("ACLocationManagerWrapper", "Updating client status to:  IN_STATUS_FALSE");
					UpdateClientStatusTask task = new UpdateClientStatusTask(this, (byte) 0);
					task.execute(new Integer[] {Integer.valueOf(2)});
					return;
				} else {
					AppLogger.debug("ACLocationManagerWrapper", "Voip policy disabled");
				}
				break;
		}
		// Reached only when no status task was started, so this call finishes the refresh cycle
		// itself.
		updating = false;
		for(StatusListener listener : (ArrayList<StatusListener>) listeners) {
			listener.onStatusChanged(result);
		}
	}

	/**
	 * Skips the request while a previous cycle is still running. Otherwise, location off applies
	 * the status at once, while a connected client gets a fix request posted to the stored
	 * handler.
	 */
	public final void refreshLocation() {
		if (updating)
			AppLogger.debug("ACLocationManagerWrapper", "update already on progress");
		else {
			updating = true;
			if (!isLocationEnabled()) {
				AppLogger.debug("ACLocationManagerWrapper", "No need for location updates");
				applyStatus(false);
			} else if (manager != null) {
				AppLogger.debug("ACLocationManagerWrapper", "startLocationUpdates");
				AcLocationManager m1 = manager;
				Handler handler1 = handler;
				// If the client is null or not connected, updating is cleared so a later refresh
				// can try again.
				if (m1.apiClient != null && m1.apiClient.isConnected()) {
					AppLogger.debug("ACLocationManager", "startLocationUpdates: requestLocationUpdates = ");
					// updating stays true until the fix reaches onLocationChanged and, through the
					// callback, applyStatus(true).
					handler1.post(new LocationRequestRunnable(m1));
				}
				else {
					AppLogger.debug("ACLocationManager", "startLocationUpdates: mGoogleApiClient  = null or not connected");
					updating = false;
				}
			}
		}
	}
}
