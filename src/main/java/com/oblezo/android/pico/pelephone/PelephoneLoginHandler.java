package com.oblezo.android.pico.pelephone;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Controls client-side Pelephone-specific registration tasks.
 */
public final class PelephoneLoginHandler {

	/**
	 * One shared instance, so only one listener at a time can receive results.
	 */
	private static PelephoneLoginHandler instance;
	
	/**
	 * Read from prefs once, when the instance is created. Each request overwrites it before
	 * starting its task.
	 */
	String username = Prefs.getString(PrefKey.PELEPHONE_USERNAME);
	int errorCode;
	
	PelephoneLoginListener listener;
	
	/**
	 * Private constructor to enforce singleton. Use {@code getInstance()} method to obtain instance.
	 */
	private PelephoneLoginHandler() {
	}

	/**
	 * Returns the instance of the handler. Creates one if needed.
	 * 
	 * @return instance of the handler
	 */
	public static synchronized PelephoneLoginHandler getInstance() {

		if (instance == null) {
			instance = new PelephoneLoginHandler();
		}

		return instance;
	}

	/**
	 * Set the listener to the handler. When calling an asynchronous method you can get the result on the listener.
	 * 
	 * @param listener
	 *            any object that implements the {@code PelephoneLoginListener} interface
	 */
	public final void setListener(PelephoneLoginListener listener) {
		// Passing null stops delivery. The tasks check for null and drop the result.
		this.listener = listener;
	}

	/**
	 * Requests generation of a verification dialog, which returns coded instructions for verification purposes.
	 * 
	 * @param msisdn
	 *            the user's phone number
	 */
	public final void requestPopup(String msisdn) {
		this.username = msisdn;
		// Tasks read handler.username when they run, so a newer request can change the number an
		// older pending task uses.
		new PopupFetchTask(this).execute();
	}

	/**
	 * Requests the verification sequence for the client.
	 * 
	 * @param msisdn
	 *            the user's phone number
	 */
	public final void requestVerification(String msisdn, int timeout) {
		this.username = msisdn;
		// The second argument is kept in the errorCode field for the task to read.
		this.errorCode = timeout;
		new UpdateClientStatusTask(this).execute();
	}

	/**
	 * Requests signing of the verification popup.
	 * 
	 * @param msisdn
	 *            the user's phone number
	 */
	public final void requestSignPopup(String msisdn) {
		this.username = msisdn;
		new SignPopupTask(this).execute();
	}

	/**
	 * Requests client verification status.
	 * 
	 * @param msisdn
	 *            phone number string
	 */
	public final void requestClientStatus(String msisdn) {
		this.username = msisdn;
		new ClientStatusTask(this).execute();
	}
}
