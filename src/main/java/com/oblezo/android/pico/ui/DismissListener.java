/*
 * Only cancels its dialog. showConnectionHelpDialog pairs it with the close label.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissListener implements OnClickListener {

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}

}
