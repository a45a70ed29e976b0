/*
 * Reacts to each keep-alive answer from the server in two steps. First it acts on the client
 * message: it reloads the configuration or signs off. Then it checks the update flags. A critical
 * update reloads the configuration again. Otherwise, when an update is available, the download
 * link is stored in UpdateManager and the update notice is shown.
 */
package com.oblezo.android.pico.keepalive;

import com.ixlator.android.cmms.KeepAliveResponse;
import com.ixlator.android.cmms.ServerCommand;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class CmmsKeepAliveResponseHandler implements KeepAliveListener {
    @Override
    public final void onKeepAliveResponse(final KeepAliveResponse response) {
        // A null response from the task throws a NullPointerException here.
        ServerCommand clientMessage = ServerCommand.fromValue(response.getClientMessage());

        // check ClientMessageType and call threads
        AppLogger.debug("CmmsKeepAliveManager", "ClientMessageType: " + clientMessage);
        // Messages other than reload and sign-off are only logged.
        switch (clientMessage) {
            case RELOAD_CONFIGURATION:
                CmmsKeepAliveType.reloadConfiguration();
                break;
            case SIGN_OFF:
                LoginManager.logout(false);
                break;
            default:
                break;
        }

        // Checked even after a reload or sign-off above, so a reload can run twice in one
        // response.
        if (response.isCriticalUpdate()) {
            AppLogger.debug("CmmsKeepAliveManager", "version update: Critical Update");
            CmmsKeepAliveType.reloadConfiguration();
        } else if (response.isVersionUpdateAvailable()) {
            // The link is stored before notifyUpdate runs, and a critical update skips both steps.
            UpdateManager.getInstance().setUpdateLink(response.getDownloadLink());
            // The notice text comes from the stored preference, not from the response.
            UpdateManager.getInstance().notifyUpdate(Prefs.getString(PrefKey.SP_LAST_UPDATE_MSG), false);
        }
    }
}
