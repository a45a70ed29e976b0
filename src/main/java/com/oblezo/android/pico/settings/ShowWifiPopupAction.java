/*
 * Item click callback that passes the settings controller's activity to
 * WifiManagementPopupActivity.showConfirmDialog.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.net.WifiManagementPopupActivity;

final class ShowWifiPopupAction implements ItemClickCallback {
    final SettingsListController host;

    ShowWifiPopupAction(SettingsListController host) {
        this.host = host;
    }

    @Override
    public final void onItemClick() {
        WifiManagementPopupActivity.showConfirmDialog(host.activity);
    }
}
