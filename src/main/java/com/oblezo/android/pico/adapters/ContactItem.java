/*
 * Plain holder for one contact row's name and number, tied to the ContactItemAdapter that created
 * it; the constructor leaves id at 0.
 */
package com.oblezo.android.pico.adapters;

public final class ContactItem {
    public long id;
    public String name;
    public String number;
    final ContactItemAdapter adapter;

    public ContactItem(ContactItemAdapter contactItemAdapter, String contactName, String contactNumber) {
        adapter = contactItemAdapter;
        name = contactName;
        number = contactNumber;
    }
}
