/*
 * Closes the contacts result screen when the attached view is clicked, by finishing the activity
 * it was built with.
 */
package com.oblezo.android.pico.voca;

import android.view.View;

final class ContactsResultCloseListener implements View.OnClickListener {

	final VocaContactsResultActivity activity;
	
	ContactsResultCloseListener(VocaContactsResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
