package com.oblezo.android.media.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Activation notifier which stores the default configuration and reports the app install to the
 * SDK server. The install flag is only set once the report has succeeded.
 *
 */
final class SdkInitializer implements Runnable
{
    final Context context;

    SdkInitializer (Context ctx)
    {
        context = ctx;
    }

    @Override
    public final void run ()
    {
        // The defaults below are written again on every run until "isinitialized" is set, so a
        // failed report rewrites them next time.
        SharedPreferences settings = context.getSharedPreferences("ACConfig" , Context.MODE_PRIVATE);
        if (!settings.getBoolean("isinitialized", false)) {

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("version", "3.16.4");
            editor.putBoolean("engine_is_master", true);
            editor.putInt("noise_suppression", 2);
            editor.putBoolean( "show_volume_ui", true );
            editor.commit();

            // The flag is committed only after a successful report, so a failed report is retried
            // on the next call.
            if (SDKManager.sendEvent(context)) {
                editor.putBoolean("isinitialized", true);
                editor.commit();
            }
        }
    }
}
