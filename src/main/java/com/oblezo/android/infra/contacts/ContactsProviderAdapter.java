/*
 * Maps every hook of ContactAdapter onto ContactsContract constants, for the contacts provider on
 * API level 5 and above. The photo, star and delete actions go through the ContentResolver of
 * AppContext. The URIs are static fields, set when the class is initialized, so they are ready
 * when the base constructor calls the hooks during instance creation.
 */
package com.oblezo.android.infra.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.oblezo.android.infra.AppContext;

import java.util.ArrayList;

public class ContactsProviderAdapter extends ContactAdapter {

    private final static Uri contactsContentUri = ContactsContract.Contacts.CONTENT_URI;
    private final static Uri rawContactsContentUri = ContactsContract.RawContacts.CONTENT_URI;
    private final static Uri dataContentUri = ContactsContract.Data.CONTENT_URI;
    private final static Uri phoneContentUri = CommonDataKinds.Phone.CONTENT_URI;
    private final static Uri emailContentUri = CommonDataKinds.Email.CONTENT_URI;

    @Override
    protected String phoneMimeType() {
        return CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    protected Uri phoneUri() {
        return phoneContentUri;
    }

    @Override
    protected String phoneNumberColumn() {
        return CommonDataKinds.Phone.NUMBER;
    }

    @Override
    protected String phoneRawContactIdColumn() {
        return CommonDataKinds.Phone.RAW_CONTACT_ID;
    }

    @Override
    protected String phoneTypeColumn() {
        return CommonDataKinds.Phone.TYPE;
    }

    @Override
    protected String displayNameColumn() {
        return ContactsContract.Contacts.DISPLAY_NAME;
    }

    @Override
    protected String photoDataColumn() {
        return CommonDataKinds.Photo.PHOTO;
    }

    @Override
    protected String photoMimeType() {
        return CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
    }

    /**
     * The id is a row id of the Data table, not a contact id: loadPhoto(42) selects "_id = '42'"
     * and reads the PHOTO blob of the first match. It returns null when the query gives no cursor
     * or no row, and the cursor is closed whether or not a row was found.
     */
    @Override
    public byte[] loadPhoto(long id) {
        byte[] photo = null;
        ContentResolver cr = AppContext.getContext().getContentResolver();
        Cursor cursor = cr.query(dataContentUri, null, BaseColumns._ID + " = '" + id + "'", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                photo = cursor.getBlob(cursor.getColumnIndex(CommonDataKinds.Photo.PHOTO));
            }
            cursor.close();
        }
        return photo;
    }

    @Override
    protected String photoIdColumn() {
        return ContactsContract.Contacts.PHOTO_ID;
    }

    /**
     * rowIdColumn, idColumn and contactIdColumn all resolve to BaseColumns._ID; which row that
     * identifies depends on the URI being queried.
     */
    @Override
    protected String rowIdColumn() {
        return BaseColumns._ID;
    }

    @Override
    protected Uri rawContactsUri() {
        return rawContactsContentUri;
    }

    /**
     * The icc name, number and tag columns and the icc URI are plain literals rather than
     * ContactsContract constants, identical to those in LegacyContactAdapter.
     */
    @Override
    protected String iccNameColumn() {
        return "name";
    }

    @Override
    protected String iccNumberColumn() {
        return "number";
    }

    @Override
    protected String iccTagColumn() {
        return "tag";
    }

    @Override
    protected String iccUriString() {
        return "content://icc/adn";
    }

    @Override
    protected String nameMimeType() {
        return CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    }

    @Override
    protected String emailMimeType() {
        return CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    }

    /**
     * Resolves to the same column as phoneRawContactIdColumn.
     */
    @Override
    protected String rawContactIdColumn() {
        return ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID;
    }

    @Override
    protected String contactIdColumn() {
        return BaseColumns._ID;
    }

    @Override
    protected String isPrimaryColumn() {
        return ContactsContract.CommonDataKinds.Phone.IS_PRIMARY;
    }

