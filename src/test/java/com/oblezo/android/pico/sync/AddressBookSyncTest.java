/*
 * Exercises contact sync and social contacts for a signed-up paltel account, with the main screen
 * on the contact list and a stub server's account to check against. The first test inserts one
 * device contact, gives sync consent, and waits for the server to receive it, for no stored rows
 * to stay in the added state, and for the list to show it. The second test syncs two contacts and
 * makes one later sync fail on the Groups query of the contacts provider. It then restores the
 * provider, deletes both contacts and expects them gone from the server and from both sync tables.
 * The third connects Facebook, lists a friend's social contact and sees it dropped after the
 * friend disconnects.
 */
package com.oblezo.android.pico.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.oblezo.android.contacts.Contact;
import com.oblezo.android.contacts.ContactPhone;
import com.oblezo.android.contacts.ContactsWriter;
import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contacts.ContactObserver;
import com.oblezo.android.pico.fragments.ContactListAccess;
import com.oblezo.android.pico.fragments.ContactListFragment;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.social.SocialContact;
import com.oblezo.android.pico.social.SocialContactsDao;
import com.oblezo.android.pico.social.SocialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.provisioning.ProvisioningServer;

@RunWith(RobolectricTestRunner.class)
public class AddressBookSyncTest {

	@Test
	public void deviceContactsAreSentToTheServerAndListed() throws Exception {
		// Signs up a user on the stub server and returns the server-side account, whose address
		// book the test watches.
		final ProvisioningServer.Account account = MainScreen.signedUp("5554000", "secret4", "paltel");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS);
		// Sets up the content providers that the sync reads and writes.
		MainScreen.providers();
		Contact native1 = new Contact();
		native1.setNameGiven("Dana");
		native1.setNameFamily("Roe");
		native1.setCompany("");
		native1.setCompanyTitle("");
		native1.getPhones().add(new ContactPhone(2, "5554111"));
		// Writes the contact into the device's contacts provider, which the sync reads from.
		ContactsWriter.insertContact(native1, null, null, null);

