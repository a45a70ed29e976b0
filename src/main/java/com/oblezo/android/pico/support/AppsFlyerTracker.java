/*
 * Sends AppsFlyer tracking calls in stages and keeps the progress in preferences, so a stage fires
 * once per matching saved state and only when the app's AppsFlyer key string is non-empty.
 */
package com.oblezo.android.pico.support;

import com.appsflyer.AppsFlyerLib;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

public final class AppsFlyerTracker {

	public static void trackStage(int stage, String user_name) {
		// Only the stage that equals the saved state runs, and each case stores stage + 1, so -1
		// moves the state to 0 and lets a later call with 0 send the registration event.
		if (Prefs.getInt(PrefKey.APPSFLYER_STATE) == stage) {
			final String conversionDataKey = AppContext.getContext().getString(StringIds.appsFlyerKey);
			if (conversionDataKey != null && !conversionDataKey.equals("")) {
				AppLogger.debug("ExternalStatisticsManager", "AppsFlyerLib stage: " + (stage + 1));
				switch (stage) {
					case -1: {
						AppsFlyerLib.sendTracking(AppContext.getContext());
						AppsFlyerLib.setAppsFlyerKey(conversionDataKey);
						Prefs.setInt(PrefKey.APPSFLYER_STATE, stage + 1);
						break;
					}
					case 0: {
						AppsFlyerLib.sendTrackingWithEvent(AppContext.getContext(), "registration", user_name);
						Prefs.setInt(PrefKey.APPSFLYER_STATE, stage + 1);
						break;
					}
				}

			}
		}
	}

}
