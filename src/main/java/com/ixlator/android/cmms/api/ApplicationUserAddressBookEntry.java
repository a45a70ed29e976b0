/*
 * Immutable record of one address book number tied to an application user: the native entry id,
 * the number as stored and in its e164PhoneNumber form, whether it is the primary number and what
 * that primary number is, the user id, and call and chat block flags. There are no getters, so the
 * fields can be read only through toString.
 */
package com.ixlator.android.cmms.api;

public final class ApplicationUserAddressBookEntry extends CmmsApiResponse {
    private final int nativeEntryId;
    private final String nativePhoneNumber;
    private final String e164PhoneNumber;
    private final boolean isPrimaryNumber;
    private final String primaryPhoneNumber;
    private final long userId;
    private final boolean blockCall;
    private final boolean blockChat;

    public ApplicationUserAddressBookEntry(final int nativeEntryId,
                                           final String nativePhoneNumber, final String e164PhoneNumber,
                                           final boolean isPrimaryNumber, final String primaryPhoneNumber,
                                           final long userId, final boolean blockCall, final boolean blockChat) {
        this.nativeEntryId = nativeEntryId;
        this.nativePhoneNumber = nativePhoneNumber;
        this.e164PhoneNumber = e164PhoneNumber;
        this.isPrimaryNumber = isPrimaryNumber;
        this.primaryPhoneNumber = primaryPhoneNumber;
        this.userId = userId;
        this.blockCall = blockCall;
        this.blockChat = blockChat;
    }

    @Override
    public String toString() {
        // Strings are quoted, while numbers and flags are not; a null string prints as 'null'
        // inside the quotes, because StringBuilder.append writes null as that text.
        final StringBuilder sb = new StringBuilder();
        sb.append("CmmsApiApplicationUserAddressBookEntry");
        sb.append("{nativeEntryId=").append(nativeEntryId);
        sb.append(", nativePhoneNumber='").append(nativePhoneNumber).append('\'');
        sb.append(", e164PhoneNumber='").append(e164PhoneNumber).append('\'');
        sb.append(", isPrimaryNumber=").append(isPrimaryNumber);
        sb.append(", primaryPhoneNumber='").append(primaryPhoneNumber).append('\'');
        sb.append(", userId=").append(userId);
        sb.append(", blockCall=").append(blockCall);
        sb.append(", blockChat=").append(blockChat);
        sb.append('}');
        return sb.toString();
    }
}
