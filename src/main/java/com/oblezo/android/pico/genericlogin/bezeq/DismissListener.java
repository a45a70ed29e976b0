/*
 * Dialog button handler that only cancels the dialog.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	DismissListener()
	{
	}

	public final void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.cancel();
	}
}
