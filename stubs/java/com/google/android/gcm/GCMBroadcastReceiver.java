// Stand-in for Google Cloud Messaging's broadcast receiver (com.google.android.gcm.GCMBroadcastReceiver),
// an outside push service that can't run here: the manifest names it for the GCM broadcasts
// (REGISTRATION, RECEIVE), and it hands each one to the app's GCMIntentService, as GCM does.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // No wake lock is taken before the service starts, unlike GCM's receiver.
        context.startService(GCMRegistrar.serviceComponent(context).setAction(intent.getAction()).putExtras(intent));
    }
}
