/*
 * Enables or disables one image view when run, so the change can be posted to a handler; the
 * stored fragment is not read.
 */
package com.oblezo.android.pico.voca;

import android.widget.ImageView;

final class EnabledUpdateRunnable implements Runnable {

	final VocaFragment fragment;
	final ImageView view;
	final boolean enabled;
	
	EnabledUpdateRunnable(VocaFragment fragment, ImageView view, boolean enabled) {
		this.fragment = fragment;
		this.view = view;
		this.enabled = enabled;
	}
	
	@Override
	public void run() {
		view.setEnabled(enabled);
	}
}
