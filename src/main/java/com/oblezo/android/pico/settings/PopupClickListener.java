/*
 * Forwards a tap on a popup row's container to the item's action; PopupSettingItem attaches it
 * only when that action is non-null.
 */
package com.oblezo.android.pico.settings;

import android.view.View;

final class PopupClickListener implements View.OnClickListener {
    final PopupSettingItem owner;

    PopupClickListener(PopupSettingItem ref) {
        owner = ref;
    }

    @Override
    public final void onClick(View v) {
        owner.action.perform();
    }
}
