/*
 * Setting action whose perform posts a PostingActionRunnable to the controller's handler, which
 * defers the list refresh.
 */
package com.oblezo.android.pico.settings;

final class PostingAction implements SettingAction {
    final SettingsListController host;

    PostingAction(SettingsListController host) {
        this.host = host;
    }

    @Override
    public final void perform() {
        host.handler.post(new PostingActionRunnable(this));
    }
}
