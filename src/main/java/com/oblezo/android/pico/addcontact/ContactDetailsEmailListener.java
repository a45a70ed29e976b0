/*
 * Click handler that sends a plain-text send intent addressed to one email entry.
 */
package com.oblezo.android.pico.addcontact;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.sync.EmailSyncRow;

import java.util.ArrayList;
import java.util.List;

final class ContactDetailsEmailListener implements View.OnClickListener
{

	private final ContactDetailsActivity activity;

	private final EmailSyncRow entry;

	ContactDetailsEmailListener(
		final ContactDetailsActivity activity,
		final EmailSyncRow entry
	) {
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	public void onClick(View v)
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		List<String> emailingList = new ArrayList<String>();
		emailingList.add(entry.email);
		// EXTRA_EMAIL takes a String array, so the one-element list is converted to an array.
		i.putExtra(Intent.EXTRA_EMAIL, emailingList.toArray(new String[emailingList.size()]));
		// NEW_TASK is needed because the intent is started from the application context, not from
		// an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(i);
	}
}
