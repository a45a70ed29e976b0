/*
 * Key listener for a dialog that, on the Back key, closes both the dialog and the owning activity.
 */
package com.oblezo.android.pico.addcontact;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class AddContactBackKeyListener
	implements DialogInterface.OnKeyListener
{

	private final AddContactActivity activity;

	AddContactBackKeyListener(final AddContactActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consumed;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.cancel();
			activity.finish();
			// Returning true consumes Back so it is not handled again; every other key returns
			// false and passes through.
			consumed = true;
		}
		else {
			consumed = false;
		}
		return consumed;
	}
}
