/*
 * Button listener that does nothing, used for the cancel button of the unblock confirmation.
 */
package com.oblezo.android.pico.net;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
