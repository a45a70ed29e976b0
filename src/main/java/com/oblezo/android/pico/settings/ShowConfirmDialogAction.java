/*
 * Item click callback that shows a yes/no dialog built from the confirm_action strings; confirming
 * runs ConfirmDialogCallback, which reloads the CmmsKeepAliveType configuration.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.StringIds;
import com.oblezo.ui.GuiUtils;

final class ShowConfirmDialogAction implements ItemClickCallback {
    final SettingsListController host;

    ShowConfirmDialogAction(SettingsListController host) {
        this.host = host;
    }

    @Override
    public final void onItemClick() {
        GuiUtils.showConfirmDialog(this.host.activity,
                this.host.activity.getString(StringIds.confirm_action_title),
                this.host.activity.getString(StringIds.confirm_action_message),
                new ConfirmDialogCallback(this),
                this.host.activity.getString(StringIds.confirm_action_yes),
                this.host.activity.getString(StringIds.confirm_action_no));
    }
}
