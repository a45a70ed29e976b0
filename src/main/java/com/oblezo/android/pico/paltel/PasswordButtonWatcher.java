/*
 * Text watcher that keeps a button enabled only while the watched field holds text, and sets the
 * button's text color to match that state.
 */
package com.oblezo.android.pico.paltel;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.oblezo.android.pico.ColorIds;

final class PasswordButtonWatcher implements TextWatcher {
    final CMMSLoginActivity activity;
    final EditText editText;
    final Button button;

    PasswordButtonWatcher(CMMSLoginActivity activity, EditText editText, Button button) {
        this.activity = activity;
        this.editText = editText;
        this.button = button;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The field is read directly rather than through the passed Editable; any text at all,
        // even one space, counts as non-empty and enables the button.
        boolean enable = !editText.getText().toString().equals("");
        button.setEnabled(enable);

        if (enable) {
            // Both colors are strings from the activity's resources; Color.parseColor throws
            // IllegalArgumentException if a string is not a recognized color.
            button.setTextColor(Color.parseColor(activity.getString(ColorIds.enabled_button_color)));
        } else {
            button.setTextColor(Color.parseColor(activity.getString(ColorIds.disabled_button_color)));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
