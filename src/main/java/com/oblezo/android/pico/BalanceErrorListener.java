/*
 * Click handler for the balance error alert that cancels the dialog whichever button is pressed;
 * the task reference is only stored.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

final class BalanceErrorListener implements DialogInterface.OnClickListener {


	BalanceErrorListener(BalanceLoadTask window){		
		this.task = window;
	}

	final BalanceLoadTask task;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();		
	}

}
