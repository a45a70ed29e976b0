package com.oblezo.android.pico.adapters;

import android.view.View;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.sync.CallRecord;

/**
 * Click listener to handle selection of an item in a call log
 */
final class CallLogClickListener implements View.OnClickListener {
    final CallLogAdapter adapter;
    final CallRecord entry;

    /**
     * @param _adapter
     *        The call log adapter
     * @param _entry
     *        The call entry to listen to
     */
    CallLogClickListener(CallLogAdapter _adapter, CallRecord _entry) {
        this.adapter = _adapter;
        this.entry = _entry;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's context must be a BaseToolbarActivity, otherwise this cast throws
        // ClassCastException.
        PicoUtils.dialNumber((BaseToolbarActivity) adapter.context, entry.phoneNumber);
    }
}
