/*
 * Drives logout from the settings screen through confirmation dialogs. Each entry point builds a
 * listener that holds this controller and passes it to showConfirmDialog. The chosen listener then
 * either logs out directly or, on the full path, goes through CmmsLogoutTask.
 * resetSessionAndLogout is the shared last step, used by the confirm listener, by the task and by
 * its failure callback.
 */
package com.oblezo.android.pico.settings;

import android.content.DialogInterface;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.db.DatabaseSchema;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.sync.CallsTable;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.cms.CmsSettings;

public final class LogoutController {
    /**
     * Supplies the activity for dialogs and the progress indicator used by LogoutConfirmListener
     * and CmmsLogoutTask.
     */
    SettingsListController host;

    public LogoutController(SettingsListController host) {
        this.host = host;
    }

    private void showConfirmDialog(DialogInterface.OnClickListener listener, int titleRes, int messageRes) {
        NoOpClickListener noOpListener = new NoOpClickListener(this);
        String title = this.host.getActivity().getString(titleRes);
        String message = this.host.getActivity().getString(messageRes);
        String positiveButton = this.host.getActivity().getString(com.oblezo.android.pico.StringIds.en);
        String negativeButton = this.host.getActivity().getString(com.oblezo.android.pico.StringIds.em);

        // Pairs the no-op listener with string em and the action listener with string en, so only
        // the second button acts.
        GuiUtils.showAlertDialog(this.host.getActivity(),
                title,
                message,
                noOpListener,
                negativeButton,
                listener,
                positiveButton,
                BaseToolbarActivity.getAlertIcon());
    }

    // Clears local account data and performs the full logout.
    static void resetSessionAndLogout() {
        CallsTable.getInstance().deleteByType(0);
        DatabaseSchema.getInstance().clearAll();
        XmppAdapter.getInstance().resetResource();
        // The customer id is read here, before the next line nulls it; swapping the two lines
        // would deactivate a null id.
        AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), false);
        Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
        Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID, null);
        Prefs.setString(PrefKey.UPC_USERNAME, null);
        CmsSettings.getInstance();
        boolean staticReg = CmsSettings.isStaticRegistrationEnabled();
        LogoutManager.logoutFull(true, staticReg, false);
    }

    public final void confirmLogout() {
        LogoutConfirmListener logoutConfirmListener = new LogoutConfirmListener(this);
        showConfirmDialog(logoutConfirmListener, com.oblezo.android.pico.StringIds.er, com.oblezo.android.pico.StringIds.eq);
    }

    /**
     * Option 0 offers the plain logout, 1 the logout that also clears the username, and 2 the full
     * confirmed logout; any other value does nothing.
     */
    final void logoutByOption(int option) {
        switch (option) {
            case 0:
                LogoutListener logoutListener = new LogoutListener(this);
                showConfirmDialog(logoutListener, com.oblezo.android.pico.StringIds.et, com.oblezo.android.pico.StringIds.es);
                break;
            case 1:
                LogoutClearUsernameListener clearUsernameListener = new LogoutClearUsernameListener(this);
                showConfirmDialog(clearUsernameListener, com.oblezo.android.pico.StringIds.ep, com.oblezo.android.pico.StringIds.eo);
                break;
            case 2:
                confirmLogout();
                break;
            default:
                break;
        }
    }
}
