package com.oblezo.android.pico.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The broadcasts Android sends the app: boot completed. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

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
}
