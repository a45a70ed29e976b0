/*
 * Relays switch changes to the item's toggle callback, read at event time; ClickableSwitchItem
 * attaches this listener only when that callback is non-null.
 */
package com.oblezo.android.pico.settings;

import android.widget.CompoundButton;

final class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ClickableSwitchItem item;

    ItemCheckedChangeListener(ClickableSwitchItem item) {
        this.item = item;
    }

    public final void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
        this.item.toggleCallback.onToggled(isChecked);
    }
}
