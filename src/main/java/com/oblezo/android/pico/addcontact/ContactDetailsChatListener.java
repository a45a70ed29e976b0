/*
 * Click handler that opens the XMPP conversation screen for one phone entry, passing the full JID
 * built from its number.
 */
package com.oblezo.android.pico.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.sync.PhoneSyncRow;
import com.oblezo.android.pico.xmpp.XMPPConversationActivity;

final class ContactDetailsChatListener
	implements View.OnClickListener
{

	private final ContactDetailsActivity activity;

	private final PhoneSyncRow contact;

	ContactDetailsChatListener(
		final ContactDetailsActivity activity,
		final PhoneSyncRow contact
	)
	{
		this.activity = activity;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, XMPPConversationActivity.class);
		Bundle extras = new Bundle();
		// The number is turned into a full JID by toFullJid and stored under the jidExtra key.
		extras.putString(BaseToolbarActivity.jidExtra, BaseSyncContacts.toFullJid(contact.getPhoneNumber()));
		i.putExtras(extras);
		// Started from the details activity itself, so no new-task flag is set, unlike the email
		// listener.
		activity.startActivity(i);
	}
}
