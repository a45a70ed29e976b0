/*
 * Item click callback that opens InviteActivity from the controller's activity. It sets the
 * INVITE_METHOD extra to the string form of InviteType.EMAIL.
 */
package com.oblezo.android.pico.settings;

import android.content.Intent;

import com.oblezo.android.pico.InviteActivity;
import com.oblezo.android.pico.InviteType;

final class InviteByEmailAction implements ItemClickCallback {
    final SettingsListController host;

    InviteByEmailAction(SettingsListController host) {
        this.host = host;
    }

    @Override
    public final void onItemClick() {
        host.activity.startActivity(new Intent(host.activity, InviteActivity.class).putExtra("INVITE_METHOD", InviteType.EMAIL.toString()));
    }
}
