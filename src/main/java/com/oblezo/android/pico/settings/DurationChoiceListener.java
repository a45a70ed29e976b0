package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Saves the tapped duration to VOCA_DURATION and reopens the settings screen. The which index
 * points into durations because the picker built its labels in the same order, so with values {5,
 * 10} tapping the second row stores 10.
 */
final class DurationChoiceListener implements DialogInterface.OnClickListener {
    final int[] durations;
    final DurationPickerAction picker;

    DurationChoiceListener(DurationPickerAction picker, int[] durations) {
        this.picker = picker;
        this.durations = durations;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Prefs.setInt(PrefKey.VOCA_DURATION, this.durations[which]);
        this.picker.settings.openTCScreen();
        dialog.dismiss();
    }
}
