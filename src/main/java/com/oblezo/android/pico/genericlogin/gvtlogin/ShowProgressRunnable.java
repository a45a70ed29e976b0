/*
 * Runnable that, under the activity's lock, dismisses any current progress dialog and shows a new
 * one. It stores the new dialog in the activity so DismissProgressRunnable can close it later.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.app.ProgressDialog;

final class ShowProgressRunnable implements Runnable {
	final GVTPortalActivity activity;

	@Override
    public final void run() {
        synchronized (activity.lock) {
    		if (activity.progressDialog != null) {
    			activity.progressDialog.dismiss();
    		}
    		try {
                activity.progressDialog = ProgressDialog.show(activity, "", "Loading...");
    		} catch (final Exception e) {
    			e.printStackTrace();
    		}
        }
	}

	ShowProgressRunnable(GVTPortalActivity act) {
	super();

        this.activity = act;
    }
}
