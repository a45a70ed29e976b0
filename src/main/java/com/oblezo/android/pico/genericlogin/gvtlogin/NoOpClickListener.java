/*
 * Dialog button handler that takes no action on click; it keeps a reference to the
 * LoginSubmitClickListener that created it.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.DialogInterface;

/** Dialog click listener that does nothing. */
final class NoOpClickListener implements DialogInterface.OnClickListener {

    final LoginSubmitClickListener owner;

    NoOpClickListener(LoginSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) { }
}
