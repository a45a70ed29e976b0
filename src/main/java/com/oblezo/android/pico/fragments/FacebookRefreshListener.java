/*
 * Called when a social-contacts task finishes; it posts a list refresh to the fragment's main
 * handler. If there is no handler, the completion is ignored.
 */
package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.social.TaskCallback;

final class FacebookRefreshListener implements TaskCallback {
final ContactListFragment fragment;
	
	FacebookRefreshListener(ContactListFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public final void onFinished() {
		if(fragment.mainHandler != null) {
			fragment.mainHandler.post(new FacebookRefreshRunnable(this));
		}	
	} 
}
