/*
 * Text watcher that keeps a button enabled only while two fields both hold text. It is meant to be
 * attached to both fields, so an edit in either one re-evaluates the button state.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/** Enable the button when both of these text items have data in them. */
final class RequiredFieldsWatcher implements TextWatcher {

    final GVTLoginActivity activity;

    final EditText firstField;
    final EditText secondField;
    final Button button;

    RequiredFieldsWatcher(GVTLoginActivity activity, EditText firstField,
            EditText secondField, Button button) {
        this.activity = activity;
        this.firstField = firstField;
        this.secondField = secondField;
        this.button = button;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Both fields are read directly instead of the changed Editable, so the result is the same
        // whichever field fired. Any character, including a space, counts as data.
        final boolean enable =
                !firstField.getText().toString().equals("")
        && !secondField.getText().toString().equals("");

        button.setEnabled(enable);
    }
    /**
     * Only the final text matters, so the before and on-change callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) { }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) { }
}
