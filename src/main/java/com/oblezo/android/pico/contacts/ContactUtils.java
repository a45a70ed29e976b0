/*
 * Phone-number helpers for contacts: finding a display name or Contact for a number, spotting
 * withheld caller ids, normalizing to E.164 and adding a number to the device address book.
 * getDisplayName and findContact try local contact tables first and, when the matching flag
 * resource is on, fall back to VoIP and XMPP lookups through ContactsTable and XmppAdapter.
 * getDisplayName's last step queries the social contacts table by the number normalizeNumber
 * returns.
 */
package com.oblezo.android.pico.contacts;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts.People;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.contacts.ContactAdapter;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.social.SocialContactsDao;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.PhoneSyncTable;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.log.AppLogger;
import com.oblezo.device.DeviceInfo;

public final class ContactUtils {
	
	/**
	 * Returned by getDisplayName in place of any number isHiddenNumber accepts.
	 */
	public static String unknownName = "Unknown";	
	/**
	 * Filled on first need by normalizeNumber and reused afterwards.
	 */
	private static String cachedSimCountry;
	/**
	 * Region of numbers without a country code when no other source gives one; PhApp sets it from
	 * the defaultRegion resource.
	 */
	public static String defaultRegion = "IL";

	//
	// get display name from PhoneNumber
	//
	public static String getDisplayName(String phoneNumber)
	{		
		// Returns a display name when any source has one, otherwise the number unchanged; each
		// lookup runs only while displayName is still null.
		if( isHiddenNumber( phoneNumber ) )
			phoneNumber = unknownName;
		else {
			String displayName = null;
			// check phone contacts first
			displayName = SyncContactsTable.getInstance().getDisplayNameForJid(phoneNumber);
			if( displayName == null && PicoUtils.getFlagResource(StringIds.lookup_xmpp_names))
			{
				// check non-phone contacts
				String jid = ContactsTable.getInstance().getJidBySipName( phoneNumber );
				displayName = SyncContactsTable.getInstance().findDisplayName(jid);
				if( displayName == null) {
					String jidAddress = XmppAdapter.getInstance().toJid(phoneNumber);
					com.oblezo.android.engine.xmpp.presence.Contact xmppContact = ContactsTable.getInstance().findContact(jidAddress);
					if( xmppContact != null ) {
						displayName = xmppContact.getDisplayName();
					}
				}				
			}
			if( displayName == null )
			{
				// check social table
				SocialContactsDao dao = SocialContactsDao.getInstance();
				String numberNormal = normalizeNumber(phoneNumber);
				StringBuilder selection = new StringBuilder();						
				SocialContactsDao.appendCondition(selection, 
						false, "PHONE_NUMBER", 
						true, numberNormal);
				Cursor cursor = dao.queryRows(selection, null, 
						new String[] { "DIAPLAY_NAME" });
				// Only the first matching row's name is used; the cursor is closed whether or not
				// a row was found.
				if( cursor != null ) {
					if (cursor.moveToFirst()) {
						displayName = cursor.getString(cursor.getColumnIndex("DIAPLAY_NAME"));
					}
					cursor.close();
					
				}
			}
			else {
				if( displayName != null ) {
					phoneNumber = displayName;
				}
			}
			if( displayName != null ) {
				phoneNumber = displayName;
			}
		}
		return phoneNumber;
	}
	
