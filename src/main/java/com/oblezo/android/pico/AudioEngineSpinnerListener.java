/*
 * Tells the audio engine settings activity that a spinner selection changed without passing which
 * item was chosen, so the handler has to read the current selection itself. An empty selection is
 * ignored.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.AdapterView;

final class AudioEngineSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AudioEngineSettingsActivity activity;

    AudioEngineSpinnerListener(AudioEngineSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        AudioEngineSettingsActivity.onSpinnerChanged(this.activity);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
