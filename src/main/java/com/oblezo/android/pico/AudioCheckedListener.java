/*
 * Forwards every toggle to the audio engine settings activity's static check box handler and casts
 * the source to CheckBox, so it must only be attached to check boxes.
 */
package com.oblezo.android.pico;

import android.widget.CheckBox;
import android.widget.CompoundButton;

final class AudioCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AudioEngineSettingsActivity activity;

    AudioCheckedListener(AudioEngineSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AudioEngineSettingsActivity.onCheckBoxChanged(this.activity, (CheckBox) buttonView);
    }
}
