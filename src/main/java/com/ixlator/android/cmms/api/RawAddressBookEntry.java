/*
 * Immutable snapshot of one device contact: its native entry id as a string, its first, last and
 * middle names, and copied lists of phone numbers and email addresses, both returned only as
 * read-only views.
 */
package com.ixlator.android.cmms.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RawAddressBookEntry extends CmmsApiResponse {
    /**
     * Held as a String here, whereas ApplicationUserAddressBookEntry holds its native id as an
     * int.
     */
    private final String nativeEntryId;
    private final String firstName;
    private final String lastName;
    private final String middleName;
    private final List phoneNumbers = new ArrayList();
    private final List emailAddresses = new ArrayList();

    /**
     * Parameter order is emailAddresses before phoneNumbers; both are raw List types, so arguments
     * passed in swapped order still compile.
     */
    public RawAddressBookEntry(final String nativeEntryId,
                               final String firstName, final String lastName, final String middleName,
                               final List emailAddresses, final List phoneNumbers) {

        this.nativeEntryId = nativeEntryId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        // Copying means later changes to the caller's lists do not reach this entry; a null list
        // throws NullPointerException.
        this.emailAddresses.addAll(emailAddresses);
        this.phoneNumbers.addAll(phoneNumbers);
    }

    public String getNativeEntryId() {
        return nativeEntryId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public List getPhoneNumbers() {
        // The view follows this entry's list but rejects add and remove with
        // UnsupportedOperationException.
        return Collections.unmodifiableList(phoneNumbers);
    }

    public List getEmailAddresses() {
        return Collections.unmodifiableList(emailAddresses);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CmmsApiRawAddressBookEntry");
        sb.append("{nativeEntryId='").append(nativeEntryId).append('\'');
        sb.append(", firstName='").append(firstName).append('\'');
        sb.append(", lastName='").append(lastName).append('\'');
        sb.append(", middleName='").append(middleName).append('\'');
        sb.append(", phoneNumbers=").append(phoneNumbers);
        sb.append(", emailAddresses=").append(emailAddresses);
        sb.append('}');
        return sb.toString();
    }
}
