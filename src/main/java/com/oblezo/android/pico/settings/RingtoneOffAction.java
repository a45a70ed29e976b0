/*
 * Opens RingtoneActivity from the controller's activity with XMPP_RING set to false. The settings
 * list binds it to the ringtone row.
 */
package com.oblezo.android.pico.settings;

import android.content.Intent;

import com.oblezo.android.pico.RingtoneActivity;

final class RingtoneOffAction implements ItemClickCallback {
    final SettingsListController owner;

    RingtoneOffAction(SettingsListController owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick() {
        owner.activity.startActivity(new Intent(owner.activity, RingtoneActivity.class).putExtra("XMPP_RING", false));
    }
}
