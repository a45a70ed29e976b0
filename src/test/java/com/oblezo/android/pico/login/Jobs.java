package com.oblezo.android.pico.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import stub.provisioning.ProvisioningServer;

/** What the login jobs' tests share: the provisioning stand-in, a network, and waiting for tasks. */
final class Jobs {
    private Jobs() {
    }

    /** The stand-in on the port that the app's settings name, with a fresh account of that name. */
    static ProvisioningServer.Account account(String user, String password) throws Exception {
        ProvisioningServer server = ProvisioningServer.shared();
        return server.addAccount(user, password, "upc");
    }

    static void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper while background tasks work, until the condition holds (or fails after 30 s). */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
