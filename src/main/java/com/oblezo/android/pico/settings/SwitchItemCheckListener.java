/*
 * Relays each switch change to the item's toggle callback, read when the event arrives; SwitchItem
 * attaches this listener only when that callback is set.
 */
package com.oblezo.android.pico.settings;

import android.widget.CompoundButton;

final class SwitchItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SwitchItem item;

    SwitchItemCheckListener(SwitchItem item) {
        this.item = item;
    }

    public final void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
        this.item.toggleCallback.onToggled(isChecked);
    }
}
