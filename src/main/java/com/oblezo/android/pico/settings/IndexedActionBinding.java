/*
 * Item click callback that passes its fixed index to LogoutController.logoutByOption, so one class
 * can serve several rows that differ only by that index.
 */
package com.oblezo.android.pico.settings;

final class IndexedActionBinding implements ItemClickCallback {
    final SettingsListController host;
    final LogoutController handler;
    final int index;

    IndexedActionBinding(SettingsListController host, LogoutController ref, int idx) {
        this.host = host;
        handler = ref;
        index = idx;
    }

    @Override
    public final void onItemClick() {
        handler.logoutByOption(index);
    }
}
