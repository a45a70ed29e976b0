/*
 * Callback that OpenFacebookAction installs on FacebookActivity. When invoked, it posts a
 * FacebookResultRunnable to the settings controller's handler, and it posts nothing while that
 * handler is null.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.ActionCallback;

final class FacebookResultCallback implements ActionCallback {
    final OpenFacebookAction owner;

    FacebookResultCallback(OpenFacebookAction ref) {
        owner = ref;
    }

    @Override
    public final void onAction() {
        OpenFacebookAction self = owner;
        if (self.host.handler != null) {
            self.host.handler.post(new FacebookResultRunnable(this));
        }
    }
}