    @Override
    protected String hasPhoneNumberColumn() {
        return ContactsContract.Contacts.HAS_PHONE_NUMBER;
    }

    @Override
    protected String contactDirMimeType() {
        return ContactsContract.Contacts.CONTENT_TYPE;
    }

    @Override
    protected String contactItemMimeType() {
        return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
    }

    @Override
    protected String inVisibleGroupColumn() {
        return ContactsContract.Contacts.IN_VISIBLE_GROUP;
    }

    @Override
    protected String starredColumn() {
        return ContactsContract.Contacts.STARRED;
    }

    @Override
    protected String accountNameColumn() {
        return ContactsContract.RawContacts.ACCOUNT_NAME;
    }

    @Override
    protected String accountTypeColumn() {
        return ContactsContract.RawContacts.ACCOUNT_TYPE;
    }

    @Override
    protected String idColumn() {
        return BaseColumns._ID;
    }

    /**
     * Taken from Contacts.Photo, whose CONTACT_ID column points back to the owning contact.
     */
    @Override
    protected String contactIdRefColumn() {
        return ContactsContract.Contacts.Photo.CONTACT_ID;
    }

    @Override
    protected Uri contactsUri() {
        return contactsContentUri;
    }

    @Override
    protected Uri dataUri() {
        return dataContentUri;
    }

    @Override
    protected String mimeTypeColumn() {
        return ContactsContract.Data.MIMETYPE;
    }

    @Override
    protected String rawContactRefColumn() {
        return ContactsContract.Data.RAW_CONTACT_ID;
    }

    /**
     * Resolves to the same DISPLAY_NAME column as displayNameColumn.
     */
    @Override
    protected String displayNameSourceColumn() {
        return ContactsContract.Contacts.DISPLAY_NAME;
    }

    /**
     * personIdColumn and dataContactIdColumn both resolve to Data.CONTACT_ID.
     */
    @Override
    protected String personIdColumn() {
        return ContactsContract.Data.CONTACT_ID;
    }

    @Override
    protected Uri emailUri() {
        return emailContentUri;
    }

    /**
     * Email.DATA holds the address itself.
     */
    @Override
    protected String emailAddressColumn() {
        return ContactsContract.CommonDataKinds.Email.DATA;
    }

    @Override
    protected String emailTypeColumn() {
        return ContactsContract.CommonDataKinds.Email.TYPE;
    }

    @Override
    protected String emailLabelColumn() {
        return ContactsContract.CommonDataKinds.Email.LABEL;
    }

    /**
     * DATA2 and DATA5 are generic Data columns whose meaning depends on the row's MIMETYPE.
     */
    @Override
    protected String dataTypeColumn() {
        return ContactsContract.Data.DATA2;
    }

    @Override
    protected String extraDataColumn() {
        return ContactsContract.Data.DATA5;
    }

    @Override
    protected String dataContactIdColumn() {
        return ContactsContract.Data.CONTACT_ID;
    }

    /**
     * Writes 1 or 0 to STARRED on the contact whose id is appended to the contacts URI;
     * setStarred(7, true) sets contact 7 to 1.
     */
    @Override
    public void setStarred(long id, boolean isStarred) {
        ContentResolver cr = AppContext.getContext().getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put(ContactsContract.Contacts.STARRED, isStarred ? 1 : 0);
        Uri existingContactUri = ContentUris.withAppendedId(contactsContentUri, id);
        cr.update(existingContactUri, values, null, null);
    }

    /**
     * Deletes every raw contact whose CONTACT_ID equals id in one batch, passing id as a bound
     * selection argument. Any Throwable from applyBatch yields false. Otherwise the result is
     * true, even when no raw contact matched.
     */
    @Override
    public boolean deleteContact(long id) {
        boolean result = true;
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).
                withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{String.valueOf(id)});
        operationList.add(builder.build());
        try {
            AppContext.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Throwable t) {
            result = false;
        }
        return result;
    }
}
