/*
 * Click handler that inserts an empty email entry at the head of the contact's email list,
 * creating the list when it is null, then redraws the email rows.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.android.contacts.ContactEmail;
import com.oblezo.ui.GuiUtils;

import java.util.ArrayList;

final class AddContactAddPhoneListener implements View.OnClickListener
{
	
	private final AddContactActivity activity;

	AddContactAddPhoneListener(final AddContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		GuiUtils.hideKeyboard(activity, activity.contactImage);
		if (activity.contact.getEmails() == null)
		{
			activity.contact.setEmails(new ArrayList<ContactEmail>());
		}
		// Index 0 makes the new blank row appear first after populateEmails.
		activity.contact.getEmails().add(0, new ContactEmail(""));
		activity.populateEmails(activity.contact.getEmails());
	}

}
