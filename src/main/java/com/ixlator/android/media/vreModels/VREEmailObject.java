/*
 * Holds one email address and its type label as plain strings, with no checks.
 * VREContactObject.addEmail creates these objects. With no equals or hashCode of its own, two
 * instances compare equal only if they are the same object.
 */
package com.ixlator.android.media.vreModels;

public class VREEmailObject {

    private String emailType;
    private String emailAddress;

    public VREEmailObject() {
    }

    public VREEmailObject(String emailType, String emailAddress) {
        this.emailType = emailType;
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getEmailType() {
        return emailType;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEmailType(String emailType) {
        this.emailType = emailType;
    }

    @Override
    public String toString() {
        return "VREEmailObject{" +
                "emailType='" + emailType + '\'' +
                ", emailAddress='" + emailAddress + '\'' +
                '}';
    }
}
