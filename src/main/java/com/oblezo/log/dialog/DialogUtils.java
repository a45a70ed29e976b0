package com.oblezo.log.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.oblezo.ui.GuiUtils;

/**
 * GuiUtils' alert dialog under the names the exit and carrier screens use.
 */
public abstract class DialogUtils extends GuiUtils {
    public static Dialog showDialog(Context context, String title, String message,
                                    DialogInterface.OnClickListener firstListener, String firstText,
                                    DialogInterface.OnClickListener secondListener, String secondText, int iconId) {
        return showAlertDialog(context, title, message, firstListener, firstText, secondListener, secondText, iconId);
    }

    /** The same dialog, with the message given before the title. */
    public static Dialog showAlert(Context context, String message, String title,
                                   DialogInterface.OnClickListener firstListener, String firstText,
                                   DialogInterface.OnClickListener secondListener, String secondText, int iconId) {
        return showAlertDialog(context, title, message, firstListener, firstText, secondListener, secondText, iconId);
    }
}
