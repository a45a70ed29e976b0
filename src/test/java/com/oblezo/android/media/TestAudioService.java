/*
 * Gives Robolectric tests a bound audio engine: register builds one AudioEngineService, runs its
 * onCreate, and records its onBind binder under the service intent, so a later bindService with
 * that intent gets this binder instead of null.
 */
package com.oblezo.android.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.oblezo.android.media.service.AudioEngineService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: Robolectric's bindService hands a null IBinder unless a service is registered for
 * the intent. This creates the real AudioEngineService (as Android does on the first bind) and
 * registers its onBind binder for the intent that AudioEngineConnection binds with.
 */
public final class TestAudioService {

    private TestAudioService() {
    }

    public static AudioEngineService register() {
        Application app = RuntimeEnvironment.getApplication();
        AudioEngineService service = Robolectric.buildService(AudioEngineService.class).create().get();
        Intent intent = new Intent(app, AudioEngineService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AudioEngineService.class), service.onBind(intent));
        // The same instance is returned so a test can inspect the service whose binder the app
        // receives.
        return service;
    }
}
