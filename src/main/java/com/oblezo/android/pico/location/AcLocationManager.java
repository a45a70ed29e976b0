/*
 * Wraps the fused location client in one shared instance that connects, obtains a fix and derives
 * a mobile country code from it. buildGoogleApiClient stores the timing settings and starts an
 * asynchronous connect. onConnected keeps a cached fix if it is recent enough, or else requests
 * updates. onLocationChanged stores the first delivered fix, notifies the callback and stops
 * updates. requestMcc blocks the caller while MccLookupTask, on its own thread, waits for
 * lastLocation and reverse-geocodes it. MccResultWaiter then writes mcc and notifies mccLock.
 * lastLocation, retryDelayMs, maxRetries and mcc are shared between the location callbacks and
 * that thread.
 */
package com.oblezo.android.pico.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.oblezo.log.AppLogger;

public final class AcLocationManager implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener {

	private static AcLocationManager instance = null;
	/**
	 * Public so LocationRequestRunnable and LocationManagerWrapper can request updates and check
	 * the connection; both stay null until buildGoogleApiClient runs.
	 */
	public LocationRequest locationRequest;
	public com.google.android.gms.common.api.GoogleApiClient apiClient;
	Context context;
	/**
	 * Latest accepted fix. It is null until one arrives, and is set back to null when a stale
	 * cached fix is discarded; MccLookupTask polls it from another thread.
	 */
	Location lastLocation;
	private LocationUpdateCallback updateCallback;
	/**
	 * Default of 3600000 ms, which buildGoogleApiClient replaces with its maxLocationAge argument.
	 */
	private int maxLocationAgeMs = 3600000;
	/**
	 * Pause between MccLookupTask polls of lastLocation; the retryDelay argument also sets the
	 * location request interval.
	 */
	int retryDelayMs = 500;
	int maxRetries = 20;

	/**
	 * Monitor that requestMcc waits on and MccResultWaiter notifies; mcc holds the most recent
	 * lookup result.
	 */
	Object mccLock = new Object();
	String mcc = null;
	
	private AcLocationManager() {
		AppLogger.debug("ACLocationManager", "Constructor");
	}

	/**
	 * Creates the single shared instance on first call; every later call returns that same object.
	 */
	public static AcLocationManager getInstance() {
		if (instance == null) {
			instance = new AcLocationManager();
		}
		return instance;
	}

	@Override
	public final void onConnectionSuspended(int cause) {
		AppLogger.debug("ACLocationManager", "onConnectionSuspended");
	}

	@Override
	public final void onLocationChanged(Location location) {
		lastLocation = location;
		AppLogger.debug("ACLocationManager", "onLocationChanged latitude = " + String.valueOf(lastLocation.getLatitude()));
		AppLogger.debug("ACLocationManager", "onLocationChanged longitude= " + String.valueOf(lastLocation.getLongitude()));
		if(updateCallback != null) {
			updateCallback.onLocationUpdated();
		}
		// Removing updates after the first fix makes each request one-shot, so another fix needs a
		// new request.
		com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
	}
	
	@Override
	public final void onConnected(Bundle connectionHint) {
		AppLogger.debug("ACLocationManager", "onConnected");
		// A recent cached fix avoids a fresh request; null means nothing is cached.
		lastLocation = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(apiClient);
		if (lastLocation == null) {
			com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(getInstance().apiClient, getInstance().locationRequest, getInstance());
		} else {
			boolean lastLocationUpdateSucceed = false;
			if (lastLocation != null) {
				long currentTime = System.currentTimeMillis();
				// newtime is the fix time shifted forward by the max age. The comparison below holds
				// only if the current time is not later than that, so fixes older than the max age
				// are treated as stale.
				long newtime = lastLocation.getTime() + maxLocationAgeMs;
				AppLogger.debug("ACLocationManager", "currentTime = " + currentTime);
				AppLogger.debug("ACLocationManager", "newtime = " + newtime);
				// Example: with a fix taken at time 1000 and the default max age, newtime is
				// 3601000; at 3601000 the fix is kept, at 3601001 it is stale.
				if (currentTime <= newtime) {
					lastLocationUpdateSucceed = true;
				}
			}
			if (lastLocationUpdateSucceed) {
				AppLogger.debug("ACLocationManager", " latitude = "  + String.valueOf(lastLocation.getLatitude()));
				AppLogger.debug("ACLocationManager", "mLastLocation longitude= " + String.valueOf(lastLocation.getLongitude()));
				AppLogger.debug("ACLocationManager", "last location was received in last minute, this should be OK");
			}
			else {
				AppLogger.debug("ACLocationManager", "last location was not received in last minute, request location updated");
				// Clearing the stale fix makes MccLookupTask keep waiting for the requested one
				// instead of using the old position.
				lastLocation = null;
				com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(getInstance().apiClient, getInstance().locationRequest, getInstance());
			}
		}
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
		AppLogger.debug("ACLocationManager", "onConnectionFailed");
	}

	/**
	 * Stores the context, callback and timing values, builds a high-accuracy request whose
	 * interval and fastest interval both equal retryDelay, and starts connecting. Returns true
	 * whenever the builder yields a client, before the connection outcome is known. Must run
	 * before isLocationEnabled, which relies on the stored context.
	 */
	public final synchronized boolean buildGoogleApiClient(Context ctx, int maxLocationAge, int retryDelay, int retries, LocationUpdateCallback callback) {
		AppLogger.debug("ACLocationManager", "Building google API client");
		context = ctx;
		updateCallback = callback;
		maxLocationAgeMs = maxLocationAge;
		retryDelayMs = retryDelay;
		maxRetries = retries;
		locationRequest = new LocationRequest();
	    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	    locationRequest.setInterval(retryDelay);
	    locationRequest.setFastestInterval(retryDelay);
	    apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(ctx).addConnectionCallbacks(this)
	    		.addOnConnectionFailedListener(this).addApi(com.google.android.gms.location.LocationServices.API).build();
		if (apiClient != null) {
			// connect() returns at once; the outcome arrives later through onConnected or
			// onConnectionFailed.
			apiClient.connect();
			return true;
		}
		return false;
	}

	public final String getMcc() {
		return mcc;
	}
	
	/**
	 * Blocks the calling thread until the lookup reports. The result is null when no fix arrives
	 * in time or geocoding fails, and the marker "NO_COUNTRY_FOUND" when the geocoder returns no
	 * address.
	 */
	public final String requestMcc() {
		MccResultWaiter waiter = new MccResultWaiter(this);
		synchronized (mccLock) {
			// started under the lock so the result cannot be signalled before we wait
			new Thread(new MccLookupTask(this, waiter)).start();
			try {
				// If interrupted, the method returns whatever mcc holds at that moment, which may
				// be an earlier result.
				mccLock.wait();
			} catch (InterruptedException ex) {
				
			}
		}
		return mcc;
	}

	/**
	 * On KitKat and later, reads the secure location-mode setting, and any mode other than off
	 * counts as enabled; a missing setting yields false. Older versions count location as enabled
	 * when either the GPS or the network provider is on.
	 */
	public final boolean isLocationEnabled() {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
				AppLogger.debug("ACLocationManager", "locationMode: " + locationMode);
				result = locationMode != Settings.Secure.LOCATION_MODE_OFF;
			} catch (Settings.SettingNotFoundException e) {
				AppLogger.debug("ACLocationManager", "oops: " + e.getMessage());
			}
		} else {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			result = manager == null ? false : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		return result;
	}
}