		// the user consented to the address-book sync
		Prefs.setBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK, true);

		MainScreen screen = MainScreen.open(StartTabType.CONTACT_LIST);
		MainScreen.await(() -> !account.addressBook.isEmpty());
		ProvisioningServer.Contact sent = account.addressBook.values().iterator().next();
		// The server's firstName field receives the given and family names joined as "Dana Roe".
		assertEquals("Dana Roe", sent.firstName);
		assertEquals("5554111", sent.phones.get(0));

		// the server took it: the stored rows are no longer waiting to be sent
		MainScreen.await(() -> SyncContactsTable.getInstance().getContactsByStatus(SyncStatus.added).isEmpty());
		ContactListFragment list = screen.fragment(ContactListFragment.class);
		MainScreen.await(() -> ContactListAccess.visible(list) != null && ContactListAccess.visible(list).size() == 1);
		// Fully qualified because the short name Contact is the imported
		// com.oblezo.android.contacts.Contact.
		assertEquals("Dana Roe", ((com.oblezo.android.pico.sync.Contact) ContactListAccess.visible(list).get(0)).displayName);
	}

	@Test
	public void contactsDeletedOnTheDeviceLeaveTheSyncedTables() throws Exception {
		final ProvisioningServer.Account account = MainScreen.signedUp("5554300", "secret7", "paltel");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS);
		MainScreen.providers();
		// An array, so that the wait lambda at the end can read ids that the loop assigns.
		final long[] ids = new long[2];
		for (int i = 0; i < 2; i++) {
			Contact device = new Contact();
			device.setNameGiven("Gil" + i);
			device.setNameFamily("Roe");
			device.setCompany("");
			device.setCompanyTitle("");
			device.getPhones().add(new ContactPhone(2, "555431" + i));
			// insertContact returns the new contact's id, which the final table lookups use.
			ids[i] = ContactsWriter.insertContact(device, null, null, null);
		}
		Prefs.setBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK, true);
		MainScreen.open(StartTabType.CONTACT_LIST);
		// as the app's start does (PhApp.init runs once a process, in an earlier test)
		SyncContactManager.getInstance().registerListener();
		// Waits for the first sync to finish completely, so the provider failure below hits a
		// later sync and not the initial one.
		MainScreen.await(() -> account.addressBook.size() == 2 && !BaseSyncContacts.firstSyncInProgress
				&& SyncContactsTable.getInstance().getContactsByStatus(SyncStatus.added).isEmpty());

		// the device's contacts provider fails the next sync's read: that sync stops, the one after runs
		final ContentProvider device = ShadowContentResolver.getProvider(ContactsContract.AUTHORITY_URI);
		final CountDownLatch failed = new CountDownLatch(1);
		// Replaces the provider for the contacts authority. Every query except the Groups one is
		// passed to the saved device provider, so only the group read fails.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				if (!uri.equals(ContactsContract.Groups.CONTENT_URI)) {
					return device.query(uri, projection, selection, args, order);
				}
				// Counts down before throwing, so the test knows the failing read has happened.
				failed.countDown();
				throw new IllegalStateException("contacts provider died");
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		ContactObserver.getInstance().onChange(false);
		// await returns false if the read has not failed within 10 seconds, and the assertion then
		// fails.
		assertTrue(failed.await(10, TimeUnit.SECONDS));
		// Restores the real provider so that the next sync can read the contacts.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, device);
		// Waits for PrefKey.SYNC_FLAG to read false before the deletion below.
		MainScreen.await(() -> !Prefs.getBoolean(PrefKey.SYNC_FLAG));

		// the user deletes both on the device, whose provider tells of the change
		RuntimeEnvironment.getApplication().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
		// Calls the observer directly, as the provider's change notification would.
		ContactObserver.getInstance().onChange(false);
		MainScreen.await(() -> account.addressBook.isEmpty());
		// Both ids must leave the contacts sync table, and their phones must leave the phone sync
		// table.
		MainScreen.await(() -> SyncContactsTable.getInstance().getRecord(ids[0]) == null
				&& SyncContactsTable.getInstance().getRecord(ids[1]) == null
				&& PhoneSyncTable.getInstance().getPhonesForContact(ids[0]).isEmpty()
				&& PhoneSyncTable.getInstance().getPhonesForContact(ids[1]).isEmpty());
	}

	@Test
	public void socialNetworkConnectedAndItsContactsListed() throws Exception {
		// Added to the shared stub server before the user signs up; the FACEBOOK entry marks the
		// friend as present there.
		ProvisioningServer.Account friend = ProvisioningServer.shared().addAccount("5554222", "secret6", "paltel");
		friend.socialNetworks.put("FACEBOOK", "fb-token-friend");
		ProvisioningServer.Account account = MainScreen.signedUp("5554200", "secret5", "paltel");
		MainScreen screen = MainScreen.open(StartTabType.CONTACT_LIST);
		ContactListFragment list = screen.fragment(ContactListFragment.class);

		// the Facebook screen connects the account once the user signed in there
		SocialManager.getInstance().connect("fb-token-user");
		// Connecting sends the user's token to the server's account under FACEBOOK.
		MainScreen.await(() -> "fb-token-user".equals(account.socialNetworks.get("FACEBOOK")));
		// The token is also stored locally before the Facebook list can load.
		MainScreen.await(() -> Prefs.getString(PrefKey.FACEBOOK_TOKEN) != null);
		list.getView().findViewById(ViewIds.facebookButton).performClick();
		// Waits for the list to hold exactly one entry and for that entry to be a SocialContact.
		MainScreen.await(() -> ContactListAccess.visible(list) != null && ContactListAccess.visible(list).size() == 1
				&& ContactListAccess.visible(list).get(0) instanceof SocialContact);
		SocialContact shown = (SocialContact) ContactListAccess.visible(list).get(0);
		// The friend's user name is both the display name (trimmed) and the SIP user name.
		assertEquals("5554222", shown.getDisplayName().trim());
		assertEquals("5554222", shown.sipUsername);

		// the friend leaves Facebook: the next fetch drops the stored contact
		friend.socialNetworks.remove("FACEBOOK");
		// Fetches again after the friend's FACEBOOK entry has been removed on the server.
		SocialManager.getInstance().fetchContacts();
		// The stored social contact is looked up by the friend's user name, which here is its
		// social id.
		MainScreen.await(() -> SocialContactsDao.getInstance().findBySocialId("5554222") == null);
	}
}
