package com.oblezo.android.pico.genericlogin;

import com.oblezo.log.AppLogger;

/**
 * The login handler runs the web service calls of the login sequence phase by phase and reports the result of each phase to the callback.
 *
 */
public final class LoginHandler
{
	/**
	 * Set just before each phase's task starts and never cleared, so it names the phase most
	 * recently started, not whether that phase has finished.
	 */
	private LoginStep phase;
	// The callback when procedures are finished.
	LoginPhaseListener callback;

	// Login field values
	String username;
	String domain;
	/**
	 * Set together with forceRefresh when the server's language file belongs to another domain, so
	 * the next strings phase continues straight into activation or data fetch.
	 */
	boolean autoLogin = false;
	/**
	 * Read and reset by the next strings phase, which then asks for version -1 so the server
	 * resends the full language file.
	 */
	boolean forceRefresh = false;

	private static LoginHandler instance = null;

	/**
	 * Lazily creates the single handler shared by every task and listener. Login field values set
	 * on it stay until overwritten.
	 */
	public static synchronized LoginHandler getInstance()
	{
		if (instance == null)
		{
			instance = new LoginHandler();
		}

		return instance;
	}

	// Set the callback for the login sequence.
	public final void setCallback(final LoginPhaseListener cb)
	{
		this.callback = cb;
	}

	// Set the username that will be used in the login sequence.
	public final void setUsername(final String userName)
	{
		this.username = userName;
	}

	// Get the current login sequence phase.
	public final LoginStep getPhase()
	{
		return this.phase;
	}

	// Set the password that will be used in the login sequence (kept in the domain field).
	public final void setPassword(final String dom)
	{
		this.domain = dom;
	}

	// Executes Token request phase.
	public final void requestToken()
	{
		this.phase = LoginStep.GET_TOKEN;
		AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);

		final GetTokenTask mTask = new GetTokenTask(this);
		mTask.execute();
	}

	// Executes Get Client Language Resources phase.
	public final void retrieveStrings()
	{
		this.phase = LoginStep.RETRIEVE_STRINGS;
		AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);

		final RetrieveStringsTask rststask = new RetrieveStringsTask(this);
		rststask.execute();
	}

	// Executes Authentication of user phase.
	public final void authenticateUser()
	{
		this.phase = LoginStep.AUTHENTICATE_USER;
		AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);

		final AuthenticateUserTask auttask = new AuthenticateUserTask(this);
		auttask.execute();
	}

	// Executes Activation of user phase.
	public final void activateUser()
	{
		this.phase = LoginStep.ACTIVATE_USER;
		AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);

		final ActivateUserTask acttask = new ActivateUserTask(this);
		acttask.execute();
	}

	// Executes Get Configuration and Resources phase.
	public final void fetchClrw()
	{
		this.phase = LoginStep.GET_CLRW;
		AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);

		final GetClrwTask mTask = new GetClrwTask(this);
		mTask.execute();
	}

	// Executes GCM registration phase.
	public final void updatePushToken()
	{
		this.phase = LoginStep.UPDATE_PUSH_TOKEN;
		AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);

		final UpdatePushTokenTask pushTokenTask = new UpdatePushTokenTask(this);
		pushTokenTask.execute();
	}
}
