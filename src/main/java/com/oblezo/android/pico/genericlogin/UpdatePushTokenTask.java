/*
 * Registers the device for push messages and sends the registration id to the CMS. The background
 * step waits through at most ten one-second sleeps for registration, stores the id in
 * DEVICE_REGISTRATION_ID, and sends it with the package name. onPostExecute reports failure with
 * false when registration never completed, failure with true when the CMS call returned nothing,
 * and success otherwise.
 */
package com.oblezo.android.pico.genericlogin;

import android.os.AsyncTask;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BUpdatePushTokenResultWrapper;

final class UpdatePushTokenTask extends AsyncTask<Void, Void, Void>
{
	BUpdatePushTokenResultWrapper result = null;
	
	final LoginHandler loginHandler;
	
	UpdatePushTokenTask(final LoginHandler lh)
	{
		this.loginHandler = lh;
	}

	@Override
	protected final Void doInBackground(final Void... args)
	{
		// A new device registers here; the id arrives later, so wait up to ten seconds for it.
		GcmWrapper.register(AppContext.getContext().getString(StringIds.gcm_sender_id));
		// The loop ends early once registration completes, and an interrupt skips only the current
		// sleep.
		for (int i = 0; i < 10 && !GcmWrapper.isRegistered(); i++)
		{
			try
			{
				Thread.sleep(1000L);
			}
			catch (InterruptedException ex)
			{
			}
		}
		GcmWrapper.getInstance();
		if (GcmWrapper.isRegistered())
		{
			GcmWrapper.getInstance();
			final String pushToken = GcmWrapper.getRegistrationId();
			Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID, pushToken);
			
			final String appIdentifier = AppContext.getContext().getPackageName();
			
			this.result = CmsWrapper.updatePushToken(pushToken, appIdentifier);
		}
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(final Void args)
	{
		super.onPostExecute(args);
		
		GcmWrapper.getInstance();
		// Registration is checked again here rather than stored, so it reflects the state at the
		// time the UI step runs.
		if (!GcmWrapper.isRegistered())
		{
			this.loginHandler.callback.onUpdatePushTokenResult(LoginPhase.FAILURE, false);
		}
		else if (this.result == null)
		{
			this.loginHandler.callback.onUpdatePushTokenResult(LoginPhase.FAILURE, true);
		}
		else 
		{
			this.loginHandler.callback.onUpdatePushTokenResult(LoginPhase.SUCCESS, true);
		}
	}
}
