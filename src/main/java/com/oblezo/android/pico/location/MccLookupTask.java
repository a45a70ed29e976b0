/*
 * Background job that waits for AcLocationManager to hold a fix, reverse-geocodes it to a country
 * code, converts that to an MCC and reports it to the listener. The wait polls lastLocation,
 * sleeping retryDelayMs between checks. The report is null on timeout or I/O failure and
 * "NO_COUNTRY_FOUND" when the geocoder returns no address.
 */
package com.oblezo.android.pico.location;

import android.location.Address;
import android.location.Geocoder;

import com.oblezo.log.AppLogger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class MccLookupTask implements Runnable {
	final MccListener listener;
	final AcLocationManager manager;
	
	MccLookupTask(AcLocationManager manager, MccListener listener) {
		this.manager = manager;
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		int attempts = 0;
		if (manager.lastLocation == null) {
			AppLogger.debug("ACLocationManager", "getmcc internal last location is null, start waiting");
			while (manager.lastLocation == null) {
				AppLogger.debug("ACLocationManager", "getmcc internal last location is null, still waiting");
				attempts ++;
				try {
					// An interrupted sleep is ignored and still counts as an attempt.
					Thread.sleep(manager.retryDelayMs);
				} catch (InterruptedException e1) {
					
				}
				// The check comes after the sleep, so up to maxRetries + 1 sleeps happen. With the
				// defaults of 500 ms and 20 retries, that is 21 sleeps, about 10.5 s, unless a fix
				// appears sooner.
				if (attempts > manager.maxRetries) {
					break;
				}
			}
			if (manager.lastLocation == null) {
				AppLogger.debug("ACLocationManager", "getmcc internal last location is null");
				listener.onMccResult(null);
				return;
			}
			AppLogger.debug("ACLocationManager", "getmcc internal last location is not null");
		}
		Geocoder gcd = new Geocoder(manager.context, Locale.getDefault());
		List<Address> addresses;
		try {
			addresses = gcd.getFromLocation(manager.lastLocation.getLatitude(), manager.lastLocation.getLongitude(), 1);
			// Only the first address is used; its country code is converted through MccTable.
			if (addresses.size() > 0) {
				Address address = addresses.get(0);
				String countryCode = address.getCountryCode();
				String mccResult = null;
				AppLogger.debug("ACLocationManager", "Country = " + address.getCountryName());
				AppLogger.debug("ACLocationManager", "Country code = " + countryCode);
				mccResult = MccTable.getMcc(countryCode);
				AppLogger.debug("ACLocationManager", "MCC = " + mccResult);
				listener.onMccResult(mccResult);
			} else {
				// A distinct marker, so callers can tell "no country" apart from a failed lookup
				// (null).
				listener.onMccResult("NO_COUNTRY_FOUND");
				AppLogger.debug("ACLocationManager", "No country found!");
			}
		} catch (IOException e) {
			AppLogger.error("ACLocationManager", "oops: " + e.getMessage());
			listener.onMccResult(null);
		}
	}
}
