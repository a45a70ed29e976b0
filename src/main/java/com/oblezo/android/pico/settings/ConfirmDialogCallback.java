/*
 * Confirm callback created by ShowConfirmDialogAction; confirming calls
 * CmmsKeepAliveType.reloadConfiguration, and the stored owner is not read.
 */
package com.oblezo.android.pico.settings;

import com.oblezo.android.pico.keepalive.CmmsKeepAliveType;
import com.oblezo.ui.ConfirmCallback;

final class ConfirmDialogCallback implements ConfirmCallback {
    final ShowConfirmDialogAction owner;

    ConfirmDialogCallback(ShowConfirmDialogAction ref) {
        owner = ref;
    }

    @Override
    public final void onConfirm() {
        CmmsKeepAliveType.reloadConfiguration();
    }
}
