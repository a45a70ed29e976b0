/*
 * Syncs contacts through AddressBookSync when run. A JsonManagerException ends the run with
 * nothing logged or reported.
 */
package com.oblezo.android.pico.login.sbb;

import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.paltel.AddressBookSync;

final class PaltelShutdownRunnable implements Runnable {
	final LoginHandler owner;

	PaltelShutdownRunnable(LoginHandler owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			AddressBookSync.getInstance().syncContacts();
		} catch (JsonManagerException e) {
		}
	}
}
