/*
 * Holds one contact's name parts, organization, emails, phone numbers and photo, and writes
 * contactId, firstName, middleName and lastName, which it uses but does not declare.
 * createEnterpriseContact turns an AcNlpUserOption into such an object; getDisplayName and
 * getInitials then build display text from whichever name parts are present, falling back to the
 * first phone number. equals and hashCode use the same set of fields, and compareTo orders
 * contacts by contactId read as an int. getJson serializes the whole object with Gson.
 */
package com.ixlator.android.media.vreModels;

import com.ixlator.android.media.acnlp.data.AcNlpUserOption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VREContactObject extends VREBaseContactObject implements Comparable<VREContactObject> {
    private static final String TAG = "VREContactObject";

    // String
    private String nickName;
    /**
     * When this is set and not empty, getDisplayName returns it unchanged and ignores the separate
     * name parts.
     */
    private String displayName;
    private String namePrefix;
    private String nameSuffix;
    private String phoneticFirstName;
    private String phoneticLastName;
    private String company;
    private String department;
    private String primaryEmailAddress;
    /**
     * createEnterpriseContact sets this to VREInfoObject.TYPE_ENTERPRISE; it is part of equals and
     * hashCode.
     */
    private String contactType;
    /**
     * Like displayName, namePrefix, nameSuffix and emails, this field is left out of equals and
     * hashCode, so two contacts that differ only here compare equal.
     */
    private String lookUpKey;

    /**
     * Both lists start empty, but the long constructor and the setters can replace them with null;
     * addEmail and addPhone create a new list in that case.
     */
    private List<VREEmailObject> emails = new ArrayList<>();
    private List<VREPhoneObject> phoneNumbers = new ArrayList<>();

    /**
     * Compared and hashed by content through Arrays.equals and Arrays.hashCode, not by array
     * identity.
     */
    private byte[] photo;

    /* Constructors */

    public VREContactObject() {
    }

    /**
     * Keeps the passed lists as given, so later changes by the caller show up in this contact;
     * displayName, contactType and lookUpKey stay null.
     */
    public VREContactObject(String contactId, String firstName, String middleName, String lastName, String nickName, String phoneticFirstName, String phoneticLastName, String company, String department, String primaryEmailAddress, List<VREPhoneObject> phoneNumbers, List<VREEmailObject> emails) {
        this.contactId = contactId;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.nickName = nickName;
        this.phoneticFirstName = phoneticFirstName;
        this.phoneticLastName = phoneticLastName;
        this.company = company;
        this.department = department;
        this.primaryEmailAddress = primaryEmailAddress;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
    }

    /* Methods */

    public static VREBaseContactObject createEnterpriseContact(AcNlpUserOption contact) {
        // Enterprise entries have only a display name, so it goes into lastName; with no first
        // name, getDisplayName returns it trimmed, and getInitials splits it, e.g. "Ana Ruiz"
        // gives "AR".
        VREContactObject enterpriseContact = new VREContactObject();
        enterpriseContact.contactId = contact.contactId;
        enterpriseContact.firstName = null;
        enterpriseContact.middleName = null;
        enterpriseContact.lastName = contact.displayname;
        enterpriseContact.setNickName(null);
        enterpriseContact.setPhoneticFirstName(null);
        enterpriseContact.setPhoneticLastName(null);
        // Both company and department are filled from the same department value.
        enterpriseContact.setCompany(contact.department);
        enterpriseContact.setDepartment(contact.department);
        enterpriseContact.setPrimaryEmailAddress(null);
        enterpriseContact.setContactType(VREInfoObject.TYPE_ENTERPRISE);
        // A fresh list is needed before the adds below; the numbers are added in the order mobile,
        // home, work, so a mobile number comes first wherever the first phone is used.
        enterpriseContact.setPhoneNumbers(new ArrayList<VREPhoneObject>());
        // Null and empty strings add no entry. Each VREPhoneObject looks up its type name through
        // the app context of AcNlpServiceConnection, so that context must be available here.
        if (contact.mobile != null && !contact.mobile.equals(""))
            enterpriseContact.getPhoneNumbers().add(new VREPhoneObject(VREPhoneObject.PHONE_TYPE_MOBILE, contact.mobile));
        if (contact.home != null && !contact.home.equals(""))
            enterpriseContact.getPhoneNumbers().add(new VREPhoneObject(VREPhoneObject.PHONE_TYPE_HOME, contact.home));
        if (contact.extension != null && !contact.extension.equals(""))
            enterpriseContact.getPhoneNumbers().add(new VREPhoneObject(VREPhoneObject.PHONE_TYPE_WORK, contact.extension));
        return enterpriseContact;
    }

    /**
     * A first name that is null or only whitespace counts as absent; hasMiddleName and hasLastName
     * below follow the same rule.
     */
    private boolean hasFirstName() {
        String firstName = getFirstName();
        if (firstName != null)
            firstName = firstName.trim();
        return firstName != null && !firstName.isEmpty();
    }

    private boolean hasLastName() {
        String lastName = getLastName();
        if (lastName != null)
            lastName = lastName.trim();
        return lastName != null && !lastName.isEmpty();
    }

    private boolean hasMiddleName() {
        String middleName = getMiddleName();
        if (middleName != null)
            middleName = middleName.trim();
        return middleName != null && !middleName.isEmpty();
    }

    /**
     * Takes the first character of the first and the last space-separated token; for example,
     * "mary ann lee" gives "ML" and "bob" gives "B", while null gives an empty string.
     */
    public static String initialsForContactName(String name) {
        String[] names = null;
        if (name != null)
            names = name.split(" ");

        String initials = "";
        if (name != null && names != null && names.length > 0) {
            if (names[0].length() > 1)
                initials = names[0].substring(0, 1);
            else
                initials = names[0];
            if (names.length > 1) {
                if (names[names.length - 1].length() > 1)
                    initials = initials + names[names.length - 1].substring(0, 1);
                else
                    initials = initials + names[names.length - 1];
            }
        }

        // Reached when splitting yields no usable token, e.g. an empty name or one made only of
        // spaces; it then takes the first character of the raw name.
        if (initials.isEmpty() && name != null) {
            if (name.length() > 1)
                initials = name.substring(0, 1);
            else
                initials = name;
        }

        // Locale.US keeps the upper-casing the same on every device locale.
        return initials.toUpperCase(Locale.US);
    }

    /**
     * A null entry is ignored, and a list that was set to null is replaced before adding.
     */
    public void addEmail(VREEmailObject emailObject) {
        if (emailObject != null) {
            if (emails == null)
                emails = new ArrayList<>();
            emails.add(emailObject);
        }
    }

    /**
     * Only a null address is skipped; an empty address or a null type is still stored.
     */
    public void addEmail(String emailType, String emailAddress) {
        if (emailAddress != null)
            addEmail(new VREEmailObject(emailType, emailAddress));
    }

    public void addPhone(VREPhoneObject phoneNumber) {
        if (phoneNumber != null) {
            if (phoneNumbers == null)
                phoneNumbers = new ArrayList<>();
            phoneNumbers.add(phoneNumber);
        }
    }

    /**
     * contactId must parse as an int, otherwise a NumberFormatException is thrown. Objects with
     * equal ids compare as 0, which is not consistent with equals.
     */
    @Override
    public int compareTo(VREContactObject another) {
        // Starts at 1 for "greater", so only the equal and less-than cases need to change it; e.g.
        // ids "7" and "12" give -1.
        int compare = 1;
        if (Integer.parseInt(contactId) == Integer.parseInt(another.contactId))
            compare = 0;
        else if (Integer.parseInt(contactId) < Integer.parseInt(another.contactId))
            compare = -1;
        return compare;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so an instance of a subclass never equals a
        // VREContactObject.
        if (o == null || getClass() != o.getClass()) return false;

        VREContactObject that = (VREContactObject) o;

        if (getContactId() != null ? !getContactId().equals(that.getContactId()) : that.getContactId() != null)
            return false;
        if (getFirstName() != null ? !getFirstName().equals(that.getFirstName()) : that.getFirstName() != null)
            return false;
        if (getMiddleName() != null ? !getMiddleName().equals(that.getMiddleName()) : that.getMiddleName() != null)
            return false;
        if (getLastName() != null ? !getLastName().equals(that.getLastName()) : that.getLastName() != null)
            return false;
        if (getNickName() != null ? !getNickName().equals(that.getNickName()) : that.getNickName() != null)
            return false;
        if (getPhoneticFirstName() != null ? !getPhoneticFirstName().equals(that.getPhoneticFirstName()) : that.getPhoneticFirstName() != null)
            return false;
        if (getPhoneticLastName() != null ? !getPhoneticLastName().equals(that.getPhoneticLastName()) : that.getPhoneticLastName() != null)
            return false;
        if (getCompany() != null ? !getCompany().equals(that.getCompany()) : that.getCompany() != null)
            return false;
        if (getDepartment() != null ? !getDepartment().equals(that.getDepartment()) : that.getDepartment() != null)
            return false;
        if (getPrimaryEmailAddress() != null ? !getPrimaryEmailAddress().equals(that.getPrimaryEmailAddress()) : that.getPrimaryEmailAddress() != null)
            return false;
        if (getContactType() != null ? !getContactType().equals(that.getContactType()) : that.getContactType() != null)
            return false;
        // List equality depends on order and calls VREPhoneObject.equals on each element. That
        // call resolves the device type through the app context.
        if (getPhoneNumbers() != null ? !getPhoneNumbers().equals(that.getPhoneNumbers()) : that.getPhoneNumbers() != null)
            return false;
        return Arrays.equals(getPhoto(), that.getPhoto());

    }

    public String getCompany() {
        return company;
    }

    public String getContactType() {
        return contactType;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * The non-empty displayName wins. Otherwise the trimmed first, middle and last names are
     * joined with single spaces, e.g. " Jo ", null and "Lee" give "Jo Lee". With no name parts,
     * the first phone number is used instead, and the result can be an empty string.
     */
    public String getDisplayName() {
        String name;
        if (displayName != null && !displayName.isEmpty()) {
            name = displayName;
        } else {
            StringBuilder stringBuilder = new StringBuilder("");
            if (hasName()) {
                if (hasFirstName())
                    stringBuilder.append(getFirstName().trim()).append(" ");
                if (hasMiddleName())
                    stringBuilder.append(getMiddleName().trim()).append(" ");
                if (hasLastName())
                    stringBuilder.append(getLastName().trim()).append(" ");
            } else if (hasPhones()) {
                // Only the first entry is tried; if it or its number is null, nothing is appended
                // even when later phones have numbers.
                VREPhoneObject vrePhoneObject = getPhoneNumbers().get(0);
                if (vrePhoneObject != null && vrePhoneObject.getNumber() != null)
                    stringBuilder.append(vrePhoneObject.getNumber().trim());
            }
            if (stringBuilder.length() == 0 && displayName != null) {
                stringBuilder.append(displayName.trim());
            }
            // The trim drops the space added after the last name part.
            name = stringBuilder.toString().trim();
            if (name == null)
                name = "";
        }
        return name;
    }

    public List<VREEmailObject> getEmails() {
        return emails;
    }

    /**
     * Prefers the first characters of firstName and lastName when both are non-null, even if one
     * is empty after trimming. Otherwise it uses the first and last words of getDisplayName. If
     * the result is still empty, it takes the first two characters of the display name.
     */
    public String getInitials() {
        String firstName = getFirstName(),
                lastName = getLastName(),
                contactName = getDisplayName();

        if (firstName != null)
            firstName = firstName.trim();
        if (lastName != null)
            lastName = lastName.trim();
        if (contactName != null)
            contactName = contactName.trim();

        String[] names = null;
        if (contactName != null) {
            names = contactName.split(" ");
        }

        String initials = "";
        // Names of one character are kept whole, e.g. "A" and "Berg" give "AB".
        if (firstName != null && lastName != null) {
            if (firstName.length() > 1)
                firstName = firstName.substring(0, 1);
            if (lastName.length() > 1)
                lastName = lastName.substring(0, 1);
            initials = firstName + lastName;
        } else if (contactName != null && names != null && names.length > 0) {
            if (names[0].length() > 1)
                initials = names[0].substring(0, 1);
            else
                initials = names[0];
            if (names.length > 1) {
                if (names[names.length - 1].length() > 1)
                    initials = initials + names[names.length - 1].substring(0, 1);
                else
                    initials = initials + names[names.length - 1];
            }
        } else {
            // Yields a single letter, the last-name initial if there is a last name, otherwise the
            // first-name initial or an empty string.
            if (firstName != null) {
                if (firstName.length() > 1)
                    firstName = firstName.substring(0, 1);
            } else {
                firstName = "";
            }
            if (lastName != null) {
                if (lastName.length() > 1)
                    lastName = lastName.substring(0, 1);
            } else
                lastName = firstName;
            initials = lastName;
        }

        // Example: firstName and lastName are both empty strings and the first phone is "555
        // 1234". Branch one yields "", the display name falls back to the phone number, and the
        // initials become "55".
        if (initials.isEmpty() && contactName != null) {
            if (contactName.length() > 2)
                initials = contactName.substring(0, 2);
            else
                initials = contactName;
        }

        return initials.toUpperCase(Locale.US);
    }

    /**
     * Gson writes every non-static field, including the inherited name fields and the photo bytes;
     * TAG is static and left out.
     */
    public String getJson() {
        return new Gson().toJson(this);
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public String getNickName() {
        return nickName;
    }

    public List<VREPhoneObject> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getPhoneticFirstName() {
        return phoneticFirstName;
    }

    public String getPhoneticLastName() {
        return phoneticLastName;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public String getPrimaryEmailAddress() {
        return primaryEmailAddress;
    }

    /**
     * True when any one of first, middle or last name has a non-whitespace character.
     */
    public boolean hasName() {
        return hasFirstName() || hasMiddleName() || hasLastName();
    }

    /**
     * Counts entries only, so a list holding just a null element still reports true.
     */
    public boolean hasPhones() {
        return phoneNumbers != null && phoneNumbers.size() > 0;
    }

    /**
     * Uses the same field set as equals so that equal contacts hash alike. Phone hashes call
     * VREPhoneObject.getType, which needs the app context.
     */
    @Override
    public int hashCode() {
        int result = getContactId() != null ? getContactId().hashCode() : 0;
        result = 31 * result + (getFirstName() != null ? getFirstName().hashCode() : 0);
        result = 31 * result + (getMiddleName() != null ? getMiddleName().hashCode() : 0);
        result = 31 * result + (getLastName() != null ? getLastName().hashCode() : 0);
        result = 31 * result + (getNickName() != null ? getNickName().hashCode() : 0);
        result = 31 * result + (getPhoneticFirstName() != null ? getPhoneticFirstName().hashCode() : 0);
        result = 31 * result + (getPhoneticLastName() != null ? getPhoneticLastName().hashCode() : 0);
        result = 31 * result + (getCompany() != null ? getCompany().hashCode() : 0);
        result = 31 * result + (getDepartment() != null ? getDepartment().hashCode() : 0);
        result = 31 * result + (getPrimaryEmailAddress() != null ? getPrimaryEmailAddress().hashCode() : 0);
        result = 31 * result + (getContactType() != null ? getContactType().hashCode() : 0);
        result = 31 * result + (getPhoneNumbers() != null ? getPhoneNumbers().hashCode() : 0);
        result = 31 * result + (getPhoto() != null ? Arrays.hashCode(getPhoto()) : 0);
        return result;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmails(List<VREEmailObject> emails) {
        this.emails = emails;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public void setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Accepts null; hasPhones then returns false, and addPhone creates a new list on its next
     * call.
     */
    public void setPhoneNumbers(List<VREPhoneObject> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setPhoneticFirstName(String phoneticFirstName) {
        this.phoneticFirstName = phoneticFirstName;
    }

    public void setPhoneticLastName(String phoneticLastName) {
        this.phoneticLastName = phoneticLastName;
    }

    public void setPrimaryEmailAddress(String primaryEmailAddress) {
        this.primaryEmailAddress = primaryEmailAddress;
    }

    /**
     * Lists every field, including the full photo byte array and the toString text of each email
     * and phone entry.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VREContactObject{");
        sb.append("contactId='").append(contactId).append('\'');
        sb.append(", firstName='").append(firstName).append('\'');
        sb.append(", middleName='").append(middleName).append('\'');
        sb.append(", lastName='").append(lastName).append('\'');
        sb.append(", nickName='").append(nickName).append('\'');
        sb.append(", displayName='").append(displayName).append('\'');
        sb.append(", namePrefix='").append(namePrefix).append('\'');
        sb.append(", nameSuffix='").append(nameSuffix).append('\'');
        sb.append(", phoneticFirstName='").append(phoneticFirstName).append('\'');
        sb.append(", phoneticLastName='").append(phoneticLastName).append('\'');
        sb.append(", company='").append(company).append('\'');
        sb.append(", department='").append(department).append('\'');
        sb.append(", primaryEmailAddress='").append(primaryEmailAddress).append('\'');
        sb.append(", contactType='").append(contactType).append('\'');
        sb.append(", lookUpKey='").append(lookUpKey).append('\'');
        sb.append(", emails=").append(emails);
        sb.append(", phoneNumbers=").append(phoneNumbers);
        sb.append(", photo=").append(Arrays.toString(photo));
        sb.append('}');
        return sb.toString();
    }
}
