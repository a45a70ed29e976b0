/*
 * Represents one social network contact as a record of SocialContactsDao's table. It is filled
 * either from API fields through the long constructor or from stored columns through populate, and
 * is written back through toContentValues. The column name strings used here must match those
 * declared in SocialContactsDao.getColumns, including the spelling DIAPLAY_NAME.
 */
package com.oblezo.android.pico.social;

import android.content.ContentValues;

import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.sync.BaseSyncContacts;

import java.util.List;

public final class SocialContact extends Record {

    public String socialId;
    public String socialType;
    public String email;
    public String photoUrl;
    public String phoneNumber;
    public String status;
    public String username;
    public String sipUsername;
    public String xmppUsername;
    public long userId;
    public long userGraphId;
    /**
     * Set only from the "_id" column in populate; SocialManager uses it as the photo id for
     * contacts it creates from this record.
     */
    public int rowId;
    public boolean blockCall;
    public boolean blockChat;

    /**
     * Built once from name parts in the constructor or read from DIAPLAY_NAME; no setter exists.
     */
    private String displayName;
    /**
     * Lazily filled by getPhoto from the PHOTO column.
     */
    private byte[] photoCache;

    public SocialContact() {}

    /**
     * xmppUsernameParam must be non-null because contains is called on it. The name parts are
     * joined with single spaces, so first "Ann", middle "B" and last "Lee" give "Ann B Lee".
     */
    public SocialContact(final String socialIdParam, final String socialTypeParam,
                  final String firstNameParam, final String lastNameParam, final String middleNameParam,
                  final String emailParam, final String photoUrlParam,
                  final long userIdParam, final String phoneNumberParam,
                  final boolean blockCallParam, final boolean blockChatParam,
                  final String statusParam, final String usernameParam,
                  final long userGraphIdParam, final String sipUsernameParam,
                  final String xmppUsernameParam) {
        socialId = socialIdParam;
        socialType = socialTypeParam;
        email = emailParam;
        photoUrl = photoUrlParam;
        userId = userIdParam;
        phoneNumber = phoneNumberParam;
        blockCall = blockCallParam;
        blockChat = blockChatParam;
        status = statusParam;
        username = usernameParam;
        userGraphId = userGraphIdParam;
        sipUsername = sipUsernameParam;

        xmppUsername = xmppUsernameParam;
        // A bare name without "@" is expanded by BaseSyncContacts.toFullJid, while a value that
        // already holds "@" is kept as given.
        if (!xmppUsernameParam.contains("@")) {
            xmppUsername = BaseSyncContacts.toFullJid(xmppUsernameParam);
        }

        displayName = firstNameParam + " " + middleNameParam + " " + lastNameParam;
    }

    /**
     * Copies values from a column list by name, casting each value to the type declared for that
     * column. Integer flags map to true when non-zero, and unknown column names are ignored, so
     * columns that are absent keep their current field values.
     */
    @Override
    public final void populate(final List columnList) {
        for (final Column column : (List<Column>)columnList) {
            if (column.columnName.equals("DIAPLAY_NAME")) {
                displayName = (String)column.value;
            } else if (column.columnName.equals("SOCIAL_ID")) {
                socialId = (String)column.value;
            } else if (column.columnName.equals("SOCIAL_TYPE")) {
                socialType = (String)column.value;
            } else if (column.columnName.equals("EMAIL")) {
                email = (String)column.value;
            } else if (column.columnName.equals("PHOTO_URL")) {
                photoUrl = (String)column.value;
            } else if (column.columnName.equals("PHONE_NUMBER")) {
                phoneNumber = (String)column.value;
            } else if (column.columnName.equals("STATUS")) {
                status = (String)column.value;
            } else if (column.columnName.equals("USERNAME")) {
                username = (String)column.value;
            } else if (column.columnName.equals("SIP_USERNAME")) {
                sipUsername = (String)column.value;
            } else if (column.columnName.equals("XMPP_USERNAME")) {
                xmppUsername = (String)column.value;
            } else if (column.columnName.equals("BLOCK_CALL")) {
                blockCall = ((Integer)column.value) != 0;
            } else if (column.columnName.equals("BLOCK_CHAT")) {
                blockChat = ((Integer)column.value) != 0;
            } else if (column.columnName.equals("USER_ID")) {
                userId = (Long)column.value;
            } else if (column.columnName.equals("USER_GRAPH_ID")) {
                userGraphId = (Long)column.value;
            } else if (column.columnName.equals("_id")) {
                rowId = (Integer)column.value;
            }
        }
    }

    /**
     * The first non-null photo is cached for the life of this object; while the stored photo is
     * null, every call queries the table again.
     */
    public final byte[] getPhoto() {
        if (photoCache == null) {
            photoCache = SocialContactsDao.getInstance().getPhotoBySocialId(socialId);
        }
        return photoCache;
    }

    public final String getDisplayName() {
        return displayName;
    }

    @Override
    public final Record newInstance() {
        return new SocialContact();
    }

    /**
     * Null strings are stored as empty strings through nullToEmpty. PHOTO is not written here and
     * is set separately by SocialContactsDao.updatePhoto.
     */
    @Override
    public final ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put("DIAPLAY_NAME", BaseTable.nullToEmpty(displayName));
        values.put("SOCIAL_ID", BaseTable.nullToEmpty(socialId));
        values.put("SOCIAL_TYPE", BaseTable.nullToEmpty(socialType));
        values.put("EMAIL", BaseTable.nullToEmpty(email));
        values.put("PHOTO_URL", BaseTable.nullToEmpty(photoUrl));
        // PHONE_NUMBER is derived from the normalized sipUsername, not from the phoneNumber field;
        // restoreSipNumbers in SocialManager rewrites it the same way.
        values.put("PHONE_NUMBER", BaseTable.nullToEmpty(ContactUtils.normalizeNumber(sipUsername)));
        values.put("STATUS", BaseTable.nullToEmpty(status));
        values.put("USERNAME", BaseTable.nullToEmpty(username));
        values.put("SIP_USERNAME", BaseTable.nullToEmpty(sipUsername));
        values.put("XMPP_USERNAME", BaseTable.nullToEmpty(xmppUsername));
        values.put("USER_ID", userId);
        values.put("USER_GRAPH_ID", userGraphId);
        values.put("BLOCK_CALL", blockCall);
        values.put("BLOCK_CHAT", blockChat);
        // Every write marks the row as not old; getAllOld and getAllNotOld select on this column.
        values.put("old", false);
        return values;
    }

}
