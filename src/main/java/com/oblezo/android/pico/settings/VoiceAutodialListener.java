/*
 * Saves the auto-dial switch state to VOCA_AUTODIAL, then calls openTCScreen on the voice dialing
 * settings screen.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class VoiceAutodialListener implements SwitchCheckCallback {
    final VoiceDialingSettings settings;

    VoiceAutodialListener(VoiceDialingSettings settings) {
        this.settings = settings;
    }

    public final void onToggled(boolean enabled) {
        Prefs.setBoolean(PrefKey.VOCA_AUTODIAL, enabled);
        this.settings.openTCScreen();
    }
}
