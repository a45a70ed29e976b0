/*
 * Sends the owner's push token to the server in the background. If that call did not throw, it
 * stores GcmWrapper's current registration id under PALTEL_PUSH_TOKEN and reports SUCCESS;
 * otherwise it reports FAILURE. Either way the owner's listener hears through onRegisterResult.
 */
package com.oblezo.android.pico.peerless;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class PushTokenUpdateTask extends AsyncTask
{
	private int errorCode;
	final PeerlessLoginHandler owner;
	/**
	 * False by default and set true only after CmmsApi.updateLanguage returns without a
	 * JsonManagerException; it alone decides the reported result.
	 */
	private boolean pushTokenUpdated;

	PushTokenUpdateTask(PeerlessLoginHandler peerlessloginhandler)
	{
		super();
		errorCode = -1;
		owner = peerlessloginhandler;
	}

	PushTokenUpdateTask(PeerlessLoginHandler peerlessloginhandler, byte byte0)
	{
		this(peerlessloginhandler);
	}
	
	private Void updatePushToken()
	{
		try
		{
			CmmsApi.updateLanguage(owner.pushToken);
			pushTokenUpdated = true;
		}
		catch(JsonManagerException jsonmanagerexception)
		{
			// The error code is kept here, but onRegisterResult is given only the result state.
			errorCode = jsonmanagerexception.getErrorCode();
			AppLogger.errorWithThrowable("PeerlessLoginHandler", "CmmsApi - updatePushToken", jsonmanagerexception);
			pushTokenUpdated = false;
		}
		return null;
	}

	protected final Object doInBackground(Object aobj[])
	{
		return updatePushToken();
	}

	protected final void onPostExecute(Object obj)
	{
		super.onPostExecute((Void)obj);
		ResultState resultstate;
		if(!pushTokenUpdated)
		{
			resultstate = ResultState.FAILURE;
		} else
		{
			resultstate = ResultState.SUCCESS;
			GcmWrapper.getInstance();
			// The stored value comes from GcmWrapper, not from the owner.pushToken that was sent.
			Prefs.setString(PrefKey.PALTEL_PUSH_TOKEN, GcmWrapper.getRegistrationId());
		}
		
		AppLogger.debug("PeerlessLoginHandler", (new StringBuilder("UpdatePushTokenTask: ")).append(resultstate).toString());
		if(owner.listener != null)
			owner.listener.onRegisterResult(resultstate);
	}
}
