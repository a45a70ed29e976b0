/*
 * Click handler that adds a blank postal address to the contact being edited and redraws the
 * address rows through the activity.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.android.contacts.PostalAddress;
import com.oblezo.ui.GuiUtils;

import java.util.ArrayList;

final class AddContactAddOtherListener implements View.OnClickListener {

	private final AddContactActivity activity;

	AddContactAddOtherListener(final AddContactActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GuiUtils.hideKeyboard(activity, activity.contactImage);
		if (activity.contact.getPostalAddresses() == null) {
			activity.contact.setPostalAddresses(new ArrayList<PostalAddress>());
		}
		// Inserting at index 0 shows the new empty entry first; the null check above creates the
		// list the first time an address is added.
		activity.contact.getPostalAddresses().add(0, new PostalAddress(""));
		activity.populateAddresses(activity.contact.getPostalAddresses());
	}

}
