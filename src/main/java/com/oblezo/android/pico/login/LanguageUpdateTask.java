/*
 * Fetches the current language's resource from the CMS server on a worker thread while a progress
 * dialog the user cannot cancel is shown, then acts on the reply on the UI thread. onPreExecute
 * creates the dialog and doInBackground stores the reply in languageResult. onPostExecute closes
 * the dialog, then either calls UPCLoginActivity.handleActivationCode or loads the returned
 * language and calls openTCScreen.
 */
package com.oblezo.android.pico.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.language.LanguageLoader;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ClientLanguageResourceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.LanguageResourceFailureReason;

final class LanguageUpdateTask
  extends AsyncTask
{
  private ProgressDialog progressDialog;
  /**
   * Written by doInBackground on the worker thread and read in onPostExecute; AsyncTask makes that
   * write visible to the UI thread.
   */
  private ClientLanguageResourceResultWrapper languageResult;
  final UPCLoginActivity activity;
  
  private LanguageUpdateTask(UPCLoginActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * The byte argument is ignored; this package-visible constructor only delegates to the private
   * one.
   */
  LanguageUpdateTask(UPCLoginActivity activity, byte unused)
  {
    this(activity);
  }
  
  protected final Object doInBackground(Object... params)
  {
    // The request carries the UPC_DOMAIN preference, the current language and its version, the
    // platform name and the local language file path. onPostExecute treats a null reply as a
    // failure.
    this.languageResult = CmsWrapper.getClientLanguageResource(Prefs.getString(PrefKey.UPC_DOMAIN), StringManager.getInstance().getCurrentLanguage(), "Android", String.valueOf(StringManager.getInstance().getVersion()), LanguageLoader.languageFilePath);
    
    return null;
  }
  
  protected final void onPostExecute(Object result)
  {
    super.onPostExecute((Void)result);
    if (this.progressDialog != null) {
      try
      {
        // Exceptions from cancel() are swallowed, so the result handling below still runs.
        this.progressDialog.cancel();
      }
      catch (Exception e) {}
    }
    // Each failure path ends in handleActivationCode with 0: a null reply, a failed operation with
    // no reason, and reasons mapped to cases 1 to 3.
    if (this.languageResult == null) {
      UPCLoginActivity.handleActivationCode(this.activity, 0);
    } else if (!this.languageResult.isOperationResult())
    {
      if (this.languageResult.getFailureReason() == null) {
        UPCLoginActivity.handleActivationCode(this.activity, 0);
      } else {
        // Failure reasons mapped to cases 1-3 show the error, any other reason is ignored
        switch (LoginSwitchMaps.$SwitchMap$com$oblezo$ws$hostlynx$services$integration$client$v2$LanguageResourceFailureReason[this.languageResult.getFailureReason().ordinal()])
        {
        case 1: 
          UPCLoginActivity.handleActivationCode(this.activity, 0);
          break;
        case 2: 
          UPCLoginActivity.handleActivationCode(this.activity, 0);
          break;
        case 3: 
          UPCLoginActivity.handleActivationCode(this.activity, 0);
        }
      }
    }
    else
    {
      // On a successful operation, only a NONE reason loads the language named in the reply. Every
      // success then calls openTCScreen, whether or not a language was loaded.
      if (this.languageResult.getFailureReason() == LanguageResourceFailureReason.NONE)
      {
        new LanguageLoader();
        
        AppLogger.debug("UPCLoginActivity", 
          "New language file from server, language: " + 
          this.languageResult.getLanguageCode() + " version: " + 
          this.languageResult.getLanguageVerion());
        
        LanguageLoader.loadLanguage(this.languageResult.getLanguageCode());
      }
      this.activity.openTCScreen();
    }
  }
  
  protected final void onPreExecute()
  {
    super.onPreExecute();
    
    this.progressDialog = new ProgressDialog(this.activity);
    this.progressDialog.setMessage(this.activity.getResources().getString(StringIds.progressMessage));
    this.progressDialog.setTitle(this.activity.getResources().getString(StringIds.progressTitle));
    // The back key cannot dismiss the dialog while the request runs; only onPostExecute closes it.
    this.progressDialog.setCancelable(false);
    this.progressDialog.show();
  }
}
