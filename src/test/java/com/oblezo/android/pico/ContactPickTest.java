/*
 * Checks the SMS compose screen's recipient picker. The add-contact button starts
 * ContactListStandAloneActivity for a result; the test builds the picker from that intent, waits
 * for the stored contacts to be listed and clicks a row. A contact with a number finishes the
 * picker, and its result, handed back by hand, makes that number the first recipient. A contact
 * without numbers leaves the picker open.
 */
package com.oblezo.android.pico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.oblezo.android.contacts.Contact;
import com.oblezo.android.contacts.ContactsWriter;
import com.oblezo.android.pico.fragments.ContactListAccess;
import com.oblezo.android.pico.fragments.ContactListFragment;
import com.oblezo.android.pico.sync.SyncContactsTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactPickTest {

	@Test
	public void contactPickedFromTheListBecomesTheSmsRecipient() throws Exception {
		MainScreen.storedContact("Ann", "Lee", "5558000");
		SmsComposeActivity compose = Robolectric.buildActivity(SmsComposeActivity.class).setup().get();
		compose.findViewById(ViewIds.smsAddContactButton).performClick();
		// The recorded request is used both to build the picker and to deliver its result.
		ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
		ContactListStandAloneActivity picker = Robolectric.buildActivity(ContactListStandAloneActivity.class, pick.intent)
				.setup().get();
		ContactListFragment list = (ContactListFragment) picker.getSupportFragmentManager().getFragments().get(0);
		// Waits until the fragment's visible list exists and holds exactly the one stored contact.
		MainScreen.await(() -> ContactListAccess.visible(list) != null && ContactListAccess.visible(list).size() == 1);
		// the row under its section header
		ListView rows = (ListView) list.getView().findViewById(ViewIds.contactList);
		// The adapter builds a fresh row view, which is clicked directly without the list laying
		// it out.
		rows.getAdapter().getView(1, null, rows).performClick();

		assertTrue(picker.isFinishing());
		// The picker's result code and data are delivered to compose by hand, against the original
		// request.
		shadowOf(compose).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("5558000", compose.recipients.get(0).number);
	}

	@Test
	public void contactWithoutNumbersLeavesTheRecipientPickerOpen() throws Exception {
		MainScreen.storedContact("Ann", "Lee", "5558000");
		Contact bo = new Contact();
		bo.setNameGiven("Bo");
		bo.setNameFamily("Ray");
		bo.setCompany("");
		bo.setCompanyTitle("");
		// Bo is saved with no phone numbers, under the id the contacts writer returns.
		SyncContactsTable.saveContactWithId(bo, ContactsWriter.insertContact(bo, null, null, null));
		SmsComposeActivity compose = Robolectric.buildActivity(SmsComposeActivity.class).setup().get();
		compose.findViewById(ViewIds.smsAddContactButton).performClick();
		ContactListStandAloneActivity picker = Robolectric.buildActivity(ContactListStandAloneActivity.class,
				shadowOf(compose).getNextStartedActivityForResult().intent).setup().get();
		ContactListFragment list = (ContactListFragment) picker.getSupportFragmentManager().getFragments().get(0);
		MainScreen.await(() -> ContactListAccess.visible(list) != null && ContactListAccess.visible(list).size() == 2);
		// Ann and Bo, each under a section header
		ListView rows = (ListView) list.getView().findViewById(ViewIds.contactList);
		// Rows run header, Ann, header, Bo, so position 3 is Bo.
		rows.getAdapter().getView(3, null, rows).performClick();

		assertFalse(picker.isFinishing());
	}
}
