package com.oblezo.android.pico.net;

import android.content.DialogInterface;

/**
 * The confirm action enables every blocked network again and clears the stored list.
 */
final class UnblockClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WifiBlockManager.getInstance().clearBlockedNetworks();
    }
}
