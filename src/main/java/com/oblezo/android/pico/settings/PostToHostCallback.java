/*
 * Destroy listener that posts a PostToHostRunnable to the settings controller's handler when
 * fired; it posts nothing while that handler is null.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.events.DestroyListener;

final class PostToHostCallback implements DestroyListener {
    final SettingsListController host;

    PostToHostCallback(SettingsListController host) {
        this.host = host;
    }

    @Override
    public final void onDestroy() {
        SettingsListController self = this.host;
        if (self.handler != null) {
            self.handler.post(new PostToHostRunnable(this));
        }
    }
}
