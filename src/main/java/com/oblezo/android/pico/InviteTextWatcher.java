/*
 * Live search for the invite picker. After each edit it copies the field's full text into the
 * activity's searchText and filters the picker by it.
 */
package com.oblezo.android.pico;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class InviteTextWatcher implements TextWatcher {
    final InviteActivity activity;
    final EditText editText;

    InviteTextWatcher(InviteActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The text is stored on the activity before filtering, so searchText always matches the
        // filter that was last applied.
        this.activity.searchText = this.editText.getText().toString();
        this.activity.pickerAdapter.filter(this.activity.searchText);
    }

    /**
     * Only the after-change callback does work; this one and onTextChanged are empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
