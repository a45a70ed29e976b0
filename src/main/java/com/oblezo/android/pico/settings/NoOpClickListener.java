/*
 * Does nothing on click, so choosing this button in a logout confirmation leaves the user logged
 * in.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    final LogoutController controller;

    NoOpClickListener(LogoutController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Intentionally empty.
    }
}