	public static void addContact(Activity activity, String contact)
	{
		Uri contactUri = null;
		// Legacy SDKs get a People row with an empty name and a mobile phone created first, then
		// open its edit screen; newer ones let the contacts app insert or edit with the number
		// prefilled.
		boolean isLegacySdk = DeviceInfo.isLegacySdk();
		if( isLegacySdk )
		{
			ContentValues content = new ContentValues();

			content.put( People.NAME, "" );
			content.put( People.STARRED, 0 );
			if (activity == null) {
				AppLogger.info("ABU", "no application context, application is probably destroyed");
				return;
			}
			contactUri = activity.getContentResolver()
									.insert(People.CONTENT_URI, content);

			Uri phoneUri = Uri.withAppendedPath(
					contactUri, 
					People.Phones.CONTENT_DIRECTORY);

			content.clear();
			content.put( People.NUMBER, contact );
			content.put( People.Phones.TYPE, People.TYPE_MOBILE );
			activity.getContentResolver().insert(phoneUri, content);			
		}
		Intent intent;
		if( !isLegacySdk ) {
			intent = new Intent( Intent.ACTION_INSERT_OR_EDIT );
			intent.setType(ContactAdapter.getInstance().contactItemMimeType);
			intent.putExtra( People.NAME, "" );
			intent.putExtra( "phone", contact );
		} else {
			intent = new Intent( Intent.ACTION_EDIT, People.CONTENT_URI );	//	constant for any application to edit contact's data
			intent.setData( contactUri );						//	the data to display
		}
		// Request code 1 is what the calling activity sees in onActivityResult.
		activity.startActivityForResult( intent, 1 );	// start activity		
	}
	
	
	public static boolean isHiddenNumber( String phoneNumber )
	{
		// Compares the trimmed number, ignoring case, so " anonymous " or "RESTRICTED" count as
		// hidden, as does any number starting with "***".
		return (phoneNumber.trim().equalsIgnoreCase("")
					|| phoneNumber.trim().startsWith("***")
					|| phoneNumber.trim().equalsIgnoreCase("Secrecy invoke")
					|| phoneNumber.trim().equalsIgnoreCase("Restricted")
					|| phoneNumber.trim().equalsIgnoreCase("unavailable")
					|| phoneNumber.trim().equalsIgnoreCase("Anonymous") )
				;
	}

	public static Contact findContact(String number) {
		SyncContactsTable syncContactsTable = SyncContactsTable.getInstance();
		Contact contact = null;
		// -1 means no synced phone row holds this number.
		long contactId = PhoneSyncTable.getInstance().findContactIdByNumber(number);
		if (contactId == -1) { 
			contact = null;
		} else {
			contact = syncContactsTable.getRecord(contactId);
		}
		// Falls back only when the flag resource is on: a SIP name mapped to a jid is tried first,
		// and otherwise the number converted to a bare jid.
		if( contact == null && PicoUtils.getFlagResource(StringIds.lookup_voip_contacts))
		{
			// check VOIP CONTACTS
			String jid = ContactsTable.getInstance().getJidBySipName( number );
			if( jid != null ) {
				contact = SyncContactsTable.getInstance().getRecordByJid(jid);
			}
			else {
				// check XMPP sync table
				String jiBareJid = XmppAdapter.getInstance().toJid(number);
				if( jiBareJid != null ) {
					contact = SyncContactsTable.getInstance().getRecordByJid(jiBareJid);
				}
			}
		}
		return contact;
	}	
	
	public static String normalizeNumber(String number0) {
		String number = number0;
		String defaultCCode = null;
		// An international 00 prefix becomes +, e.g. 0044... parses as +44..., and no default
		// region is needed.
		if (number.startsWith("00")) {
			number = "+" + number.substring(2);
			defaultCCode = null;
		} 
		else if (!number.startsWith("+")) {
			// Without +, the region comes from the first two-letter source: the language file's
			// country code, then the default_country_code resource, then the SIM; if the SIM gives
			// null, defaultRegion is used.
			String langCode = StringManager.getInstance().getLanguageFile().getCountryCode();
			if (langCode.length() == 2) {
				defaultCCode = langCode;
			}
			else {
				String countryIso = AppContext.getContext().getString(StringIds.default_country_code);
				if (countryIso.length() == 2) {
					defaultCCode = countryIso;
				}
				else {
					// fallback - get countryIso from SIM card itself
					if (cachedSimCountry == null) {
						cachedSimCountry = ((TelephonyManager)AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
					}
					defaultCCode = cachedSimCountry;
				}
			}
			if (defaultCCode == null) {
				defaultCCode = defaultRegion;		// default country code
			}
			// getSimCountryIso returns lower case, so the code is upper-cased before parsing.
			defaultCCode = defaultCCode.toUpperCase();
		}
		String normalized = "";
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try
		{
			Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, defaultCCode);
			if (phoneUtil.isValidNumber(phoneNumber))
			{
				// Valid numbers come back in E.164, a + followed by country code and national
				// number with no spaces.
				normalized = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
			}
			else {
				// not a valid number: keep the original
				normalized = number0;
			}
		}
		catch (NumberParseException e)
		{
			AppLogger.error("ABU", "Error: " + e);
		}
		// A parse error leaves normalized empty, so the original input is returned in that case
		// too.
		return ((normalized == null || normalized.equals(""))? number0 : normalized); 
	}	

}
