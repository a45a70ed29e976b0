/*
 * Click callback for a settings row that keeps the owning controller, so a tap can launch a new
 * screen from that controller's activity.
 */
package com.oblezo.android.pico.settings;

import android.content.Intent;

/**
 * The voice dialing (NLP) row of Peerless accounts: opens the voice dialing settings.
 */
final class PeerlessNlpAction implements ItemClickCallback {
    final SettingsListController host;

    PeerlessNlpAction(SettingsListController host) {
        this.host = host;
    }

    @Override
    public final void onItemClick() {
        host.activity.startActivity(new Intent(host.activity, VoiceDialingSettings.class));
    }
}
