/*
 * Plain public fields with no checks. toString lists all six in declaration order and prints
 * "null" for any that is unset, such as the enterprise fields of a private contact.
 */
package com.ixlator.android.media.acnlp.data;

/**
 * One way to reach a recognized user: the contact id of a private contact, or the name,
 * department and numbers of an enterprise one.
 */
public class AcNlpUserOption {
	public String contactId;
	public String displayname;
	public String department;
	public String mobile;
	public String home;
	public String extension;

	@Override
	public String toString() {
		return "AcNlpUserOption [contactId=" + contactId + ", displayname=" + displayname + ", department=" + department
				+ ", mobile=" + mobile + ", home=" + home + ", extension=" + extension + "]";
	}
}
