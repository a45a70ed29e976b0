/*
 * Holds one contact's synced data and maps it to and from the contact table's row format. Phones,
 * emails and postal addresses are loaded from PhoneSyncTable, EmailSyncTable and
 * SyncAddressesTable by contactId on the first get. The photo is loaded from ContactAdapter by
 * nativePhotoId, and each loaded result is cached in its field. resetLists puts in empty lists,
 * which the add methods need on a fresh instance. The name-as-number form goes through
 * Transliterator when it is set, but is kept as stored when populate reads it back.
 */
package com.oblezo.android.pico.sync;

import android.content.ContentValues;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.infra.contacts.ContactAdapter;

import java.util.ArrayList;
import java.util.List;

public final class Contact extends Record {
	public String displayName;
	private byte[] photo;
	private List<EmailSyncRow> emails;
	private List<PhoneSyncRow> phones;
	private List<PostalAddress> postalAddresses;
	public String accountName;
	public String accountType;
	public boolean favorite;
	public long contactId;
	/**
	 * -1 is the starting value for both nativePhotoId and hash, and toContentValues turns a photo
	 * id of 0 into -1 as well.
	 */
	public long nativePhotoId = -1L;
	public long hash = -1L;
	public String jid;
	public String job;
	public String company;
	/**
	 * Starts as none and is written to both SYNC_STATUS and SENT_TO_CMMS.
	 */
	private SyncStatus syncStatus = SyncStatus.none;
	private String nameAsNumber;

	public List<PhoneSyncRow> getPhones() {
		// Loads once by contactId and then caches the result. Set contactId first, or the rows of
		// whatever id the field holds, 0 by default, are loaded and kept.
		if (phones == null) phones = PhoneSyncTable.getInstance().getPhonesForContact(contactId);
		return phones;
	}

	public void addEmail(EmailSyncRow row) {
		// emails is null on a new instance until resetLists or getEmails runs, and adding before
		// then throws NullPointerException.
		emails.add(row);
	}

	public void addPhone(PhoneSyncRow row) {
		// Needs phones to be non-null, just as addEmail needs emails.
		phones.add(row);
	}

	public void setSyncStatus(SyncStatus syncStatus) {
		this.syncStatus = syncStatus;
	}

	public void addPostalAddress(PostalAddress address) {
		// Needs postalAddresses to be non-null, just as addEmail needs emails.
		postalAddresses.add(address);
	}

	public void setNameAsNumber(String nameAsNumber) {
		// Stores the transliterated form, and a null argument becomes the empty string.
		this.nameAsNumber = Transliterator.getInstance().transliterate(nameAsNumber);
	}

	@Override
	public void populate(List columns) {
		for (Object element : columns) {
			Column col = (Column) element;
			if (col.columnName.equals("DIAPLAY_NAME")) {
				displayName = ((String) col.value);
				continue;
			}
			if (col.columnName.equals("JID")) {
				jid = ((String) col.value);
				continue;
			}
			if (col.columnName.equals("FAVORITE")) {
				// Any non-zero FAVORITE value counts as a favorite.
				int value = ((Integer) col.value).intValue();
				favorite = value != 0;
				continue;
			}
			if (col.columnName.equals("CONTACT_ID")) {
				contactId = ((Long) col.value).longValue();
				continue;
			}
			if (col.columnName.equals("NATIVE_PHOTO_ID")) {
				nativePhotoId = ((Long) col.value).longValue();
				continue;
			}
			if (col.columnName.equals("ACCOUNT_NAME")) {
				accountName = ((String) col.value);
				continue;
			}
			if (col.columnName.equals("NAME_AS_NUMBER")) {
				nameAsNumber = (String) col.value;
				continue;
			}
			if (col.columnName.equals("ACCOUNT_TYPE")) {
				accountType = (String) col.value;
				continue;
			}
			if (col.columnName.equals("JOB")) {
				job = (String) col.value;
				continue;
			}
			if (col.columnName.equals("COMPANY")) {
				company = (String) col.value;
			}
		}
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public List<EmailSyncRow> getEmails() {
		if (emails == null) emails = EmailSyncTable.getInstance().getEmailsForContact(contactId);
		return emails;
	}

	public List<PostalAddress> getPostalAddresses() {
		if (postalAddresses == null) postalAddresses = SyncAddressesTable.getInstance().getAddressesForContact(contactId);
		return postalAddresses;
	}

	public void resetLists() {
		phones = new ArrayList<PhoneSyncRow>();
		emails = new ArrayList<EmailSyncRow>();
		postalAddresses = new ArrayList<PostalAddress>();
	}

	public byte[] getPhoto() {
		// Loaded from ContactAdapter on first access and cached. A null result is fetched again on
		// the next call.
		if (photo == null) photo = ContactAdapter.getInstance().loadPhoto(nativePhotoId);
		return photo;
	}

	@Override
	public boolean equals(Object arg) {
		if (arg instanceof Contact) {
			Contact item = (Contact) arg;
			// Two contacts with the same contactId are equal. Otherwise the decision is left to
			// Record.equals.
			if (item.contactId == contactId) return true;
		}
		return super.equals(arg);
	}

	@Override
	public Record newInstance() {
		return new Contact();
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues vals = new ContentValues();
		vals.put("DIAPLAY_NAME", BaseTable.nullToEmpty(displayName));
		vals.put("FAVORITE", Boolean.valueOf(favorite));
		vals.put("CONTACT_ID", new Long(contactId));
		// Stores 0 and -1 alike as -1, and changes the field itself, not just the written value.
		if (nativePhotoId == 0L) nativePhotoId = -1L;
		vals.put("NATIVE_PHOTO_ID", new Long(nativePhotoId));
		vals.put("HASH", new Long(hash));
		vals.put("ACCOUNT_NAME", accountName);
		vals.put("ACCOUNT_TYPE", accountType);
		vals.put("JOB", job);
		vals.put("COMPANY", company);
		vals.put("NAME_AS_NUMBER", BaseTable.nullToEmpty(nameAsNumber));
		vals.put("SYNC_STATUS", syncStatus.toString());
		// The same sync status string goes into two columns.
		vals.put("SENT_TO_CMMS", syncStatus.toString());
		// JID is left out when null or empty, so an update made with these values keeps the JID
		// already stored.
		if (jid != null && !jid.equals("")) vals.put("JID", jid);
		return vals;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getJid() {
		return jid;
	}

	public void setNativePhotoId(long nativePhotoId) {
		this.nativePhotoId = nativePhotoId;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setHash(long hash) {
		this.hash = hash;
	}
}
