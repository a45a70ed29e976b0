/*
 * Background task that fetches the language resource for the country chosen in
 * UPCCountrySelection. onPreExecute shows a progress dialog, doInBackground calls the CMS service
 * and stores the result in a field, and onPostExecute closes the dialog and acts on that result.
 * On success the new language is loaded, the domain is saved and UPCLoginActivity starts;
 * otherwise checkConnection runs.
 */
package com.oblezo.android.pico.login;

import android.app.ProgressDialog;
import android.content.Intent;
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

final class LanguageResourceLoadTask extends AsyncTask {
    LanguageResourceLoadTask(UPCCountrySelection argActivity, byte unused) {
		this(argActivity);
	}


	private ProgressDialog progressDialog;
	/**
	 * Written in doInBackground on the worker thread and read in onPostExecute on the main thread;
	 * AsyncTask runs these two in that order.
	 */
	private ClientLanguageResourceResultWrapper languageResult;
	
	private LanguageResourceLoadTask(UPCCountrySelection argActivity) {
		activity = argActivity;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		// The request carries the selected domain, the current language, the platform "Android",
		// the current string version and the local language file path.
		languageResult = CmsWrapper.getClientLanguageResource(activity.countryAdapter.getSelectedDomain(), StringManager.getInstance().getCurrentLanguage(), "Android", String.valueOf(StringManager.getInstance().getVersion()), LanguageLoader.languageFilePath);
        return null;
	}
	
	 @Override
	 protected final void onPostExecute(Object result) {
		super.onPostExecute((Void) result);
		
	     if(progressDialog != null){
	    	 // Any error from cancel is swallowed so that the result handling below still runs.
	    	 try{
	    		 progressDialog.cancel();
	    	 } catch(Exception ex){}
	     }
		
        // A null result and any failure reason other than NONE both go to checkConnection.
        if(languageResult != null && languageResult.getFailureReason() == LanguageResourceFailureReason.NONE){
        	// Download completed, update language
       	 new LanguageLoader();
   			AppLogger.debug("UPCCountrySelection", "New language file from server, language: " + languageResult.getLanguageCode() + " version: "+languageResult.getLanguageVerion());
   			LanguageLoader.loadLanguage(languageResult.getLanguageCode());
   			String domain = activity.countryAdapter.getSelectedDomain();
            // The domain is saved only on success, so after a failed download the previously
            // stored domain stays in place.
            Prefs.setString(PrefKey.UPC_DOMAIN, domain);
   			Intent newIntent = new Intent(activity, UPCLoginActivity.class);
   			newIntent.putExtra("strings_retrieved", true);
   			activity.startActivity(newIntent);
   			activity.finish();
        } else {
       	 activity.checkConnection();
   		}
	}
	 
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(StringIds.loadingLanguageMessage));
		progressDialog.setTitle(activity.getResources().getString(StringIds.loadingLanguageTitle));
		// Back cannot dismiss the dialog; it closes only in onPostExecute.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	final UPCCountrySelection activity;
}
