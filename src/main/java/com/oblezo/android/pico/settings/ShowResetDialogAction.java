/*
 * Item click callback that asks the host controller to show the reset confirmation dialog with the
 * reset_settings strings; its confirm listener starts a ResetSettingsTask.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.StringIds;

final class ShowResetDialogAction implements ItemClickCallback {
    final SettingsListController host;

    ShowResetDialogAction(SettingsListController host) {
        this.host = host;
    }

    @Override
    public final void onItemClick() {
        SettingsListController self = host;
        ResetDialogClickListener confirmCallback = new ResetDialogClickListener(this);
        self.showConfirmDialog(confirmCallback, StringIds.reset_settings_title, StringIds.reset_settings_message,
                StringIds.reset_settings_confirm, StringIds.reset_settings_cancel);
    }
}
