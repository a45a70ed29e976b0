/*
 * Relays a row click to the item's click callback; bindView installs this listener only when that
 * callback is set.
 */
package com.oblezo.android.pico.settings;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final ClickableSwitchItem item;

    ItemClickListener(ClickableSwitchItem item) {
        this.item = item;
    }

    public final void onClick(View view) {
        this.item.clickCallback.onItemClick();
    }
}
