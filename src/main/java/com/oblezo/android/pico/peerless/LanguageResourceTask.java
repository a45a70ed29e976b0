/*
 * Asks the server, off the UI thread, for the language resource matching the current language and
 * app version. Back on the UI thread it reloads strings when a new file arrived and reports
 * SUCCESS or FAILURE to the owner's listener. The server result passes from doInBackground to
 * onPostExecute through the languageResult field.
 */
package com.oblezo.android.pico.peerless;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.api.ClientLanguageResourceResult;
import com.ixlator.android.cmms.api.ResponseStatus;
import com.oblezo.android.pico.language.LanguageLoader;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.log.AppLogger;

final class LanguageResourceTask extends AsyncTask
{
	private int errorCode;

	private ClientLanguageResourceResult languageResult;

	final PeerlessLoginHandler owner;

	LanguageResourceTask(PeerlessLoginHandler peerlessloginhandler)
	{
		super();
		errorCode = -1;
		owner = peerlessloginhandler;
	}

	/**
	 * The byte argument is ignored; this only delegates to the one-argument constructor.
	 */
	LanguageResourceTask(PeerlessLoginHandler peerlessloginhandler, byte byte0)
	{
		this(peerlessloginhandler);
	}

	protected final Object doInBackground(Object aobj[])
	{
		languageResult = CmmsApi.authenticate(null, StringManager.getInstance().getCurrentLanguage(), "Android", String.valueOf(StringManager.getInstance().getVersion()), LanguageLoader.languageFilePath, true);
		return null;
	}

	protected final void onPostExecute(Object obj)
	{
		super.onPostExecute((Void)obj);
		ResultState resultstate;
		if(languageResult == null || !languageResult.isOperationResult())
		{
			resultstate = ResultState.FAILURE;
		} else
		{
			// Only a NONE failure reason triggers loading the returned language code; any other
			// reason still counts as SUCCESS, just without a reload.
			if(languageResult.getFailureReason() == ResponseStatus.NONE)
			{
				new LanguageLoader();
				AppLogger.debug("PeerlessLoginHandler", (new StringBuilder("New language file from server, language: ")).append(languageResult.getLanguageCode()).append(" version: ").append(languageResult.getLanguageVersion()).toString());
				LanguageLoader.loadLanguage(languageResult.getLanguageCode());
			}
			resultstate = ResultState.SUCCESS;
		}
		AppLogger.debug("PeerlessLoginHandler", (new StringBuilder("ClientLanguageResourceResultWrapper: ")).append(resultstate).toString());
		// With no listener set, the result is only logged.
		if(owner.listener != null)
			owner.listener.onLanguageResourcesResult(resultstate);
	}
}
