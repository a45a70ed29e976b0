/*
 * Listener that PelephoneSettingItem attaches to its container; a tap starts PelephoneInActivity
 * from the item's activity.
 */
package com.oblezo.android.pico.settings;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.PelephoneInActivity;

final class PelephoneClickListener implements View.OnClickListener {
    final PelephoneSettingItem owner;

    PelephoneClickListener(PelephoneSettingItem ref) {
        owner = ref;
    }

    @Override
    public final void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity, PelephoneInActivity.class));
    }
}
