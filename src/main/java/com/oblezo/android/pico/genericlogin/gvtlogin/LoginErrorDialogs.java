/*
 * Builds and shows a blocking alert for a failed login operation. Title, message and button text
 * are looked up by names derived from the failure reason and error code, and each falls back to a
 * built-in default. The single button resumes the login phase through ActivityResetListener.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

/** Dialog definitions for login failure scenarios. */
public final class LoginErrorDialogs {

    /** Show an error dialog for general error messages. */
    public static void showErrorDialog(final Activity activity,
            OperationFailureReasons reason, int errorCode) {

        DialogInterface.OnClickListener clickListener =
                new ActivityResetListener(activity);

        String titleString = null;
        String msgString = null;
        String buttonString = null;
        try {
            // Names follow reason_code_suffix: a reason named FOO with code 401 gives
            // FOO_401_title, FOO_401_msg and FOO_401_btn. A null reason throws here, the exception
            // is caught below, and all three texts fall back to defaults.
            String titleResource = reason.name() + "_" + errorCode + "_title";
            AppLogger.debug("BBB", "titleResource: " + titleResource);
            titleString = StringManager.getInstance().getStringByName(titleResource);
            AppLogger.debug("BBB", "titleString: " + titleString);

            String msgTmp = reason.name() + "_" + errorCode + "_msg";
            AppLogger.debug("BBB", "msgTmp: " + msgTmp);
            msgString = StringManager.getInstance().getStringByName(msgTmp);
            AppLogger.debug("BBB", "msgString: " + msgString);

            String btnResource = reason.name() + "_" + errorCode + "_btn";
            AppLogger.debug("BBB", "btnResource: " + btnResource);
            buttonString = StringManager.getInstance().getStringByName(btnResource);
            AppLogger.debug("BBB", "buttonString: " + buttonString);
        } catch (Exception e) { }

        // A missing or empty entry, or one left null because an earlier lookup threw, is replaced
        // by its default string, so the dialog never shows blank text.
        if(titleString == null || titleString.equals(""))
        {
            titleString = activity.getString(StringIds.defaultTitle);
        }

        if(msgString == null || msgString.equals(""))
        {
            msgString = activity.getString(StringIds.defaultMessage);
        }

        if(buttonString == null || buttonString.equals(""))
        {
            buttonString = activity.getString(StringIds.defaultButton);
        }
        
        Dialog dialog = GuiUtils.showAlertDialog(activity, titleString,
                msgString, clickListener, buttonString, null, null,
                android.R.drawable.ic_dialog_alert);
        // With no cancel path the user must press the button, so the dialog can only be closed
        // through ActivityResetListener, which calls runPhase.
        dialog.setCancelable(false); //no back button
    }
}
