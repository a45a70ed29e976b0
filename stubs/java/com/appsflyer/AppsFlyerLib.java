package com.appsflyer;

import android.content.Context;

/**
 * Stand-in for the AppsFlyer install-attribution SDK (an outside tracking service that cannot run
 * here): it keeps the key it is given and reports nothing.
 */
public final class AppsFlyerLib {
    private static String appsFlyerKey;

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void sendTracking(Context context) {
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
    }
}
