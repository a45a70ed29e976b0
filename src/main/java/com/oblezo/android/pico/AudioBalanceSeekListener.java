/*
 * Keeps the balance label in the audio engine settings screen in step with its seek bar by
 * rewriting the label text on every progress change. Touch start and stop do nothing.
 */
package com.oblezo.android.pico;

import android.widget.SeekBar;
import android.widget.TextView;

final class AudioBalanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioEngineSettingsActivity activity;

    AudioBalanceSeekListener(AudioEngineSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is looked up again on each change. For example, progress 7 shows the localized
        // balance label followed by ": 7".
        TextView balanceText = (TextView) this.activity.findViewById(ViewIds.audioBalanceValue);
        String label = this.activity.getString(StringIds.audioBalanceLabel);
        balanceText.setText(label + ": " + progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
