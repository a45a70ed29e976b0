/*
 * Mirrors the device address book into local sync tables and, when the XMPP flag resource is on,
 * into the XMPP contact and jid-mapping tables. syncContacts either runs a full first import or an
 * incremental pass. The first import clears the tables, inserts the contacts in two passes, saves
 * a country code and starts XMPP. The incremental pass compares a per-contact additive hash with
 * the stored one to sort contacts into added, modified and removed. Registered
 * ContactsChangedListeners hear of changes through notifyListeners, and a 30-second timer also
 * notifies them during a long incremental pass. The persisted SYNC_FLAG preference and the
 * syncPending field stop incremental passes from overlapping, and a pass runs again if a call
 * arrived while it was busy.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.oblezo.android.chat.ChatTracker;
import com.oblezo.android.contacts.ContactEmail;
import com.oblezo.android.contacts.ContactPhone;
import com.oblezo.android.contacts.ContactReader;
import com.oblezo.android.contacts.PostalAddress;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.NativeJidsTable;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.xmpp.MucHelper;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class BaseSyncContacts
{
	/**
	 * Static, so it is shared by every instance; notifyListeners calls the entries in the order
	 * they were added.
	 */
	private static ArrayList<ContactsChangedListener> listeners = new ArrayList<ContactsChangedListener>();
	/**
	 * Set when an incremental pass sees a new contact, a changed display name or a removed
	 * contact. It is cleared only when doneListener is actually called, so a change seen inside
	 * the throttle window carries over to a later sync.
	 */
	private boolean contactsChanged;
	public static SyncDoneListener doneListener;
	/**
	 * Starts at 0, so the first sync that qualifies fires doneListener at once.
	 */
	private long lastNotifyTime;
	/**
	 * 1000 * 60 * 5 = 300000 ms. onSyncDone fires at most once per five minutes.
	 */
	private long notifyIntervalMs = 1000 * 60 * 5;
	/**
	 * Static guard so that a call made during a first import reads the contacts but skips the
	 * import itself.
	 */
	public static boolean firstSyncInProgress;

	/**
	 * Adds up the string hashes of the names, each phone's number and type, each email, each
	 * formatted address, and the text form of favorite, photo id, account name, account type,
	 * company and title. Because the terms are summed, reordering phones or emails gives the same
	 * value. A null field that goes through String.valueOf becomes "null", which hashes to a
	 * nonzero value. Every term is non-negative, so only overflow could make the total equal the
	 * -1 placeholder.
	 */
	public static long computeContactHash(com.oblezo.android.contacts.Contact contact)
	{
		long hash = 0;
		hash += computeStringHash(contact.getDisplayName());
		hash += computeStringHash(contact.getNameGiven());
		hash += computeStringHash(contact.getNameMiddle());
		hash += computeStringHash(contact.getNameFamily());

		for (ContactPhone phone : contact.getPhones()) {
			hash += computeStringHash(phone.getPhoneNumber()) + computeStringHash(phone.getPhoneType());
		}

		for (ContactEmail email : contact.getEmails()) {
			hash += computeStringHash(email.getEmailAddress());
		}

		for (PostalAddress address : contact.getPostalAddresses()) {
			hash += computeStringHash(address.getFormattedAddress());
		}

		hash += computeStringHash(String.valueOf(contact.isFavorite()));
		hash += computeStringHash(String.valueOf(contact.getPhotoId()));
		hash += computeStringHash(String.valueOf(contact.getAccountName()));
		hash += computeStringHash(String.valueOf(contact.getAccountType()));
		hash += computeStringHash(String.valueOf(contact.getCompany()));
		hash += computeStringHash(String.valueOf(contact.getCompanyTitle()));		
		
		return hash;
	}

	/**
	 * Position-weighted character sum, for example "ab" = 1*97 + 2*98 = 293. Null and "" both give
	 * 0, and a long string can overflow and wrap silently.
	 */
	public static long computeStringHash(String string)
	{
		long result = 0;
		if (string != null)	{			
			final int length = (string).length();
																		
			for (int c = 0; c < length; c++) {
				result += (c + 1) * ((string).charAt(c));
			}			
		}
		return result;
	}

	// returns the stored contact name, or the contact's own name
	public static String resolveContactName(com.oblezo.android.engine.xmpp.presence.Contact contact)
	{
		// Looks up contactName in the ContactsTable row whose JID_E164 equals the normalized jid,
		// limited to the local jid.
		String name = null;
	
		if (PicoUtils.getFlagResource(StringIds.XMPP_ENABLED)) {
			String normalized = normalizeJid(contact.jid);

			ContactsTable table = ContactsTable.getInstance();

			StringBuilder cond = table.localJidClause();
			ContactsTable.appendCondition(cond, true, "JID_E164", true, normalized);
			Cursor cursor = table.queryRows(cond, null, new String[] { "contactName" });
			// queryRows may return null; the cursor is closed whenever it is non-null.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					name = cursor.getString(cursor.getColumnIndex("contactName"));
				}
				cursor.close();
			}

			String contactName = XmppAdapter.getInstance().getUsername(contact.jid);
			// Falls back to contact.name when there is no stored row, or when the stored name is
			// just the jid's username.
			if (name == null || name.equals(contactName))
				name = contact.name;

		} else {
				name = contact.name;
		}
		return name;
	}

	public static void deleteContact(long contactId)
	{
		// Read first because the rows are removed below, and the name is still needed to blank
		// CONTACT_NAME in the calls and SMS tables.
		String displayName = SyncContactsTable.getInstance().getDisplayName(contactId);
		if (PicoUtils.getFlagResource(StringIds.XMPP_ENABLED)) {
			SyncContactsTable.getInstance().purgeContact(contactId);
			PhoneSyncTable.getInstance().deleteForContact(contactId);
			EmailSyncTable.getInstance().deleteForContact(contactId);
			SyncAddressesTable.getInstance().deleteForContact(contactId);

			// delete xmpp
			List<String> native_jids = NativeJidsTable.getInstance().getJidsByContactId(contactId);
			// Each jid mapped to this contact is either renamed to another synced contact that has
			// the same username or removed from ContactsTable.
			for (String jid : native_jids) {
				String username = XmppAdapter.getInstance().getUsername(jid);

				// check if a synced contact has this number
				Contact contact = SyncContactsTable.getInstance().getRecordForJid(username);
				if (contact != null) {
					// if found - update the display name
					ContactsTable.getInstance().setDisplayName(jid, contact.displayName);
				} else {
					ContactsTable.getInstance().deleteContact(jid);
				}
			}
			// clear this contact's jids
			NativeJidsTable table = NativeJidsTable.getInstance();
			// Runs after the loop, because the loop needs the mapping rows to find the jids.
			StringBuilder cond = table.localJidClause();
			NativeJidsTable.appendCondition(cond, true, "contact_id", true, String.valueOf(contactId));
			table.deleteRows(cond);
		} else {
			// Without XMPP the phone, email and address rows are marked deleted rather than
			// removed; resetSyncStatuses, which would purge them, only runs when XMPP is on.
			SyncContactsTable.getInstance().deleteContact(contactId);

			PhoneSyncTable.getInstance().markDeleted(contactId);

			EmailSyncTable.getInstance().markDeleted(contactId);

			SyncAddressesTable.getInstance().markDeleted(contactId);
		}

		// set calls to unknown
		CallsTable callsTable = CallsTable.getInstance();
		StringBuilder where = new StringBuilder();
		// The match is by name, so calls and SMS of any contact with the same display name are
		// blanked as well.
		CallsTable.appendCondition(where, false, "CONTACT_NAME", true, displayName);

		ContentValues values = new ContentValues();
		values.put("CONTACT_NAME", "");
		callsTable.updateRows(values, where);

		// set sms to unknown
		SmsTable smsTable = SmsTable.getInstance();
		where = new StringBuilder();
		SmsTable.appendCondition(where, false, "CONTACT_NAME", true, displayName);

		values = new ContentValues();
		values.put("CONTACT_NAME", "");
		smsTable.updateRows(values, where);

		SocialManager.getInstance().syncGroupContacts(contactId);

		notifyListeners();
	}

	/**
	 * Stores the favorite flag, then notifies the listeners.
	 */
	public static void setContactFlag(long contactId, boolean bFavorite)
	{
		SyncContactsTable.getInstance().setFavorite(contactId, bFavorite);
		notifyListeners();
	}

	// called by syncContacts()
	private void addXmppContacts(com.oblezo.android.contacts.Contact contact, List<String> addedJids)
	{
		// xmppEnabled is refreshed at the start of syncContacts; before the first call it is
		// false, so this returns at once.
		if (!xmppEnabled)
			return;
		List<ContactPhone> phones = contact.getPhones();
		for (ContactPhone phone : phones) {

			String xmppNumber = toFullJid(phone.getPhoneNumber());
			// map contact_id to jid
			NativeJidsTable.getInstance().save(new ContactJidRow(contact.getContactId(), xmppNumber, XmppAdapter.getInstance().getLocalJid()));
			// Recorded so that deleteMissingContacts can tell jids that came with a contact added
			// in this pass.
			addedJids.add(xmppNumber);

			// add to xmpp rooster
			com.oblezo.android.engine.xmpp.presence.Contact xmppContact = new com.oblezo.android.engine.xmpp.presence.Contact(xmppNumber, contact.getDisplayName());
			xmppContact.nativeContact.contactId = contact.getContactId();
			xmppContact.nativeContact.nativePhotoId = contact.getPhotoId();
			ContactsTable.getInstance().saveContact(xmppContact);

			MucHelper.refreshGroups(xmppNumber);
		}
	}

	// called by syncContacts()
	private void collectNewXmppContacts(List<String> normalizedAddedJids, List<ContactJidRow> jids, List<com.oblezo.android.engine.xmpp.presence.Contact> contacts, com.oblezo.android.contacts.Contact contact)
	{
		if (!xmppEnabled)
			return;
		List<ContactPhone> phones = contact.getPhones();
		for (ContactPhone phone : phones) {

			String xmppNumber = toFullJid(phone.getPhoneNumber());
			String normalized = normalizeJid(xmppNumber);

			// don't add the same contact twice
			if (normalizedAddedJids.contains(normalized))
				continue;
			normalizedAddedJids.add(normalized);

			// map contact_id to jid
			jids.add(new ContactJidRow(contact.getContactId(), xmppNumber, XmppAdapter.getInstance().getLocalJid()));

			// add to xmpp rooster
			com.oblezo.android.engine.xmpp.presence.Contact xmppContact = new com.oblezo.android.engine.xmpp.presence.Contact(xmppNumber, contact.getDisplayName());
			xmppContact.nativeContact.contactId = contact.getContactId();
			xmppContact.nativeContact.nativePhotoId = contact.getPhotoId();
			// Also sets the normalized E.164 jid, which resolveContactName and lookupContactJid
			// query through JID_E164.
			xmppContact.e164Number = normalized;
			contacts.add(xmppContact);
		}
	}

	public static void addListener(ContactsChangedListener listener)
	{
		// Duplicates are allowed, and a listener added twice is called twice.
		listeners.add(listener);
	}

	public static void removeListener(ContactsChangedListener listener)
	{
		// ArrayList.remove(Object) removes only the first equal entry.
		listeners.remove(listener);
	}

	public static void setDoneListener(SyncDoneListener listener)
	{
		// Replaces any earlier listener; it is the same public static field that syncContacts
		// reads.
		BaseSyncContacts.doneListener = listener;
	}

	public static void setContactLabel(String label, long contactId)
	{
		// Only runs when the CONTACT_NAME_SYNC flag resource is on. The label is stored through
		// setJid, and the listeners are not notified.
		if (PicoUtils.getFlagResource(StringIds.CONTACT_NAME_SYNC)) {
			SyncContactsTable.getInstance().setJid(contactId, label);
		}
	}

	public static void clearContactName(String jid)
	{
		// Resolves the XMPP contact to its native contact id, then empties the stored label for
		// that id.
		com.oblezo.android.engine.xmpp.presence.Contact contact = ContactsTable.getInstance().findContact(jid);
		SyncContactsTable.getInstance().setJid(contact.nativeContact.contactId, "");
		notifyListeners();
	}

	public static void notifyListeners()
	{
		// The loop walks the ArrayList directly, so a listener must not add or remove listeners
		// from inside onContactsChanged, or a ConcurrentModificationException is thrown.
		for (ContactsChangedListener contactsChangedListener : listeners) {
			contactsChangedListener.onContactsChanged();
		}
	}

	// sync without a listener
	public final void sync()
	{
		syncContacts(null);
	}

	// main sync; listener may be null
	public final void syncContacts(SyncListener listener)
	{
		AppLogger.debug("BaseSyncContacts", "syncContacts");
		// Read again on every call; addXmppContacts, collectNewXmppContacts, updateXmppContacts
		// and deleteMissingContacts all depend on this value.
		xmppEnabled = PicoUtils.getFlagResource(StringIds.XMPP_ENABLED);

		boolean firstSync = Prefs.getBoolean(PrefKey.FIRST_SYNC_FLAG);
		if (firstSync) {
			List<com.oblezo.android.contacts.Contact> contacts = ContactReader.getContacts(!xmppEnabled);
			// A nested or concurrent call still falls through to normalizePhoneNumbers and
			// resetSyncStatuses at the end of the method.
			if (!firstSyncInProgress) {
				ChatTracker.reset();
				firstSyncInProgress = true;

				long startTime = System.currentTimeMillis();
				Prefs.setBoolean(PrefKey.SYNC_FLAG, true);

				AppLogger.debug("BaseSyncContacts", "firstSync");
				AppLogger.debug("BaseSyncContacts", "local jid: " + XmppAdapter.getInstance().getLocalJid());
				// Full reset: sync tables, unknown XMPP contacts and jid mappings are all emptied
				// before the import.
				SyncContactsTable.getInstance().clear(); // first time cleanup
				PhoneSyncTable.getInstance().clear();
				EmailSyncTable.getInstance().clear();
				SyncAddressesTable.getInstance().clear();
				ContactsTable.getInstance().clearUnknown();
				NativeJidsTable.getInstance().clear();

				//first pass - read contacts into db.
				int counter = 0;
				// First pass: writes name-only rows with hash -1 so names can be shown early. With
				// 45 contacts the listeners are notified after 20, after 40 and once after the
				// loop.
				for (com.oblezo.android.contacts.Contact contact : contacts) {

					SyncContactsTable.getInstance();

					// Changes the shared Contact object, so the second pass and the hash also see
					// "Unknown".
					if (contact.getDisplayName() == null)
						contact.setDisplayName("Unknown");

					Contact record = new Contact();
					record.displayName = contact.getDisplayName();
					record.contactId = contact.getContactId();
					record.nativePhotoId = contact.getPhotoId(); // set the native photo id
					record.favorite = contact.isFavorite(); // update 'favorite' flag

					record.setNameAsNumber(contact.getDisplayName());
					// Marks this as a placeholder; the HASH = -1 delete below removes any such row
					// that is left.
					record.hash = -1;

					SyncContactsTable.getInstance().updateRecord(record);

					counter++;
					// notify every 20 contacts
					if (counter == 20) {
						counter = 0;
						notifyListeners(); // let the UI know we're progressing and not frozen
					}
				}

				notifyListeners(); //Inform the UI

				AppLogger.debug("BaseSyncContacts", "firstSync finish simple");

				//Secondpass -- insert into remaining tables and build xmpp data. 
				//lists are used for bulk insertion.
				List<Contact> dbContacts = new ArrayList<Contact>();
				List<PhoneSyncRow> dbPhones = new ArrayList<PhoneSyncRow>();
				List<EmailSyncRow> dbEmails = new ArrayList<EmailSyncRow>();
				List<com.oblezo.android.pico.sync.PostalAddress> dbAddresses = new ArrayList<com.oblezo.android.pico.sync.PostalAddress>();
				List<ContactJidRow> xmppContactsJids = new ArrayList<ContactJidRow>(); // for bulk xmpp contacts insertion
				List<com.oblezo.android.engine.xmpp.presence.Contact> xmppContacts = new ArrayList<com.oblezo.android.engine.xmpp.presence.Contact>(); // for bulk xmpp contacts insertion

				List<String> normalizedAddedJids = new ArrayList<String>();

				// Second pass: builds the full records and flattens their phones, emails and
				// addresses into lists for the bulk inserts.
				for (com.oblezo.android.contacts.Contact contact : contacts) {
					SyncContactsTable table = SyncContactsTable.getInstance();
					Contact record = table.buildRecord(contact);
					dbContacts.add(record);

					for (PhoneSyncRow phoneRecord : record.getPhones()) {
						dbPhones.add(phoneRecord);
					}

					for (EmailSyncRow emailRecord : record.getEmails()) {
						dbEmails.add(emailRecord);
					}

					for (com.oblezo.android.pico.sync.PostalAddress postalAddressRecord : record.getPostalAddresses()) {
						dbAddresses.add(postalAddressRecord);
					}

					// The record was already added to dbContacts by reference, so setting the hash
					// and status here still reaches the bulk insert.
					record.hash = computeContactHash(contact);
					record.setSyncStatus(SyncStatus.added);

					//Notify
					if (listener != null) {
						listener.onContactAdded(record);
					}

					//set the XMPP data into the arrays.
					collectNewXmppContacts(normalizedAddedJids, xmppContactsJids, xmppContacts, contact);

				}

				AppLogger.debug("BaseSyncContacts", "first sync insert DB");
				SyncContactsTable.getInstance().bulkInsert(dbContacts);
				SyncContactsTable hashTable = SyncContactsTable.getInstance();
				StringBuilder hashWhere = new StringBuilder();
				SyncContactsTable.appendCondition(hashWhere, false, "HASH", true, "-1");
				// Removes any row still carrying the -1 placeholder from the first pass.
				hashTable.deleteRows(hashWhere);

				AppLogger.debug("BaseSyncContacts", "first sync insert DB setContacts");

				PhoneSyncTable.getInstance().bulkInsert(dbPhones);
				AppLogger.debug("BaseSyncContacts", "first sync insert DB setPhones");	

				EmailSyncTable.getInstance().bulkInsert(dbEmails);
				AppLogger.debug("BaseSyncContacts", "first sync insert DB setEmails");

				SyncAddressesTable.getInstance().bulkInsert(dbAddresses);	
				AppLogger.debug("BaseSyncContacts", "first sync insert DB setAddresses");

				ContactsTable.getInstance().bulkInsert(xmppContacts);
				AppLogger.debug("BaseSyncContacts", "first sync insert DB setXMPPContacts");

				NativeJidsTable.getInstance().bulkInsert(xmppContactsJids);
				AppLogger.debug("BaseSyncContacts", "first sync insert DB setJids");			

				SocialManager.getInstance().restoreSipNumbers();			
				SocialManager.getInstance().syncAllContacts();

				AppLogger.debug("BaseSyncContacts", "first sync refresh social contacts");

				notifyListeners(); //Inform the UI

				if (listener != null) {
					listener.onSyncComplete();
				}

				long endTime = System.currentTimeMillis();
				long timeDiff = (endTime - startTime) / 1000;
				AppLogger.debug("BaseSyncContacts", "on first sync done: " + timeDiff + " seconds");

				// set country code
				String countryCode = StringManager.getInstance().getLanguageFile().getCountryCode();
				// Fallback chain: the language file's code, then the DEFAULT_COUNTRY resource,
				// then the SIM country ISO. Only the first two are checked for length 2; "IL" is
				// used only if the SIM value is null.
				if (countryCode.length() != 2) {
					countryCode = AppContext.getContext().getString(StringIds.DEFAULT_COUNTRY);
					if (countryCode.length() != 2)
						countryCode = ((TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
				}
				if (countryCode == null)
					countryCode = "IL";

				AppLogger.debug("BaseSyncContacts", "Saving domainId: " + countryCode);
				Prefs.setString(PrefKey.LAST_DOMAIN_ID, countryCode);

				// done
				Prefs.setBoolean(PrefKey.FIRST_SYNC_FLAG, false);
				Prefs.setBoolean(PrefKey.SYNC_FLAG, false);
				firstSyncInProgress = false;

				// start xmpp
				XmppAdapter.startXmpp();
			}
		} else {
			// SYNC_FLAG is a persisted preference, set only while a sync runs: the finally below
			// clears it when a sync throws, and PhApp's start when the process died mid-sync.
			if (Prefs.getBoolean(PrefKey.SYNC_FLAG)) {
				AppLogger.debug("BaseSyncContacts", "already in sync");
				// syncPending is a field of this instance, so the rerun at the end happens only
				// when the busy call was made on the same object.
				syncPending = true;
				return;
			}
			Prefs.setBoolean(PrefKey.SYNC_FLAG, true);
			long startTime;
			int numberChanged;
			try {
				AppLogger.debug("BaseSyncContacts", "start sync!!");

				List<com.oblezo.android.contacts.Contact> contacts = ContactReader.getContacts(!xmppEnabled);

				// Maps contact id to stored hash. Entries are removed as contacts are seen, so the
				// ones left over are the contacts that have been removed.
				HashMap<Long, Long> contacts_table = SyncContactsTable.getInstance().getHashesByContactId();

				startTime = System.currentTimeMillis();
				numberChanged = 0;
				AppLogger.debug("BaseSyncContacts", "number of contacts: " + contacts.size());

				List<String> addedJids = new ArrayList<String>();
				for (com.oblezo.android.contacts.Contact contact : contacts) {
					Long cachedMd5 = contacts_table.get(contact.getContactId());
					Long currentMd5 = computeContactHash(contact);
					boolean newOrModified = false;
					SyncStatus status = SyncStatus.none;

					// A missing hash or the -1 placeholder counts as new. For example, stored 5000
					// and computed 5003 falls to the modified branch instead.
					if (cachedMd5 == null || cachedMd5 == -1) {
						// not in database. new
						contactsChanged = true;
						newOrModified = true;
						status = SyncStatus.added;
						AppLogger.debug("BaseSyncContacts", "added " + contact.getContactId());
						SyncContactsTable.getInstance().updateContact(contact, currentMd5, SyncStatus.added);
					} else if (!cachedMd5.equals(currentMd5)) {
						newOrModified = true;
						status = SyncStatus.modified;
						// the same record but with different hash. modified
						SyncContactsTable.getInstance().updateContact(contact, currentMd5, SyncStatus.modified);
						String displayName = SyncContactsTable.getInstance().getDisplayName(contact.getContactId());
						if (contact.getDisplayName() == null ? displayName != null : !contact.getDisplayName().equals(displayName))
							contactsChanged = true;

						AppLogger.debug("BaseSyncContacts", "name " + contact.getDisplayName());
						AppLogger.debug("BaseSyncContacts", "modified " + contact.getContactId());
						AppLogger.debug("BaseSyncContacts", "new hash " + currentMd5);
						AppLogger.debug("BaseSyncContacts", "old hash " + cachedMd5);
					}
					// check if contact exists in db - delete from the list of older contacts
					contacts_table.remove(contact.getContactId());

					// XMPP rows for added or modified contacts are written only when a listener is
					// passed; sync() passes null and so skips them.
					if (listener != null) {
						switch (status) {
						case added:
							listener.onContactAdded(SyncContactsTable.getInstance().buildRecord(contact));
							addXmppContacts(contact, addedJids);
							break;
						case modified:
							listener.onContactModified(SyncContactsTable.getInstance().buildRecord(contact));
							updateXmppContacts(contact);
						} // switch
					} // if

					if (newOrModified) {
						numberChanged++;

						// The first change schedules one 30-second task. If the first change comes
						// at 2 s in a 45 s pass, the listeners are notified at 32 s.
						if (!timerScheduled) {
							timerScheduled = true;
							syncTimer = new Timer();
							syncTimer.schedule(new SyncTimerTask(BaseSyncContacts.this), 1000 * 30);
						}
					}
				} // contact for

				// Cancels any notification still pending, because notifyListeners runs
				// unconditionally below.
				if (syncTimer != null) {
					syncTimer.cancel();
					syncTimer.purge();
					syncTimer = null;
				}

				int numberDeleted = contacts_table.keySet().size();
				// Removed contacts count as changes in the log total.
				numberChanged += numberDeleted;
				deleteMissingContacts(contacts_table, listener, addedJids);
			} finally {
				Prefs.setBoolean(PrefKey.SYNC_FLAG, false);
			}

			long endTime = System.currentTimeMillis();
			long timeDiff = (endTime - startTime) / 1000;
			AppLogger.debug("BaseSyncContacts", "on sync done: " + timeDiff + " seconds");

			AppLogger.debug("BaseSyncContacts", "end sync contacts. number of changed contact: " + numberChanged);

			notifyListeners();

			if (listener != null) {
				listener.onSyncComplete();
			}

			// Throttled: the listener is called only if contacts changed and more than
			// notifyIntervalMs has passed since the last call.
			if (doneListener != null && contactsChanged) {
				long now = System.currentTimeMillis();
				long duration = now - lastNotifyTime;
				if (duration > notifyIntervalMs) {
					contactsChanged = false;
					lastNotifyTime = now;
					doneListener.onSyncDone();
				}
			}

			CallbackRegistry.notifyReady();

			// Reruns recursively with the same listener, to pick up changes that arrived during
			// the busy pass.
			if (syncPending) {
				AppLogger.debug("BaseSyncContacts", "contacts changed. sync again");
				syncPending = false;
				syncContacts(listener);
			}
		}

		// Reached by both branches, but not after the early return for an overlapping sync.
		PhoneSyncTable.getInstance().normalizePhoneNumbers();

		if (xmppEnabled)
			resetSyncStatuses();
	}

	// called at the end of syncContacts() when xmpp is enabled
	protected static void resetSyncStatuses()
	{
		// delete all rows marked deleted

		SyncContactsTable sct = SyncContactsTable.getInstance();
		// The delete must come before the update: the update resets every status other than none,
		// which would include deleted rows and keep them.
		StringBuilder where = new StringBuilder();
		SyncContactsTable.appendCondition(where, false, "SYNC_STATUS", true, SyncStatus.deleted.toString());
		sct.deleteRows(where);

		// update all other statuses to none

		where = new StringBuilder();
		SyncContactsTable.appendCondition(where, false, "SYNC_STATUS", false, SyncStatus.none.toString());
		ContentValues values = new ContentValues();
		values.put("SYNC_STATUS", SyncStatus.none.toString());
		sct.updateRows(values, where);

		// delete all rows marked deleted

		PhoneSyncTable pst = PhoneSyncTable.getInstance();
		where = new StringBuilder();
		PhoneSyncTable.appendCondition(where, false, "SYNC_STATUS", true, SyncStatus.deleted.toString());
		pst.deleteRows(where);

		// update all other statuses to none

		where = new StringBuilder();
		PhoneSyncTable.appendCondition(where, false, "SYNC_STATUS", false, SyncStatus.none.toString());
		values = new ContentValues();
		values.put("SYNC_STATUS", SyncStatus.none.toString());
		pst.updateRows(values, where);

		// delete all rows marked deleted

		EmailSyncTable est = EmailSyncTable.getInstance();
		where = new StringBuilder();
		EmailSyncTable.appendCondition(where, false, "SYNC_STATUS", true, SyncStatus.deleted.toString());
		est.deleteRows(where);

		// update all other statuses to none

		where = new StringBuilder();
		EmailSyncTable.appendCondition(where, false, "SYNC_STATUS", false, SyncStatus.none.toString());
		values = new ContentValues();
		values.put("SYNC_STATUS", SyncStatus.none.toString());
		est.updateRows(values, where);

		// delete all rows marked deleted

		SyncAddressesTable adt = SyncAddressesTable.getInstance();
		where = new StringBuilder();
		SyncAddressesTable.appendCondition(where, false, "SYNC_STATUS", true, SyncStatus.deleted.toString());
		adt.deleteRows(where);

		// update all other statuses to none

		where = new StringBuilder();
		SyncAddressesTable.appendCondition(where, false, "SYNC_STATUS", false, SyncStatus.none.toString());
		values = new ContentValues();
		values.put("SYNC_STATUS", SyncStatus.none.toString());
		adt.updateRows(values, where);
	}

	private void deleteMissingContacts(HashMap<Long, Long> deletedContacts, SyncListener listener, List<String> addedJids)
	{
		// delete all contacts that left
		// those that left in the key

		Set<Long> deletedIds = deletedContacts.keySet();
		// Any removed contact marks the set as changed for the throttled doneListener.
		if (!deletedIds.isEmpty())
			contactsChanged = true;
		for (long id : deletedIds) {
			// A minimal contact holding only the id and its stored phones, enough for buildRecord
			// to give the listener a record.
			com.oblezo.android.contacts.Contact contact = new com.oblezo.android.contacts.Contact();
			contact.setContactId(id);
			contact.setPhones(PhoneSyncTable.getInstance().getPhoneListForContact(id));

			if (listener != null) {
				SyncContactsTable table = SyncContactsTable.getInstance();
				Contact record = table.buildRecord(contact);
				listener.onContactDeleted(record);
			}

			// Read before deleteContact, because with XMPP on that call clears this contact's jid
			// mappings.
			List<String> native_jids = NativeJidsTable.getInstance().getJidsByContactId(contact.getContactId());
			deleteContact(id);
			long contactId = contact.getContactId();
			if (xmppEnabled) {
				AppLogger.debug("aaa", "deleteContactXmppPhone");

				for (String jid : native_jids) {
					MucHelper.refreshGroups(jid);

					// This jid was mapped to a contact added earlier in this same pass.
					if (addedJids.contains(jid)) {
						continue; // this jid came with a new contact
					}

					String username = XmppAdapter.getInstance().getUsername(jid);

					// check if a synced contact has this number
					Contact xmppContact = SyncContactsTable.getInstance().getRecordForJid(username);
					if (xmppContact != null) {
						// if found - update the display name
						ContactsTable.getInstance().setDisplayName(jid, xmppContact.displayName);
					} else {
						ContactsTable.getInstance().deleteContact(jid);
					}
					// remove from xmpp contacts
					NativeJidsTable.getInstance().deleteJidMapping(jid, contactId);
				}
			}

			AppLogger.debug("BaseSyncContacts", "deleted " + id);
		} // for
	}

	private void updateXmppContacts(com.oblezo.android.contacts.Contact contact)
	{
		if (!xmppEnabled)
			return;

		// Removes the mapping of any jid whose username no longer matches a normalized phone, and
		// removes every old roster entry. For example, phones A,B becoming A,C drops B's mapping
		// and removes both old entries.
		List<String> native_jids = NativeJidsTable.getInstance().getJidsByContactId(contact.getContactId());
		for (String jid : native_jids) {
			String username = XmppAdapter.getInstance().getUsername(jid);

			// check if jid is valid
			boolean isValid = false;
			for (ContactPhone phone : contact.getPhones()) {
				if (ContactUtils.normalizeNumber(phone.getPhoneNumber()).equals(username)) {
					isValid = true;
					break;
				}
			}
			if (!isValid) {
				NativeJidsTable.getInstance().deleteJidMapping(jid, contact.getContactId());
			}

			// delete the xmpp contact
			ContactsTable.getInstance().deleteContact(jid);
		}

		// re-create all jids and contacts (update display name)
		List<ContactPhone> phones = contact.getPhones();
		// Re-creates the roster entries under the current display name and photo, and adds a
		// mapping only for a jid that has none; in the example C is added and A is kept.
		for (ContactPhone phone : phones) {
			String xmppNumber = toFullJid(phone.getPhoneNumber());
			// check if phone - jid exists
			StringBuilder cond = NativeJidsTable.getInstance().localJidClause();
			NativeJidsTable.appendCondition(cond, true, "jid", true, xmppNumber);

			if (!NativeJidsTable.getInstance().hasRows(cond))
				NativeJidsTable.getInstance().save(new ContactJidRow(contact.getContactId(), xmppNumber, XmppAdapter.getInstance().getLocalJid()));

			// add to xmpp rooster
			com.oblezo.android.engine.xmpp.presence.Contact xmppContact = new com.oblezo.android.engine.xmpp.presence.Contact(xmppNumber, contact.getDisplayName());
			xmppContact.nativeContact.contactId = contact.getContactId();
			xmppContact.nativeContact.nativePhotoId = contact.getPhotoId();
			ContactsTable.getInstance().saveContact(xmppContact);

			XmppAdapter.getInstance().getMessageStore().refresh(xmppNumber);
			MucHelper.refreshGroups(xmppNumber);
		}
	}

	/**
	 * One-shot timer for the current incremental pass; it is null outside a pass.
	 */
	private Timer syncTimer;
	private boolean syncPending = false;
	private boolean xmppEnabled;
	/**
	 * Package-private so SyncTimerTask can reset it after running; it stops a second timer being
	 * scheduled in the same pass.
	 */
	boolean timerScheduled;

	public static String toFullJid(String jid)
	{
		// jid must be non-null. For example, "12345" becomes "12345@" followed by the XMPP domain,
		// and a value that already contains "@" is returned as it is.
		if (!jid.contains("@"))
			return jid + "@" + XmppAdapter.getInstance().getDomain();
		return jid;
	}

	// normalizes the user part of the jid and appends the local domain
	public static String normalizeJid(String jid)
	{
		// With the XMPP flag off, the input is returned unchanged; with it on, the result always
		// uses the local domain, whatever domain the input had.
		if (PicoUtils.getFlagResource(StringIds.XMPP_ENABLED)) {
			jid = ContactUtils.normalizeNumber(XmppAdapter.getInstance().getUsername(jid)) + "@" + XmppAdapter.getInstance().getDomain();
		}
		return jid;
	}

	// if contact exists - get jid. if not - return given jid
	public static String lookupContactJid(String sipid)
	{
		if (PicoUtils.getFlagResource(StringIds.XMPP_ENABLED)) {
			String normalized = normalizeJid(sipid);

			String contactJid = null;
			ContactsTable table = ContactsTable.getInstance();
			StringBuilder cond = table.localJidClause();
			// Matches on JID_E164 for the local jid and returns the stored contactJid, which may
			// be written differently from sipid.
			ContactsTable.appendCondition(cond, true, "JID_E164", true, normalized);
			Cursor cursor = table.queryRows(cond, null, new String[] { "contactJid" });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					contactJid = cursor.getString(cursor.getColumnIndex("contactJid"));
				}
				cursor.close();
			}
			if (contactJid != null)
				return contactJid;
		}
		return sipid;
	}

}
