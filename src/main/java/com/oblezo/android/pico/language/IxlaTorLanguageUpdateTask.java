/*
 * Asks the CMMS service in the background for a newer language file; on success it loads that file
 * and notifies listeners, and on failure it restores the language data that was active before.
 * onPreExecute saves the current data and activates the file for the resolved language.
 * doInBackground chooses the language and version to report and calls CmmsApi.authenticate.
 * onPostExecute then reads the stored result on the UI thread. The task reads and clears the
 * manager's nativeLanguage and sets or resets its languageUpdated flag.
 */
package com.oblezo.android.pico.language;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.api.ClientLanguageResourceResult;
import com.ixlator.android.cmms.api.ResponseStatus;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.PopUpActivity;
import com.oblezo.android.pico.PopUpType;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.login.ConnectionMode;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class IxlaTorLanguageUpdateTask extends AsyncTask
{
    /**
     * Owner whose nativeLanguage is consumed here and whose languageUpdated flag decides whether
     * the failure popup is shown.
     */
    final LanguageManager manager;
    /**
     * Language data captured before onPreExecute swaps in a file; it is put back when the update
     * fails.
     */
    private LanguageData previousState;
    /**
     * Written on the background thread and read in onPostExecute. It stays null when there is no
     * connection or the request threw, and both cases count as failure.
     */
    private ClientLanguageResourceResult result;

    IxlaTorLanguageUpdateTask(LanguageManager languageManager)
    {
        super();
        this.manager = languageManager;
    }

    private Void fetchLanguage()
    {
        // -1 is the version sent when no readable local file exists for the language.
        int language_version = -1;
        String language = null;
        
        int connectionType = NetworkUtils.getConnectionType();
        // Offline, no request is made; result stays null, so onPostExecute restores the previous
        // language data.
        if (connectionType == ConnectionMode.NONE) {
            return null;
        }
        try {
            // A pending nativeLanguage, set by updateLanguage, means the device language changed.
            // Its local file, if readable, becomes active and supplies the version. The language
            // is stored as LAST_LANGUAGE_LOCAL so the next updateLanguage sees no change.
            // Otherwise the current language and version are reported.
            if (manager.nativeLanguage != null)
            {
                language = manager.nativeLanguage;
                StringManager sm = StringManager.getInstance();

                if (sm.canReadStoFile(manager.nativeLanguage)){
                    StringManager stringManager = StringManager.getInstance();
                    LanguageData languageData = stringManager.loadLanguageFile(manager.nativeLanguage);
                    sm.setLanguageFile(languageData);
                    language_version = languageData.getVersion();
                } else {
                    language_version = -1;
                }
                Prefs.setString(PrefKey.LAST_LANGUAGE_LOCAL, manager.nativeLanguage);
            }
            else
            {
                language_version = StringManager.getInstance().getVersion();
                language = StringManager.getInstance().getCurrentLanguage();
            }
            
            // Cleared after use so that a later task reports the current language instead of this
            // one.
            manager.nativeLanguage = null;
            String domain = Prefs.getString(PrefKey.UPC_DOMAIN);
            // Falls back to the packaged default domain when no domain preference is stored.
            if (domain == null) {
                domain =  AppContext.getContext().getString(StringIds.DEFAULT_DOMAIN);
            }
            // Passes the same language file path that LanguageLoader uses, along with the platform
            // name and the version as text.
            result = CmmsApi.authenticate(domain, language, "Android", String.valueOf(language_version),
                    LanguageLoader.languageFilePath, false);
        }
        catch (Exception error)
        {
            result = null;
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return fetchLanguage();
    }

    @Override
    protected void onPostExecute(Object params)
    {
        super.onPostExecute((Void)params);

        if ((result != null) && (result.isOperationResult()))
        {
            // Only a successful operation whose failure reason is NONE loads the new file. A
            // successful operation with any other reason leaves the file from onPreExecute active
            // and shows nothing.
            if (result.getFailureReason() == ResponseStatus.NONE)
            {
                    LanguageLoader loader = new LanguageLoader();
                    AppLogger.debug("LanguageManager", "New language file from server, language: " + result.getLanguageCode() + " version: " + result.getLanguageVersion());
                    loader.loadLanguage(result.getLanguageCode());
                    // Arms the language-change popup for a later failed update.
                    manager.languageUpdated = true;
                    LanguageManager.notifyListeners();
            }
        }
        else
        {
            // Undoes the swap made in onPreExecute.
            StringManager.getInstance().setLanguageFile(this.previousState);
            AppLogger.debug("LanguageManager", "showErrorMesssage " + manager.languageUpdated);
            // languageUpdated starts true, so the first failure shows the popup as well. Resetting
            // it afterwards keeps repeated failures from showing the popup again until the next
            // success.
            if (manager.languageUpdated) {
                if (PicoUtils.getFlagResource(StringIds.SHOW_LANGUAGE_CHANGE_POPUP))
                {
                    Intent i = new Intent(manager.context, PopUpActivity.class);
                    // Needed to start an Activity from a Context that is not an Activity;
                    // manager.context comes from AppContext.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("popup_option",
                            PopUpType.DIALOG_LANGUAGE_CHANGE);
                    manager.context.startActivity(i);
                }
                manager.languageUpdated = false;
            }

        }
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        
        // Saved before the swap below so a failed request can restore it.
        this.previousState = StringManager.getInstance().getLanguageFile();
        StringManager stringManager = StringManager.getInstance();
        // Runs on the calling thread before doInBackground, so the file for the resolved language
        // is already active while the request is pending.
        String fileName = stringManager.resolveLanguage();
        StringManager.getInstance().setLanguageFile(stringManager.loadLanguageFile(fileName));
    }
}
