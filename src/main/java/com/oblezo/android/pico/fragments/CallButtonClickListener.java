/*
 * Turns a tapped row in the contact list into a result for the fragment's host, chosen by the
 * fragment's resultType. The row index is looked up in the adapter's visible items, so it must
 * match the filtered list currently on screen. Most branches put one extra into a fresh Intent and
 * hand it to host.launch. CONTACT_DETAILS instead shows a number chooser and returns. PHONE_NUMBER
 * can also stop early and leave the choice to dialog 100, using the contact it stores in
 * fragment.contactSource.
 */
package com.oblezo.android.pico.fragments;

import android.content.Intent;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.adapters.ItemActionListener;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.log.AppLogger;

final class CallButtonClickListener implements ItemActionListener {
	
	final ContactListFragment fragment;
	
	CallButtonClickListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPositionSelected(int position) {
		// With no host there is nowhere to deliver a result, so the tap is only logged.
		if(fragment.host == null) {
			AppLogger.debug("ContactListActivity","Call btn click listener clicjed, but no activty set for fragment interaction") ; 
		} else {
			Intent data = new Intent();

			switch (fragment.resultType) {
			case CONTACT_DETAILS:
				if(fragment.screenType != ContactListScreenType.XMPP) {
					// The visible item holds only its id here; the full record is fetched again
					// from the sync table so the chooser gets the contact's numbers. On the XMPP
					// screen this branch does nothing.
					Contact item = (Contact) fragment.contactAdapter.getVisibleItems().get(
							position);
					item = com.oblezo.android.pico.sync.SyncContactsTable.getInstance().getRecord(item.contactId) ;
					new com.oblezo.android.pico.contacts.ContactPicker().showNumberChooser(fragment.getActivity(),
							item);
				}
				return;
			case CONTACT_ID:
				// XMPP rows are presence contacts, so the id comes from their linked native
				// contact; other screens hold sync contacts directly.
				if (fragment.screenType == ContactListScreenType.XMPP) {
					com.oblezo.android.engine.xmpp.presence.Contact c = (com.oblezo.android.engine.xmpp.presence.Contact) fragment.contactAdapter.getVisibleItems().get(
							position);
					data.putExtra("contact_id", c.nativeContact.contactId);
				} else {
					Contact contact = (Contact) fragment.contactAdapter
							.getVisibleItems().get(position);
					data.putExtra("contact_id", contact.contactId);
				}
				break;
			case JID:
				com.oblezo.android.engine.xmpp.presence.Contact item = (com.oblezo.android.engine.xmpp.presence.Contact) fragment.contactAdapter.getVisibleItems().get(
						position);
				data.putExtra(BaseToolbarActivity.jidExtra, item.jid);
				break;
			case PHONE_NUMBER:
				Contact contact = (Contact) fragment.contactAdapter.getVisibleItems().get(
						position);
				
				// The full record is kept on the fragment rather than in a local, because the
				// number dialog reads it after this method has returned.
				fragment.contactSource = SyncContactsTable.getInstance().getRecord(contact.contactId);
								
				// With several numbers the user must choose through dialog 100, so nothing is
				// returned yet. A contact with no phones returns nothing.
				if (fragment.contactSource.getPhones().size() > 1) {
					fragment.getActivity().showDialog(100);
					return;
				}
				if (fragment.contactSource.getPhones().size() == 0) {
					return;
				}
				// With exactly one phone, its number is returned directly, with no dialog.
				data.putExtra("phone_number", fragment.contactSource.getPhones()
						.get(0).getPhoneNumber());
			}
			fragment.host.launch(data);
		}
	}
}
