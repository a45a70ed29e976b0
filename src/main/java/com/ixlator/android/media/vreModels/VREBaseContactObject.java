/*
 * Plain bean of four strings with getters and setters and no checks, so any part may be null until
 * it is set. The fields are protected, so subclasses read and write them directly rather than
 * through the setters.
 */
package com.ixlator.android.media.vreModels;

/**
 * The id and name parts of a contact, as the recognition engine loads them into its private
 * address book.
 */
public class VREBaseContactObject {
    protected String contactId;
    protected String firstName;
    protected String middleName;
    protected String lastName;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
