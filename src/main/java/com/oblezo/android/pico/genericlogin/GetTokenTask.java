package com.oblezo.android.pico.genericlogin;

import android.os.AsyncTask;

import com.oblezo.android.pico.login.LoginManager;

/**
 * The get token task obtains the token that allows access to the CMS UPC methods.
 *
 */
final class GetTokenTask extends AsyncTask<Void, Void, Void>
{
	final LoginHandler loginHandler;
	private boolean loginSucceeded = false;

	GetTokenTask(final LoginHandler lh)
	{
		this.loginHandler = lh;
	}

	@Override
	// Get the token that allows access to the UPC calls.
	protected final Void doInBackground(final Void... params)
	{
		this.loginSucceeded = LoginManager.prepareCmsToken();

		return null;
	}

	@Override
	protected final void onPostExecute(final Void arg)
	{
		super.onPostExecute(arg);

		LoginPhase state = LoginPhase.FAILURE;
		if (this.loginSucceeded)
		{
			state = LoginPhase.SUCCESS;
		}

		// The callback fires before the next phase starts.
		this.loginHandler.callback.onGetTokenResult(state);

		if (this.loginSucceeded)
		{
			this.loginHandler.retrieveStrings();
		}
	}
}
