/*
 * Background task that prepares the CMS token off the UI thread, reports success or failure to the
 * owning LoginHandler's listener, and on success starts string retrieval.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.os.AsyncTask;

import com.oblezo.android.pico.login.LoginManager;

final class CheckLoginTask extends AsyncTask
{
	final LoginHandler owner;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs in that order.
	 */
	private boolean loggedIn = false;

	CheckLoginTask(LoginHandler owner)
	{
		super();
		this.owner = owner;
	}

	protected final Object doInBackground(Object[] params)
	{
		loggedIn = LoginManager.prepareCmsToken();
		return null;
	}

	protected final void onPostExecute(Object result)
	{
		super.onPostExecute((Void)result);
		// The result reaches the listener before startRetrieveStrings is called.
		owner.listener.onResult((loggedIn ? ResultStatus.SUCCESS : ResultStatus.FAILURE));
		if (loggedIn)
		{
			owner.startRetrieveStrings();
		}
	}

	/* synthetic */ CheckLoginTask(LoginHandler loginhandler, byte b)
	{
		this(loginhandler);
	}
}
