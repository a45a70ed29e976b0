/*
 * Test helpers that the carrier login tests share. settings swaps AppContext's application for one
 * whose resources return chosen strings and move ":8480" to the provisioning server's port; it
 * also sets a connected Wi-Fi network, resets the static login state and returns the shared
 * server. It runs before the login screen is built. The other helpers then drive that screen:
 * logIn fills and sends the form and accepts the terms, and waitUntil, through which every wait
 * goes, idles the main looper until a condition holds.
 */
package com.oblezo.android.pico.genericlogin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.GCMIntentService;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.provisioning.ProvisioningServer;

/** What the carriers' login tests share: settings of a carrier, a network, waiting for tasks. */
public final class Carriers {
    /**
     * Only static helpers; no instances.
     */
    private Carriers() {
    }

    /**
     * Makes the app read the given string resources (id, text pairs) as a carrier's build sets them,
     * with its server addresses on the port where the provisioning stand-in runs.
     */
    public static ProvisioningServer settings(Object... idsAndTexts) throws Exception {
        // With the server on port 40123 this is ":40123", so a text holding ":8480" gets ":40123"
        // in its place.
        final String port = ":" + ProvisioningServer.shared().port();
        final Map<Integer, String> values = new HashMap<Integer, String>();
        // Arguments come in id, text pairs; an odd count fails at i + 1, and an id that isn't an
        // Integer fails the cast.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            values.put((Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
        final Context app = RuntimeEnvironment.getApplication();
        final Resources base = app.getResources();
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                // A given text wins over the resource; any other text is read from the real
                // resources with the port rewritten.
                return values.containsKey(id) ? values.get(id) : super.getString(id).replace(":8480", port);
            }

            @Override
            public String[] getStringArray(int id) {
                // Every element of an array resource gets the same port rewrite.
                String[] texts = super.getStringArray(id);
                for (int i = 0; i < texts.length; i++) {
                    texts[i] = texts[i].replace(":8480", port);
                }
                return texts;
            }
        };
        // The app's localized resources load drawable classes through the system class loader,
        // which under Robolectric is not the sandbox's: point them at the sandbox's.
        ReflectionHelpers.setField(Resources.class, app.getResources(), "mClassLoader", Resources.class.getClassLoader());
        // The new application behaves like the Robolectric one except for getResources. Its
        // getApplicationContext returns itself, so code that asks for the application context
        // still gets the rewritten strings. AppContext keeps its current enabled flag.
        AppContext.configure(new Application() {
            {
                // attachBaseContext runs in the instance initializer because an Application made
                // with new has no base context; without one, every call it passes on to its base
                // would fail.
                attachBaseContext(app);
            }

            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        }, AppContext.isEnabled());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network stays active for the whole login.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A new process: no login kept in memory from another test.
        LoginManager.loginState = GenericLoginConstants.LOGIN_STATE_DEFAULT;
        LoginManager.setLoginResult(null);
        // The user has granted the phone permission and chosen English.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // English is recorded as the chosen language, and the shared server offers an English file
        // of version 2.
        Prefs.setString(PrefKey.USER_CHOSEN_LANGUAGE, "en");
        ProvisioningServer.shared().addLanguage("en", "2", "<file_info language=\"en\" version=\"2\"></file_info>");
        return ProvisioningServer.shared();
    }

    /** The device has Google's services framework, which push registration needs. */
    public static void withPushServices() {
        // Installing a package named com.google.android.gsf makes the package manager report it as
        // present.
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
    }

    /** Creates the push service that the app's GCM receiver started, as Android would. */
    public static void runPushService() {
        // getNextStartedService takes the intent off the queue, so another service's intent is
        // dropped here without running; when nothing was started, this returns at once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null && started.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
            // Builds the service from the app's own intent and runs onCreate, then onStartCommand
            // with flags 0 and start id 1.
            Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
        }
    }

    /** The login web page has loaded, as the WebView tells its client once the page is in. */
    public static void pageLoaded(Activity activity) {
        WebView page = (WebView) activity.findViewById(ViewIds.webLoginView);
        // Calls the WebViewClient the screen registered, passing the view's current URL, as the
        // page-finished event.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
    }

    /** Logs in on the generic login screen: the form filled and sent, the terms accepted, up to its end. */
    public static void logIn(GenericLoginActivity activity, String user, String password) throws Exception {
        // Each wait must pass before the next step touches the views it waited for.
        waitUntil("the form", () -> activity.findViewById(ViewIds.iW) != null);
        ((EditText) activity.findViewById(ViewIds.jb)).setText(user);
        ((EditText) activity.findViewById(ViewIds.iX)).setText(password);
        activity.findViewById(ViewIds.iW).performClick();
        waitUntil("the terms", () -> activity.findViewById(ViewIds.webLoginButton2) != null);
        // The terms page is marked loaded before its button is clicked.
        pageLoaded(activity);
        activity.findViewById(ViewIds.webLoginButton2).performClick();
        // The login counts as ended when the login activity finishes.
        waitUntil("the end of the login", activity::isFinishing);
    }

    /** Waits for a new message dialog (not a progress one) and presses its positive button. */
    public static void confirmNextDialog(String what) throws Exception {
        // Forgetting earlier dialogs means only a dialog shown after this call can end the wait; a
        // ProgressDialog is an AlertDialog too, hence the instanceof check.
        ShadowAlertDialog.reset();
        waitUntil(what, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Runs the main looper while background tasks work, until the condition holds (or fails after 30 s). */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 30 000 ms from now. A condition that is already true returns before any
        // sleep, and an exception from the condition propagates.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            // Runs what background tasks posted to the main thread, so their results reach the
            // screen before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
