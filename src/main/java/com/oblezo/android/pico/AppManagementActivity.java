/*
 * Offers two server actions behind confirmation dialogs. Each button's listener calls
 * runWithConfirmation with either deactivateListener or deleteListener, and those listeners start
 * the background tasks. The tasks report failures through showFailure with an AppAction code.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import com.oblezo.ui.GuiUtils;

/**
 * App management, opened once the user has authenticated again (AuthenticateUserTask): deactivate
 * the service or uninstall it from this device on the server, each after a confirmation.
 */
public class AppManagementActivity extends BaseToolbarActivity {

    /** Confirmed uninstall: runs UninstallServiceTask. */
    DialogInterface.OnClickListener deleteListener = new AppManagementConfirmListener(this);
    /** Confirmed deactivation: runs DeactivateServiceTask. */
    DialogInterface.OnClickListener deactivateListener = new DeactivateConfirmListener(this);

    /**
     * The given listener runs only on the positive button; the negative button gets
     * AppManagementNoOpListener. All texts are looked up from string ids on the activity.
     */
    static void runWithConfirmation(AppManagementActivity activity, DialogInterface.OnClickListener listener,
            int titleId, int messageId, int positiveId, int negativeId) {
        GuiUtils.showAlertDialog(activity, activity.getString(titleId), activity.getString(messageId), listener,
                activity.getString(positiveId), new AppManagementNoOpListener(activity), activity.getString(negativeId),
                android.R.drawable.ic_dialog_alert);
    }

    /**
     * Tells the user that the action failed; the code is the server's failure code, 0 when none
     * came back and -1 when the server refused.
     */
    static void showFailure(AppManagementActivity activity, int failureCode, int action) {
        int titleId;
        // The action is 1-based, so it indexes the map at action - 1; it must be at least 1 and
        // within the map's length, or the array access throws. A mapped value other than 1 or 2
        // returns without a dialog.
        switch (LoginActionMap.appActionMap[action - 1]) {
        case 1:
            titleId = StringIds.deactivateTitle;
            break;
        case 2:
            titleId = StringIds.appManagementConfirmTitle;
            break;
        default:
            return;
        }
        // A code of 503 gives the failure text followed by " (503)"; 0 and -1 give the text alone.
        String message = activity.getString(StringIds.actionFailed) + (failureCode > 0 ? " (" + failureCode + ")" : "");
        // A single OK button; passing null for the second button leaves it out.
        GuiUtils.showAlertDialog(activity, activity.getString(titleId), message, new AppManagementNoOpListener(activity),
                activity.getString(StringIds.okButton), null, null, android.R.drawable.ic_dialog_alert);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.appManagementLayout);
        ((Button) findViewById(ViewIds.appManagementDeactivateButton)).setOnClickListener(new AppManagementClickListener(this));
        ((Button) findViewById(ViewIds.appManagementUninstallButton)).setOnClickListener(new AppManagementButtonListener(this));
    }
}
