package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The jobs of part push, each started as Android starts it: a broadcast to the app's receivers
 * (GCM's among them), the intent services they start run as Android runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Runs the main thread and the intent services the app starts until the condition holds. */
    @SuppressWarnings("unchecked")
    private void runUntil(String what, Callable<Boolean> condition) throws Exception {
        Jobs.waitUntil(what, () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                Class<?> c = Class.forName(i.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(c)) {
                    Robolectric.buildService((Class<Service>) c, i).create().startCommand(0, 1);
                }
            }
            return condition.call();
        });
    }

    private Notification notification(String title) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle())) {
                return n;
            }
        }
        return null;
    }

    private void boot(boolean autoStart) {
        Prefs.setString(PrefKey.SP_UUID_KEY, "U1000");
        Prefs.setBoolean(PrefKey.AUTO_STARTUP_MODE, autoStart);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheAppOnlyWithAutoStart() {
        boot(true);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        boot(false);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void commercialMessageStoredShownAndOpened() throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("messageType", "c.a.n.c")
                .putExtra("id", "7").putExtra("header", "Offer").putExtra("body", "Half price").putExtra("url", "http://127.0.0.1/offer"));
        runUntil("the message", () -> notification("Offer") != null);
        assertEquals("Half price", shadowOf(notification("Offer")).getContentText());

        // The user taps it: the stored message opens its page, once.
        notification("Offer").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/offer"), view.getData());
        assertNull(Prefs.getObject(PrefTypedKey.COMMERCIAL_MESSAGE));
    }
}
