package com.oblezo.android.pico.paltel;

import android.content.Context;

import com.oblezo.android.pico.StringIds;
import com.oblezo.ui.GuiUtils;

/**
 * A helper class for displaying confirmation dialogs.
 */
public final class DialogHelper {

    /**
     * Shows confirmation dialog.
     * 
     * @see #showDialog(Context, ConfirmCallback, String, String, boolean)
     */
    public static void showConfirmDialog(final Context context, final ConfirmCallback callback,
            final String title, final String message) {
        // Always shows the confirm button when a callback is given.
        showDialog(context, callback, title, message, false);
    }

    /**
     * Shows a dialog with a cancel button and, when a callback is given and {@code hideConfirm} is not set, a retry
     * button.
     */
    public static void showDialog(final Context context, final ConfirmCallback callback,
            final String title, final String message, final boolean hideConfirm) {
        final ConfirmClickListener retryListener;
        // Without a callback, or with hideConfirm set, no retry listener is passed, so only the
        // cancel button acts.
        if (null == callback || hideConfirm) {
            retryListener = null;
        } else {
            retryListener = new ConfirmClickListener(callback);
        }
        final String cancelMessage = context.getString(StringIds.cancelButton);
        // The cancel listener is created even when the callback is null. It checks for null
        // itself.
        final CancelClickListener onClickListener = new CancelClickListener(callback);
        final String retryMessage = context.getString(StringIds.retryButton);
        GuiUtils.showAlertDialog(context, title, message,
                onClickListener, cancelMessage, retryListener, retryMessage, 
                android.R.drawable.ic_dialog_alert);
    }
}
