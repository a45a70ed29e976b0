/*
 * Keeps the volume label in the audio engine settings screen in step with its seek bar by
 * rewriting the label text on every progress change. Touch start and stop do nothing.
 */
package com.oblezo.android.pico;

import android.widget.SeekBar;
import android.widget.TextView;

final class AudioVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioEngineSettingsActivity activity;

    AudioVolumeSeekListener(AudioEngineSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is looked up again on each change. For example, progress 42 shows the
        // localized volume label followed by ": 42".
        TextView volumeText = (TextView) this.activity.findViewById(ViewIds.audioVolumeValue);
        String label = this.activity.getString(StringIds.audioVolumeLabel);
        volumeText.setText(label + ": " + progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
