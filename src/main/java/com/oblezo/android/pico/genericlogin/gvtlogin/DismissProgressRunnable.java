/*
 * Runnable that dismisses the portal activity's progress dialog, if one exists. It holds the
 * activity's lock so it cannot interleave with ShowProgressRunnable. Dismiss errors are ignored.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

final class DismissProgressRunnable implements Runnable {
	final GVTPortalActivity activity;

	@Override
    public final void run() {
    	synchronized (activity.lock) {
    		if (activity.progressDialog != null) {
    			try {
    				activity.progressDialog.dismiss();
    			} catch (final Exception e) {
    				// ignored
    			}
    		}

    	}
    }

	DismissProgressRunnable(GVTPortalActivity act) {
	super();

        this.activity = act;
    }
}
