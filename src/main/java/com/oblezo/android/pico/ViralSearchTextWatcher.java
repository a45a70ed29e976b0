/*
 * Filters the viral contact list again after every edit of the search field. The text is stored on
 * the activity first, so a later contact load can reapply the same filter.
 */
package com.oblezo.android.pico;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class ViralSearchTextWatcher implements TextWatcher {
    final ViralDistributionActivity activity;
    final EditText searchField;

    ViralSearchTextWatcher(ViralDistributionActivity activity, EditText searchField) {
        this.activity = activity;
        this.searchField = searchField;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.activity.searchText = this.searchField.getText().toString();
        // viralController is set only by a successful contact load, so filtering here depends on
        // that load having finished.
        this.activity.viralController.applyFilter(this.activity.searchText);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
