/*
 * Check-change handler for a toolbar toggle. It only writes the new checked state to the debug log
 * and changes nothing else.
 */
package com.oblezo.android.pico;

import android.widget.CompoundButton;

import com.oblezo.log.AppLogger;

final class BaseToolbarCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final BaseToolbarActivity activity;

    BaseToolbarCheckedChangeListener(BaseToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppLogger.debug("BBB", "isChecked "+isChecked);

    }
}
