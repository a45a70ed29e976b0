/*
 * Maps the ContactAdapter hooks onto the older android.provider.Contacts API, whose People,
 * Phones, ContactMethods and Photos URIs serve as the contacts, phone, email and photo sources.
 * Several hooks return an empty string, and rawContactsUri and dataUri are null, so the matching
 * public fields hold those values. Starring and photo loading query People and Photos through the
 * ContentResolver of AppContext, while deleteContact performs no deletion.
 */
package com.oblezo.android.infra.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.provider.Contacts.Photos;

import com.oblezo.android.infra.AppContext;

public final class LegacyContactAdapter extends ContactAdapter {

    private final static Uri peopleUri = People.CONTENT_URI;
    private final static Uri photosUri = Photos.CONTENT_URI;
    private final static Uri phonesUri = Phones.CONTENT_URI;
    private final static Uri contactMethodsUri = ContactMethods.CONTENT_URI;
    /**
     * Named null constants returned by rawContactsUri and dataUri; code using those fields must
     * check for null before building a query.
     */
    private final static Uri nullUriPrimary = null;
    private final static Uri nullUriSecondary = null;

    /**
     * phoneMimeType, nameMimeType, emailMimeType and photoMimeType all return an empty string
     * here, so the matching public fields hold empty strings.
     */
    @Override
    final protected String phoneMimeType() {
        return "";
    }

    @Override
    final protected Uri phoneUri() {
        return LegacyContactAdapter.phonesUri;
    }

    @Override
    final protected String phoneNumberColumn() {
        return Phones.NUMBER;
    }

    @Override
    final protected String phoneRawContactIdColumn() {
        return "";
    }

    @Override
    final protected String phoneTypeColumn() {
        return Phones.TYPE;
    }

    @Override
    final protected String displayNameColumn() {
        // displayNameColumn and displayNameSourceColumn both resolve to People.NAME.
        return People.NAME;
    }

    @Override
    final protected String photoDataColumn() {
        return Photos.DATA;
    }

    @Override
    final protected String photoMimeType() {
        return "";
    }

    /**
     * photoIdColumn, contactIdColumn and idColumn all resolve to BaseColumns._ID.
     */
    @Override
    final protected String photoIdColumn() {
        return BaseColumns._ID;
    }

    @Override
    final protected String rowIdColumn() {
        return "";
    }

    @Override
    final protected Uri rawContactsUri() {
        return LegacyContactAdapter.nullUriPrimary;
    }

    @Override
    final protected String iccNameColumn() {
        return "name";
    }

    @Override
    final protected String iccNumberColumn() {
        return "number";
    }

    @Override
    final protected String iccTagColumn() {
        return "tag";
    }

    @Override
    final protected String iccUriString() {
        return "content://icc/adn";
    }

    @Override
    final protected String nameMimeType() {
        return "";
    }

    @Override
    final protected String emailMimeType() {
        return "";
    }

    @Override
    final protected String rawContactIdColumn() {
        return "";
    }

    @Override
    final protected String contactIdColumn() {
        return BaseColumns._ID;
    }

    /**
     * The primary flag comes from ContactMethodsColumns, the same table used for email.
     */
    @Override
    final protected String isPrimaryColumn() {
        return Contacts.ContactMethodsColumns.ISPRIMARY;
    }

    @Override
    final protected String hasPhoneNumberColumn() {
        return "";
    }

    /**
     * The directory and item MIME types come from People, so they describe person rows.
     */
    @Override
    final protected String contactDirMimeType() {
        return People.CONTENT_TYPE;
    }

    @Override
    final protected String contactItemMimeType() {
        return People.CONTENT_ITEM_TYPE;
    }

    @Override
    final protected String inVisibleGroupColumn() {
        return "";
    }

    @Override
    final protected String starredColumn() {
        return People.STARRED;
    }

    @Override
    final protected String accountNameColumn() {
        return "";
    }

    @Override
    final protected String accountTypeColumn() {
        return "";
    }

    @Override
    final protected String idColumn() {
        return BaseColumns._ID;
    }

    @Override
    final protected String contactIdRefColumn() {
        return "";
    }

    @Override
    final protected Uri contactsUri() {
        return LegacyContactAdapter.peopleUri;
    }

    @Override
    final protected Uri dataUri() {
        return LegacyContactAdapter.nullUriSecondary;
    }

    @Override
    final protected String mimeTypeColumn() {
        return "";
    }

    @Override
    final protected String rawContactRefColumn() {
        return "";
    }

    @Override
    final protected String displayNameSourceColumn() {
        return People.NAME;
    }

    /**
     * personIdColumn and dataContactIdColumn both resolve to Phones.PERSON_ID, which links a phone
     * row to its person.
     */
    @Override
    final protected String personIdColumn() {
        return Phones.PERSON_ID;
    }

    /**
     * Email hooks read from ContactMethods through its DATA and TYPE columns, while
     * emailLabelColumn returns an empty string.
     */
    @Override
    final protected Uri emailUri() {
        return LegacyContactAdapter.contactMethodsUri;
    }

    @Override
    final protected String emailAddressColumn() {
        return Contacts.ContactMethodsColumns.DATA;
    }

    @Override
    final protected String emailTypeColumn() {
        return Contacts.ContactMethodsColumns.TYPE;
    }

    @Override
    final protected String emailLabelColumn() {
        return "";
    }

    @Override
    final protected String dataTypeColumn() {
        return "";
    }

    @Override
    final protected String extraDataColumn() {
        return "";
    }

    @Override
    final protected String dataContactIdColumn() {
        return Phones.PERSON_ID;
    }

    /**
     * Always returns false without touching the provider.
     */
    @Override
    final public boolean deleteContact(long id) {
        return false;
    }

    /**
     * Queries Photos for the row whose _ID equals id, e.g. "_id = '42'", and returns the DATA blob
     * of the first match. It returns null when the query gives no cursor or no row.
     */
    @Override
    final public byte[] loadPhoto(long id) {
        byte[] photo = null;
        ContentResolver cr = AppContext.getContext().getContentResolver();
        Cursor cursor = cr.query(photosUri, null, BaseColumns._ID + " = '" + id + "'", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                photo = cursor.getBlob(cursor.getColumnIndex(Photos.DATA));
            }
            cursor.close();
        }
        return photo;
    }

    /**
     * Writes 1 or 0 to People.STARRED on the person row whose id is appended to the People URI.
     */
    @Override
    final public void setStarred(long id, boolean isStarred) {
        ContentResolver cr = AppContext.getContext().getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put(People.STARRED, isStarred ? 1 : 0);
        Uri existingContactUri = ContentUris.withAppendedId(peopleUri, id);
        cr.update(existingContactUri, values, null, null);
    }
}
