/*
 * Robolectric tests of the add-contact screen. Saving with a name stores the contact on the device
 * and in the synced table, where the contacts tab finds it by search. A company is saved without a
 * job title, and a contact with no name is refused with a toast. @Before registers the providers
 * and grants the contacts permissions, and addContactScreen fills the two name fields on a screen
 * opened with number 5552000 and presses save.
 */
package com.oblezo.android.pico.addcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.widget.EditText;

import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.fragments.ContactListAccess;
import com.oblezo.android.pico.fragments.ContactListFragment;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.SyncContactsTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddContactTest {

	@Before
	public void contactsPermission() {
		MainScreen.providers();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS);
	}

	private static AddContactActivity addContactScreen(String given, String family) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContactActivity.class)
				.putExtra(AddContactActivity.IS_ADD, true).putExtra(AddContactActivity.NUMBER, "5552000");
		AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
		((EditText) activity.findViewById(ViewIds.givenNameEdit)).setText(given);
		((EditText) activity.findViewById(ViewIds.familyNameEdit)).setText(family);
		// Returns the activity after the click so callers can check whether it finished.
		activity.findViewById(ViewIds.saveButton).performClick();
		return activity;
	}

	@Test
	public void contactAddedIsFoundBySearch() throws Exception {
		// the main tabs are open, the first address-book sync done, when a contact is added
		MainScreen screen = MainScreen.open(StartTabType.CONTACT_LIST);
		AddContactActivity activity = addContactScreen("Ann", "Lee");
		assertTrue(activity.isFinishing());
		// the save runs on its own thread: the contact's row first, then its phones
		MainScreen.await(() -> !SyncContactsTable.getInstance().getContacts(false).isEmpty()
				&& !SyncContactsTable.getInstance().getContacts(false).get(0).getPhones().isEmpty());
		Contact stored = SyncContactsTable.getInstance().getContacts(false).get(0);
		// The display name is the given and family names joined by one space.
		assertEquals("Ann Lee", stored.displayName);
		assertEquals("5552000", stored.getPhones().get(0).getPhoneNumber());

		ContactListFragment contacts = screen.fragment(ContactListFragment.class);
		// Waits until the list shows the one contact before filtering it.
		MainScreen.await(() -> ContactListAccess.visible(contacts).size() == 1);
		((EditText) contacts.getView().findViewById(ViewIds.searchText)).setText("lee");
		List shown = ContactListAccess.visible(contacts);
		assertEquals(1, shown.size());
		((EditText) contacts.getView().findViewById(ViewIds.searchText)).setText("bob");
		assertEquals(0, ContactListAccess.visible(contacts).size());
	}

	@Test
	public void companyWithoutJobTitleIsSaved() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContactActivity.class)
				.putExtra(AddContactActivity.IS_ADD, true).putExtra(AddContactActivity.NUMBER, "5552000");
		AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
		((EditText) activity.findViewById(ViewIds.givenNameEdit)).setText("Ann");
		((EditText) activity.findViewById(ViewIds.companyEdit)).setText("Acme");
		activity.findViewById(ViewIds.saveButton).performClick();
		// Waits on the synced table. The query then reads the Data rows of the organization type
		// and expects the first one to hold Acme.
		MainScreen.await(() -> !SyncContactsTable.getInstance().getContacts(false).isEmpty());
		Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] {Organization.COMPANY}, ContactsContract.Data.MIMETYPE + "=?",
				new String[] {Organization.CONTENT_ITEM_TYPE}, null);
		assertTrue(row.moveToFirst());
		assertEquals("Acme", row.getString(0));
		row.close();
	}

	@Test
	public void contactWithoutNameIsNotSaved() {
		AddContactActivity activity = addContactScreen("", "");
		// Empty given and family names keep the screen open and show the fields-missing toast.
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(StringIds.contact_fields_missing), ShadowToast.getTextOfLatestToast());
		assertTrue(SyncContactsTable.getInstance().getContacts(false).isEmpty());
	}
}
