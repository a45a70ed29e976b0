package com.oblezo.android.pico.adapters;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.oblezo.android.pico.codec.CodecEntry;

/**
 * Key listener to listen to pt values
 */
final class ValueKeyListener implements View.OnKeyListener {
    final CheckableAdapter adapter;
    final CodecEntry entry;
    final EditText editText;

    /**
     * @param _adapter
     *        The adapter
     * @param _entry
     *        The entry
     * @param _editText
     *        The edit text
     */
    ValueKeyListener(CheckableAdapter _adapter, CodecEntry _entry, EditText _editText) {
        this.adapter = _adapter;
        this.entry = _entry;
        this.editText = _editText;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;

        // check if return key is pressed
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                try {
                    // Input that does not parse is ignored, keeping the old pt, but Enter is still
                    // consumed. The value is only set on the entry here, not saved.
                    int newValue = Integer.parseInt(editText.getText().toString());
                    entry.codec.setPt(newValue);
                } catch (Throwable err) {
                }
                consumed = true;
            }
        }

        return consumed;
    }
}
