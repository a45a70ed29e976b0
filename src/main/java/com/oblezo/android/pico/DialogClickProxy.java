/*
 * Wraps a dialog click listener so a null one may be passed. Clicks are forwarded with the same
 * dialog and button index, or dropped when no listener was given.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

/**
 * Acts as a proxy.
 */
final class DialogClickProxy implements DialogInterface.OnClickListener {

	final BaseToolbarActivity activity;
	final DialogInterface.OnClickListener listener;
	
	DialogClickProxy(BaseToolbarActivity activity, DialogInterface.OnClickListener listener) {
		
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		if (listener != null) {
			listener.onClick(dialog, which);
		}
	}
}
