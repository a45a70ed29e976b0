/*
 * Cancel button for the language-change question. It closes the dialog and leaves the language
 * unchanged.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class LanguageCancelClickListener implements DialogInterface.OnClickListener {
    final LanguageItemClickListener outer;

    LanguageCancelClickListener(LanguageItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
