/*
 * Defines the column names, content URIs and MIME types used to read contacts, plus photo, star
 * and delete actions. There is one concrete subclass per contacts API level and one for a missing
 * permission. Each public final field is filled at construction by calling its protected hook.
 * getInstance picks the subclass and caches it under the class lock.
 */
package com.oblezo.android.infra.contacts;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.oblezo.permission.Permission;
import com.oblezo.permission.PermissionManager;

public abstract class ContactAdapter {

    /**
     * These initializers run in the base constructor, before any subclass field is set, so a hook
     * must not rely on subclass instance fields. The shown subclasses return constants or static
     * fields, which are already initialized by then.
     */
    public final String idColumn = idColumn();
    public final String photoIdColumn = photoIdColumn();
    public final String displayNameSourceColumn = displayNameSourceColumn();
    public final String contactDirMimeType = contactDirMimeType();
    public final String contactItemMimeType = contactItemMimeType();
    public final String inVisibleGroupColumn = inVisibleGroupColumn();
    public final String starredColumn = starredColumn();
    public final String hasPhoneNumberColumn = hasPhoneNumberColumn();
    public final Uri contactsUri = contactsUri();
    public final String rowIdColumn = rowIdColumn();
    public final String contactIdRefColumn = contactIdRefColumn();
    public final String accountNameColumn = accountNameColumn();
    public final String accountTypeColumn = accountTypeColumn();
    public final Uri rawContactsUri = rawContactsUri();
    public final String nameMimeType = nameMimeType();
    public final String phoneMimeType = phoneMimeType();
    public final String emailMimeType = emailMimeType();
    public final String photoMimeType = photoMimeType();
    public final String contactIdColumn = contactIdColumn();
    public final String photoDataColumn = photoDataColumn();
    public final String mimeTypeColumn = mimeTypeColumn();
    public final String dataTypeColumn = dataTypeColumn();
    public final String extraDataColumn = extraDataColumn();
    public final String emailLabelColumn = emailLabelColumn();
    public final String rawContactRefColumn = rawContactRefColumn();
    public final Uri dataUri = dataUri();
    public final String dataContactIdColumn = dataContactIdColumn();
    public final String phoneRawContactIdColumn = phoneRawContactIdColumn();
    public final String phoneNumberColumn = phoneNumberColumn();
    public final String phoneTypeColumn = phoneTypeColumn();
    public final String displayNameColumn = displayNameColumn();
    public final String isPrimaryColumn = isPrimaryColumn();
    public final Uri phoneUri = phoneUri();
    public final String rawContactIdColumn = rawContactIdColumn();
    public final String personIdColumn = personIdColumn();
    public final String emailAddressColumn = emailAddressColumn();
    public final String emailTypeColumn = emailTypeColumn();
    public final Uri emailUri = emailUri();
    public final String iccNameColumn = iccNameColumn();
    public final String iccNumberColumn = iccNumberColumn();
    public final String iccTagColumn = iccTagColumn();
    public final String iccUriString = iccUriString();
    /**
     * Cached adapter, read and written only inside the synchronized getInstance.
     */
    private static ContactAdapter instance = null;

    /**
     * Without the permission, a new NullContactAdapter is built on each call and replaces the
     * cache. Otherwise the cached adapter is reused, and one is created only when the cache is
     * empty.
     */
    public static synchronized ContactAdapter getInstance() {
        // Without the contacts permission an adapter that returns nothing is used
        if (!PermissionManager.getInstance().isGranted(Permission.CONTACTS)) {
            instance = new NullContactAdapter();
        } else if (instance == null) {
            // Build.VERSION.SDK holds the API level as a string: "4" selects LegacyContactAdapter,
            // while "5" or above selects ContactsProviderAdapter.
            final int release = Integer.parseInt(Build.VERSION.SDK);
            if (release > 4) {
                Log.i("NativeContactAdapter", "release > 4 = " + release);
                instance = new ContactsProviderAdapter();
            } else {
                Log.i("NativeContactAdapter", "release <= 4 = " + release);
                instance = new LegacyContactAdapter();
            }
        }
        return instance;
    }

    /**
     * Each protected hook supplies the value of the public field with the matching name, and is
     * called once per instance, during construction.
     */
    protected abstract String nameMimeType();

    protected abstract String emailMimeType();

    protected abstract Uri phoneUri();

    protected abstract String phoneTypeColumn();

    protected abstract String phoneRawContactIdColumn();

    protected abstract String phoneNumberColumn();

    protected abstract String displayNameColumn();

    protected abstract String phoneMimeType();

    protected abstract String iccNameColumn();

    protected abstract String iccNumberColumn();

    protected abstract String iccTagColumn();

    protected abstract String iccUriString();

    protected abstract String hasPhoneNumberColumn();

    protected abstract String contactDirMimeType();

    protected abstract String contactItemMimeType();

    protected abstract String inVisibleGroupColumn();

    protected abstract String starredColumn();

    protected abstract String accountNameColumn();

    protected abstract String accountTypeColumn();

    protected abstract String idColumn();

    protected abstract String contactIdRefColumn();

    protected abstract Uri contactsUri();

    protected abstract String rowIdColumn();

    protected abstract String photoDataColumn();

    protected abstract String photoIdColumn();

    protected abstract String photoMimeType();

    protected abstract String rawContactIdColumn();

    protected abstract Uri rawContactsUri();

    protected abstract String contactIdColumn();

    protected abstract String isPrimaryColumn();

    protected abstract String emailTypeColumn();

    protected abstract String emailLabelColumn();

    protected abstract String emailAddressColumn();

    protected abstract String dataTypeColumn();

    protected abstract String extraDataColumn();

    protected abstract String dataContactIdColumn();

    protected abstract String personIdColumn();

    protected abstract Uri dataUri();

    protected abstract Uri emailUri();

    protected abstract String displayNameSourceColumn();

    protected abstract String mimeTypeColumn();

    protected abstract String rawContactRefColumn();

    /**
     * Sets or clears the starred flag on the contact row with this id; NullContactAdapter does
     * nothing.
     */
    public abstract void setStarred(long id, boolean isStarred);

    /**
     * Returns whether the deletion went through; LegacyContactAdapter and NullContactAdapter
     * always return false.
     */
    public abstract boolean deleteContact(long id);

    /**
     * Returns the photo bytes stored in the row with this id, or null when no row matches or the
     * adapter has no provider to ask.
     */
    public abstract byte[] loadPhoto(long id);
}
