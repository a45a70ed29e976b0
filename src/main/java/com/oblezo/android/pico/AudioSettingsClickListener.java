/*
 * Routes any click on its view to the audio engine settings activity's static settings handler,
 * whichever view was clicked.
 */
package com.oblezo.android.pico;

import android.view.View;

final class AudioSettingsClickListener implements View.OnClickListener {
    final AudioEngineSettingsActivity activity;

    AudioSettingsClickListener(AudioEngineSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AudioEngineSettingsActivity.onSettingsClicked(this.activity);
    }
}
