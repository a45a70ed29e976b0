/*
 * Static helpers shared by the login tests. onWifi prepares resources and a connected Wi-Fi
 * network, online adds the provisioning server's CMS url, and openLogin builds on both to reach
 * the login form. logIn and submit then operate on that activity. waitUntil is the polling loop
 * every wait goes through: it runs the main looper so results posted back from background work get
 * handled, and it fails after 30 seconds with the name of the step.
 */
package com.oblezo.android.pico.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stub.provisioning.ProvisioningServer;

/** What the login jobs' tests share: the provisioning stand-in, a network, and waiting for tasks. */
final class Jobs {
    /**
     * The private constructor means the class is never instantiated; every member is static.
     */
    private Jobs() {
    }

    /** The shared provisioning stand-in, with a fresh account of that name in the UPC domain. */
    static ProvisioningServer.Account account(String user, String password) throws Exception {
        ProvisioningServer server = ProvisioningServer.shared();
        // Every account goes into the "upc" domain, the same value openLogin stores as UPC_DOMAIN
        // before the login screen starts.
        return server.addAccount(user, password, "upc");
    }

    static void onWifi() {
        // PhApp's LocalizedResources takes the system class loader, which under Robolectric is
        // not the framework's: give it the framework's, as on a device, so framework drawables inflate.
        // (and drop a drawable inflater that an earlier test made with the other one).
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        ReflectionHelpers.setField(resources, "mClassLoader", Drawable.class.getClassLoader());
        ReflectionHelpers.setField(resources, "mDrawableInflater", null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected, available Wi-Fi network of subtype 0, so code
        // that asks ConnectivityManager sees Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // As ConnectivityService does when the network comes up: the device's language applies.
        LanguageManager.applyLanguageFile();
    }

    /** On Wi-Fi, with the CMS settings, which name port 8480, pointed at this run's stand-in (another run may hold 8480). */
    static void online() throws Exception {
        onWifi();
        String url = ProvisioningServer.shared().cmsUrl();
        // Both base urls get the same server url, so distribution and token requests reach this
        // run's server instead of the port named in the settings.
        StringManager.getInstance().putStringOverride("distribution_base_url", url);
        StringManager.getInstance().putStringOverride("token_base_url", url);
    }

    /** Runs the main looper while background tasks work, until the condition holds (or fails after 30 s). */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once, 30000 ms ahead. Each pass idles the main looper before
        // checking, so a condition that becomes true at the deadline still passes. The 20 ms sleep
        // bounds the loop to roughly 1500 passes.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The message includes the step's name, so a timeout shows which wait failed.
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The UPC login screen as the router opens it, once its form shows. */
    static UPCLoginActivity openLogin() throws Exception {
        online();
        // The domain is stored before the activity is built, so it is already set when the
        // activity starts.
        Prefs.setString(PrefKey.UPC_DOMAIN, "upc");
        final UPCLoginActivity activity = Robolectric.buildActivity(UPCLoginActivity.class).setup().get();
        waitUntil("the login form", () -> activity.currentStep == LoginState.SHOW_LOGIN);
        return activity;
    }

    /**
     * submit only fills the fields and clicks. It never waits, so callers poll for the outcome
     * they expect.
     */
    static void submit(UPCLoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(ViewIds.usernameField)).setText(user);
        ((EditText) activity.findViewById(ViewIds.passwordField)).setText(password);
        activity.findViewById(ViewIds.loginButton).performClick();
    }

    /** Logs in as a user new to this device: credentials, the terms accepted, then the login ends. */
    static void logIn(final UPCLoginActivity activity, String user, String password) throws Exception {
        submit(activity, user, password);
        // The terms arrive only after the server has answered the credentials, so the test polls
        // for the agree button instead of assuming it exists.
        waitUntil("the terms", () -> activity.findViewById(ViewIds.agreeButton) != null);
        activity.findViewById(ViewIds.agreeButton).performClick();
        waitUntil("the end of the login", activity::isFinishing);
    }
}
