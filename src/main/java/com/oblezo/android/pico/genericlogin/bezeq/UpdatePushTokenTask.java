/*
 * Registers the device for GCM push in the background and sends the registration ID to
 * BezeqServerManager with the client display name. If GCM is not registered, it starts
 * registration when gcm_enabled is on and polls once a second for up to ten seconds. onPostExecute
 * reports a status, whether GCM is registered, and the success flag.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.os.AsyncTask;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

import org.json.JSONObject;

final class UpdatePushTokenTask extends AsyncTask
{
	final LoginHandler owner;
	/**
	 * Server reply from registerSubscriber; stays null when saveRegistration never ran.
	 */
	JSONObject response = null;
	/**
	 * Cleared when the wait ends unregistered or no display name is stored.
	 */
	boolean success = true;

	UpdatePushTokenTask(LoginHandler owner)
	{
		super();
		this.owner = owner;
	}

	private Void registerPushToken()
	{
		GcmWrapper.getInstance();
		Void result;
		if (!GcmWrapper.isRegistered())
		{
			int i;
			boolean registered = false;
			AppLogger.debug("LoginHandler", "GCM is NOT registered in UpdatePushTokenTask");
			GcmWrapper.getInstance();
			// Without gcm_enabled no registration starts, yet the loop still polls for ten seconds
			// unless GCM becomes registered.
			if (!GcmWrapper.isRegistered() && PicoUtils.getFlagResource(StringIds.gcm_enabled))
			{
				GcmWrapper.getInstance();
				GcmWrapper.register(AppContext.getContext().getString(StringIds.gcm_sender_id));
			}
			// Wait up to ten seconds for the registration to complete
			for (i = 0; i < 10; i = i + 1)
			{
				try
				{
					// An interrupt only cuts the current sleep short; the loop keeps going.
					Thread.sleep(1000L);
				}
				catch (InterruptedException ex)
				{
				}
				GcmWrapper.getInstance();
				if (GcmWrapper.isRegistered())
				{
					AppLogger.debug("LoginHandler", "GCM is registered after wait: " + i + "in UpdatePushTokenTask");
					saveRegistration();
					registered = true;
					break;
				}
				AppLogger.debug("LoginHandler", "GCM is NOT registered after wait: " + i + "in UpdatePushTokenTask");
			}
			if (!registered)
			{
				success = false;
			}
			result = null;
		}
		else
		{
			AppLogger.debug("LoginHandler", "GCM is registered in UpdatePushTokenTask");
			saveRegistration();
			result = null;
		}
		return result;
	}

	private void saveRegistration()
	{
		GcmWrapper.getInstance();
		String registrationId = GcmWrapper.getRegistrationId();
		String appIdMailId = Prefs.getString(PrefKey.CLIENT_DISPLAY_NAME);
		// A missing name clears success, but the ID is still saved and sent.
		if (appIdMailId == null || appIdMailId.equals(""))
		{
			success = false;
		}
		Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID, registrationId);
		response = BezeqServerManager.getInstance().registerSubscriber(appIdMailId, registrationId);
	}

	protected final Object doInBackground(Object[] params)
	{
		return registerPushToken();
	}

	protected final void onPostExecute(Object result)
	{
		super.onPostExecute((Void)result);
		GcmWrapper.getInstance();
		// Registration is checked again, so one finished after the loop counts as registered while
		// success may stay false.
		if (!GcmWrapper.isRegistered())
		{
			owner.listener.onStatus(ResultStatus.FAILURE, false, success);
		}
		else
		{
			if (response == null)
			{
				owner.listener.onStatus(ResultStatus.FAILURE, true, success);
			}
			else
			{
				owner.listener.onStatus(ResultStatus.SUCCESS, true, success);
			}
		}
	}

	/* synthetic */ UpdatePushTokenTask(LoginHandler loginhandler, byte b)
	{
		this(loginhandler);
	}
}
