package com.oblezo.android.pico.adapters;

import android.view.View;
import android.widget.CheckBox;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.codec.CodecEntry;
import com.oblezo.android.pico.codec.CodecManager;

/**
 * Handles a click on a check box in the codec settings
 */
final class CheckBoxClickListener implements View.OnClickListener {
    final CheckableAdapter adapter;
    final CheckBox checkBox;
    final CodecEntry entry;

    /**
     * @param _adapter
     *        The list adapter
     * @param _entry
     *        The codec entry
     * @param _checkBox
     *        The check box
     */
    CheckBoxClickListener(CheckableAdapter _adapter, CodecEntry _entry, CheckBox _checkBox) {
        this.adapter = _adapter;
        this.entry = _entry;
        this.checkBox = _checkBox;
    }

    @Override
    public final void onClick(View v) {
        // The CheckBox has already toggled by the time onClick runs, so isChecked is the new
        // state.
        entry.setEnabled(checkBox.isChecked());

        // synchronize
        PhoneCommands.setupCodecs();
        CodecManager.getInstance().saveCodecs();
    }
}
