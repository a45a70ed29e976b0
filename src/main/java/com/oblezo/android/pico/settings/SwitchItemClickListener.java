package com.oblezo.android.pico.settings;

import android.view.View;

/**
 * Row click listener that does nothing. SwitchItem never attaches it, because its click callback
 * is always null.
 */
final class SwitchItemClickListener implements View.OnClickListener {
    final SwitchItem item;

    SwitchItemClickListener(SwitchItem item) {
        this.item = item;
    }

    public final void onClick(View view) {
        // No-op: this switch item does not use a row click callback.
    }
}
