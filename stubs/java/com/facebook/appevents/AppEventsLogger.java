// Stand-in for the Facebook SDK's app-events logger (an ad and statistics service that can't run
// here): it records which app id was activated and sends nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    private static String activatedAppId;

    public static void activateApp(Context context, String applicationId) {
        activatedAppId = applicationId;
    }
}
