/*
 * Used when getInstance finds the contacts permission missing: every hook returns null, so every
 * public field inherited from ContactAdapter is null. The actions have no effect: setStarred is
 * empty, deleteContact returns false and loadPhoto returns null. These are the same answers the
 * other adapters give for a failed or unsupported deletion or a missing photo. It keeps no state,
 * so each fresh copy getInstance builds without the permission behaves just like the last.
 */
package com.oblezo.android.infra.contacts;

import android.net.Uri;

public final class NullContactAdapter extends ContactAdapter {

    /**
     * Returns null rather than an empty string, unlike LegacyContactAdapter, so callers that
     * compare or concatenate these fields must handle null.
     */
    @Override
    final protected String hasPhoneNumberColumn() {
        return null;
    }

    @Override
    final protected String contactDirMimeType() {
        return null;
    }

    @Override
    final protected String contactItemMimeType() {
        return null;
    }

    @Override
    final protected String inVisibleGroupColumn() {
        return null;
    }

    @Override
    final protected String starredColumn() {
        return null;
    }

    @Override
    final protected String accountNameColumn() {
        return null;
    }

    @Override
    final protected String accountTypeColumn() {
        return null;
    }

    @Override
    final protected String idColumn() {
        return null;
    }

    @Override
    final protected String contactIdRefColumn() {
        return null;
    }

    /**
     * The URI hooks return null too, so contactsUri, dataUri, phoneUri, emailUri and
     * rawContactsUri must be checked before any query.
     */
    @Override
    final protected Uri contactsUri() {
        return null;
    }

    @Override
    final protected Uri dataUri() {
        return null;
    }

    @Override
    final protected String mimeTypeColumn() {
        return null;
    }

    @Override
    final protected String rawContactRefColumn() {
        return null;
    }

    @Override
    final protected String displayNameSourceColumn() {
        return null;
    }

    @Override
    final protected String personIdColumn() {
        return null;
    }

    @Override
    final protected Uri emailUri() {
        return null;
    }

    @Override
    final protected String emailAddressColumn() {
        return null;
    }

    @Override
    final protected String emailTypeColumn() {
        return null;
    }

    @Override
    final protected String emailLabelColumn() {
        return null;
    }

    @Override
    final protected String dataTypeColumn() {
        return null;
    }

    @Override
    final protected String extraDataColumn() {
        return null;
    }

    @Override
    final protected String dataContactIdColumn() {
        return null;
    }

    @Override
    final protected String phoneMimeType() {
        return null;
    }

    @Override
    final protected Uri phoneUri() {
        return null;
    }

    @Override
    final protected String phoneNumberColumn() {
        return null;
    }

    @Override
    final protected String phoneRawContactIdColumn() {
        return null;
    }

    @Override
    final protected String phoneTypeColumn() {
        return null;
    }

    @Override
    final protected String displayNameColumn() {
        return null;
    }

    @Override
    final protected String photoDataColumn() {
        return null;
    }

    @Override
    final protected String photoMimeType() {
        return null;
    }

    @Override
    final protected String photoIdColumn() {
        return null;
    }

    @Override
    final protected String rowIdColumn() {
        return null;
    }

    @Override
    final protected Uri rawContactsUri() {
        return null;
    }

    @Override
    final protected String iccNameColumn() {
        return null;
    }

    @Override
    final protected String iccNumberColumn() {
        return null;
    }

    @Override
    final protected String iccTagColumn() {
        return null;
    }

    /**
     * The icc URI string is null as well, unlike the literal the other two adapters return.
     */
    @Override
    final protected String iccUriString() {
        return null;
    }

    @Override
    final protected String nameMimeType() {
        return null;
    }

    @Override
    final protected String emailMimeType() {
        return null;
    }

    @Override
    final protected String rawContactIdColumn() {
        return null;
    }

    @Override
    final protected String contactIdColumn() {
        return null;
    }

    @Override
    final protected String isPrimaryColumn() {
        return null;
    }

    /**
     * Does nothing, so the starred state stays as it was.
     */
    @Override
    final public void setStarred(long id, boolean isStarred) {
    }

    /**
     * Reports failure without deleting anything.
     */
    @Override
    final public boolean deleteContact(long id) {
        return false;
    }

    /**
     * Without the permission no photo is read, so callers get the same null they would get for a
     * row with no photo.
     */
    @Override
    final public byte[] loadPhoto(long id) {
        return null;
    }
}
