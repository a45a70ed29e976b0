/*
 * Holds one address-book entry as read from the platform contacts store: ids, name parts, company,
 * group, account, and lists of phones, emails and postal addresses. ContactReader fills it through
 * the setters. ContactsWriter reads it back, along with the public nameEdited and photoEdited
 * flags, to decide which rows to rewrite. Photo bytes are fetched from ContactAdapter on first
 * request and kept. The display name is derived from phones or emails when no usable name was
 * stored.
 */
package com.oblezo.android.contacts;

import com.oblezo.android.infra.contacts.ContactAdapter;

import java.util.ArrayList;
import java.util.List;

public final class Contact implements Comparable {
	/**
	 * Set by callers; ContactsWriter.updateContactDetails updates the structured-name row only
	 * when this is true.
	 */
	public boolean nameEdited;
	/**
	 * When true, the photo row is rewritten even if no new photo bytes are passed, which stores a
	 * null photo.
	 */
	public boolean photoEdited;

	protected long contactId;
	/**
	 * Raw contact row that owns the data rows; the writer attaches new phone, email and address
	 * rows to this id.
	 */
	private long rawId;
	protected long photoId;
	protected boolean favorite;
	protected String displayName;
	protected String namePrefix;
	protected String nameGiven;
	protected String nameMiddle;
	protected String nameFamily;
	protected String nameSuffix;
	protected String nickname;
	protected String company;
	protected String companyTitle;
	protected String groupName;
	protected String phoneticName;
	private String accountName;
	private String accountType;
	/**
	 * The lists start empty so the reader can append to them directly; the setters replace the
	 * list reference itself.
	 */
	protected List<ContactPhone> phones = new ArrayList<ContactPhone>();
	protected List<ContactEmail> emails = new ArrayList<ContactEmail>();
	private List<PostalAddress> postalAddresses = new ArrayList<PostalAddress>();
	private byte[] photoBytes;

	public final void setRawId(long rawId) {
		this.rawId = rawId;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public final void setPhones(List phones) {
		this.phones = phones;
	}

	public final void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * Loads the photo for photoId on first call and caches it; a null result is not cached, so the
	 * next call asks ContactAdapter again.
	 */
	public final byte[] getPhoto() {
		if(photoBytes == null)
			photoBytes = ContactAdapter.getInstance().loadPhoto(photoId);
		return photoBytes;
	}
	public final long getContactId() {
		return contactId;
	}

	public final void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public final void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	public final void setEmails(List emails) {
		this.emails = emails;
	}

	public final long getRawId() {
		return rawId;
	}

	public final void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public final void setNameGiven(String nameGiven) {
		this.nameGiven = nameGiven;
	}

	public final void setPostalAddresses(List postalAddresses) {
		this.postalAddresses = postalAddresses;
	}

	public final long getPhotoId() {
		return photoId;
	}

	public final void setNameMiddle(String nameMiddle) {
		this.nameMiddle = nameMiddle;
	}

	public final void setNameFamily(String nameFamily) {
		this.nameFamily = nameFamily;
	}

	public final boolean isFavorite() {
		return favorite;
	}

	public final String getDisplayName() {
		if(displayName== null || displayName.equals("") || displayName.equals("null null")){
			if(!phones.isEmpty()) displayName = phones.get(0).getNumber();
			else if(!emails.isEmpty()) displayName = emails.get(0).getAddress(); 
			else displayName = "Unknown";
		}
		displayName=displayName!=null?displayName.replace("@", ""):displayName;
		return displayName;
	}

	public final void setNameSuffix(String nameSuffix) {
		this.nameSuffix = nameSuffix;
	}

	public final String getNameGiven() {
		return nameGiven;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getNameMiddle() {
		return nameMiddle;
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getNameFamily() {
		return nameFamily;
	}

	public final void setCompanyTitle(String companyTitle) {
		this.companyTitle = companyTitle;
	}

	public final String getCompany() {
		return company;
	}

	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public final String getCompanyTitle() {
		return companyTitle;
	}

	public final void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public final List<ContactPhone> getPhones() {
		return phones;
	}

	public final void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public final List<ContactEmail> getEmails() {
		return emails;
	}

	public final List<PostalAddress> getPostalAddresses() {
		return postalAddresses;
	}
	
	public final String getAccountName() {
		return accountName;
	}

	public final String getAccountType() {
		return accountType;
	}
	
	/**
	 * Orders contacts by ascending contactId; the argument must be a Contact or the cast throws.
	 */
	@Override
	public final int compareTo(Object compareObj) {
		if(this == compareObj)
		{
			if(contactId == ((Contact)compareObj).contactId)
				return 0;
		}

		return contactId < ((Contact)compareObj).contactId ? -1 : 1; 
	}

	@Override
	public final String toString() {
		return "NativeContactObject [contactId=" + contactId + ", rawId="
				+ rawId + ", photoId=" + photoId + ", favorite=" + favorite
				+ ", displayName=" + displayName + ", namePrefix=" + namePrefix
				+ ", nameGiven=" + nameGiven + ", nameMiddle=" + nameMiddle
				+ ", nameFamily=" + nameFamily + ", nameSuffix=" + nameSuffix
				+ ", nickName=" + nickname + ", company=" + company
				+ ", companytitle=" + companyTitle + ", groupName=" + groupName
				+ ", phoneticName=" + phoneticName + ", accountName="
				+ accountName + ", accountType=" + accountType + ", phones="
				+ phones + ", emails=" + emails + "]";
	}
}
