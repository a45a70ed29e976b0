/*
 * Runs the social network profile update off the main thread using the manager's networkName and
 * connectToken. The result is then applied on the main thread: on success the token is stored and
 * a contact fetch starts; on failure the stored token and all social contacts are cleared. Either
 * way the manager's connection listener is told the outcome and error code.
 */
package com.oblezo.android.pico.social;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class ConnectTask extends AsyncTask {

    final SocialManager manager;
    private boolean connected;
    /**
     * Stays -1 unless CmmsApi throws a JsonManagerException, so a successful connect reports -1 to
     * the listener.
     */
    private int errorCode = -1;

    private ConnectTask(final SocialManager socialManager) {
        manager = socialManager;
    }

    ConnectTask(SocialManager socialManager, byte b) {
        this(socialManager);
    }

    /**
     * Only JsonManagerException is caught; connected becomes true only if updateProfile returns
     * normally.
     */
    private Void connectInBackground() {
        try {
            CmmsApi.updateProfile(manager.networkName, manager.connectToken);
            connected = true;
        } catch (JsonManagerException e) {
            errorCode = e.getErrorCode();
            AppLogger.errorWithThrowable("SocialManager", "ConnectSocialNetworkTask error code: " + errorCode, e);
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return connectInBackground();
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute((Void)o);
        AppLogger.debug("SocialManager", "ConnectSocialNetworkTask: " + connected);
        // The token must be stored before fetchContacts runs, because fetchContacts starts nothing
        // while PrefKey.FACEBOOK_TOKEN is null.
        if (connected) {
            Prefs.setString(PrefKey.FACEBOOK_TOKEN, manager.connectToken);
            manager.fetchContacts();
        } else {
            SocialContactsDao.getInstance().clearAll();
            Prefs.setString(PrefKey.FACEBOOK_TOKEN, null);
        }
        // The listener is optional; it is called after the prefs and table changes above, so it
        // observes the final state.
        if (manager.connectionListener != null) {
            manager.connectionListener.onConnectFinished(connected, errorCode);
        }
    }

}
