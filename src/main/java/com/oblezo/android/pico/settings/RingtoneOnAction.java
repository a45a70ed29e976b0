/*
 * Opens RingtoneActivity with XMPP_RING set to true. SettingsListController binds it to the
 * message-ringtone row; RingtoneOffAction passes false for the ringtone row.
 */
package com.oblezo.android.pico.settings;

import android.content.Intent;

import com.oblezo.android.pico.RingtoneActivity;

final class RingtoneOnAction
    implements ItemClickCallback
{
    final SettingsListController owner;

    RingtoneOnAction(SettingsListController settingslistcontroller)
    {
        owner = settingslistcontroller;
    }

    @Override
    public final void onItemClick()
    {
        owner.activity.startActivity((new Intent(owner.activity, RingtoneActivity.class)).putExtra("XMPP_RING", true));
    }
}
