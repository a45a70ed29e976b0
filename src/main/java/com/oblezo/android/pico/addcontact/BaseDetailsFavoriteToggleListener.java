/*
 * Click handler that flips the contact's favorite flag, writes it to the contact adapter and the
 * sync manager, then refreshes the screen.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.android.infra.contacts.ContactAdapter;
import com.oblezo.android.pico.sync.SyncContactManager;

final class BaseDetailsFavoriteToggleListener implements View.OnClickListener {

	private final BaseDetailsActivity activity;

	BaseDetailsFavoriteToggleListener(BaseDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The new value is set on the in-memory contact first so both writes and refreshContent
		// see the same state.
		activity.contact.favorite = !activity.contact.favorite;
		ContactAdapter.getInstance().setStarred(activity.contact.contactId, activity.contact.favorite);
		SyncContactManager.setContactFlag(activity.contact.contactId, activity.contact.favorite);
		activity.refreshContent();
	}

}
