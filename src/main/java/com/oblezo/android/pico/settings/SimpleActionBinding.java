/*
 * Item click callback that calls LogoutController.confirmLogout; the host reference is not read.
 */
package com.oblezo.android.pico.settings;

final class SimpleActionBinding implements ItemClickCallback {
    final SettingsListController host;
    final LogoutController handler;

    SimpleActionBinding(SettingsListController host, LogoutController ref) {
        this.host = host;
        handler = ref;
    }

    @Override
    public final void onItemClick() {
        handler.confirmLogout();
    }
}
