package com.oblezo.android.pico.fragments;

import com.oblezo.android.pico.social.TaskCallback;

final class FacebookRefreshListener implements TaskCallback {
final ContactListFragment fragment;
	
	FacebookRefreshListener(ContactListFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public final void onFinished() {
		if(fragment.handler2 != null) {
			fragment.handler2.post(new FacebookRefreshRunnable(this));
		}	
	} 
}
