// Stand-in for Google Cloud Messaging's client helper (com.google.android.gcm.GCMRegistrar), an
// outside push service that can't run here. It checks that the app declares the service that GCM
// delivers to, hands back a new registration id for a sender as the GCM service would (through the
// REGISTRATION broadcast that GCMBroadcastReceiver passes to that service), and keeps the id.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private GCMRegistrar() {
    }

    /** Throws IllegalStateException when the app's manifest has no service named PACKAGE.GCMIntentService. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(serviceComponent(context).getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not declare " + serviceComponent(context).getComponent().getClassName());
        }
    }

    /** Asks for a registration id; it arrives later, in the service's onRegistered. */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
        // Makes up the id from the sender ids and a random UUID, then broadcasts it itself; GCM
        // registers with its servers through the Google services package.
        intent.putExtra("registration_id", String.join(",", senderIds) + ":" + UUID.randomUUID());
        context.sendBroadcast(intent);
    }

    /** The registration id kept for this app, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        // The stored app version is not checked; GCM's helper returns "" after an app update.
        return prefs(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString("regId", regId).commit();
    }

    static Intent serviceComponent(Context context) {
        return new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }
}
