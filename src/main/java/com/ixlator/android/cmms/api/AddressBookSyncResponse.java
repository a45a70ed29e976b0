/*
 * Holds the entry list of an address book sync response, copied on construction and exposed
 * read-only.
 */
package com.ixlator.android.cmms.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AddressBookSyncResponse extends CmmsApiResponse {
    private final List entries = new ArrayList();

    public AddressBookSyncResponse(final List entries) {
        // Copies the given elements, so later changes to the caller's list do not show here; a
        // null list throws NullPointerException.
        this.entries.addAll(entries);
    }

    public List getEntries() {
        return Collections.unmodifiableList(entries);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CmmsApiAddressBookSyncResponse");
        sb.append("{entries='").append(entries).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
