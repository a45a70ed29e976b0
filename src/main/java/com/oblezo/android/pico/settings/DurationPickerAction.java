/*
 * Shows a single-choice list of the durations in array resource p and hands the tap to
 * DurationChoiceListener along with the same values.
 */
package com.oblezo.android.pico.settings;

import android.app.AlertDialog;

final class DurationPickerAction implements SettingAction {
    final int index;
    final VoiceDialingSettings settings;

    DurationPickerAction(VoiceDialingSettings settings, int index) {
        this.settings = settings;
        this.index = index;
    }

    public final void perform() {
        int[] values = this.settings.resources.getIntArray(com.oblezo.android.pico.ArrayIds.p);
        String[] labels = new String[values.length];
        int selectedItem = 0;
        for (int i = 0; i < values.length; i++) {
            // Each label is the number, a space, then string nX.
            labels[i] = values[i] + " " + this.settings.resources.getString(com.oblezo.android.pico.StringIds.nX);
            // index holds a duration value, not a position: with values {3, 5, 7} and index 5 the
            // second row is preselected, and if nothing matches the first row is.
            if (values[i] == this.index) {
                selectedItem = i;
            }
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.settings);
        dialogBuilder.setTitle(this.settings.resources.getString(com.oblezo.android.pico.StringIds.nW));
        dialogBuilder.setSingleChoiceItems(labels, selectedItem, new DurationChoiceListener(this, values));
        dialogBuilder.create().show();
    }
}
