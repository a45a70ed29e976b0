/*
 * Opens the contact details activity for a tapped row. The contact is identified by a key that
 * depends on the fragment's screen type: the jid on the XMPP screen, the social id on the Facebook
 * screen, and otherwise the native contact id. The cast for each branch assumes the adapter holds
 * that screen's item type.
 */
package com.oblezo.android.pico.fragments;

import android.content.Intent;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.adapters.ItemActionListener;
import com.oblezo.android.pico.social.SocialContact;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.addcontact.ContactDetailsActivity;
import com.oblezo.log.AppLogger;

final class ContactDetailsClickListener implements ItemActionListener {
	final ContactListFragment fragment;
	
	ContactDetailsClickListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onPositionSelected(int position) {
		AppLogger.debug("BBB", "starting contact details activity");
		Intent intent = new Intent(fragment.getActivity(), ContactDetailsActivity.class);

		switch (fragment.screenType) {
		case XMPP:
			com.oblezo.android.engine.xmpp.presence.Contact item = (com.oblezo.android.engine.xmpp.presence.Contact) fragment.contactAdapter
					.getVisibleItems().get(position);
			intent.putExtra(BaseToolbarActivity.jidExtra, item.jid);
			break;
		case FACEBOOK:
			intent.putExtra(
					"CONTACT_SOCIAL_ID",
					((SocialContact) fragment.contactAdapter
							.getVisibleItems().get(position)).socialId);
			break;
		default:
			// The numeric id is turned into a String by concatenation, so the extra is read as
			// text, e.g. id 42 becomes "42".
			intent.putExtra(
					"CONTACT_ID",
					""
							+ ((Contact) fragment.contactAdapter
									.getVisibleItems().get(position)).contactId);
			
			break;
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// REORDER_TO_FRONT brings an existing instance of the details activity to the front
		// instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		fragment.startActivity(intent);
	}
}
