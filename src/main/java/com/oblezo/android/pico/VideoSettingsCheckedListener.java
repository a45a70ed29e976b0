/*
 * Calls UiListenerRegistry.notifyListeners whenever an attached compound button changes, passing
 * neither the button nor its new state.
 */
package com.oblezo.android.pico;

import android.widget.CompoundButton;

import com.oblezo.android.pico.ui.UiListenerRegistry;

final class VideoSettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final VideoSettingsActivity activity;

    VideoSettingsCheckedListener(VideoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UiListenerRegistry.notifyListeners();
    }
}
