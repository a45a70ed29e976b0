/*
 * Parses and serializes a contact card carried as an <x> element inside a message. The parser
 * constructor walks pull-parser events: it creates the Contact at the <x> start tag and fills it
 * until the matching </x>. toXML writes the same contact back, with names as child text and each
 * phone and email as an element holding only attributes. The parser constructor is the only place
 * the contact field is set, so toXML works on what a parse produced.
 */
package com.oblezo.android.engine.xmpp;

import com.oblezo.android.contacts.Contact;
import com.oblezo.android.contacts.ContactEmail;
import com.oblezo.android.contacts.ContactPhone;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contact card carried inside a message, in the urn:ixlator:xmpp:contact namespace.
 */
public final class ContactExtension implements PacketExtension {
	/**
	 * Created at the <x> start tag; every later phone, email and name tag writes into this
	 * instance.
	 */
	private Contact contact;

	public ContactExtension(final XmlPullParser xmlPullParser) {
		this.parseContact(xmlPullParser);
	}

	private void parseContact(final XmlPullParser xmlPullParser) {
		// Any XmlPullParserException or IOException ends parsing silently, keeping whatever the
		// contact holds by then.
		try {
			// The event codes are XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG,
			// 4 TEXT. Parsing begins at the parser's current event, so when it already sits on the
			// <x> start tag the contact is created on the first pass.
			int eventType = xmlPullParser.getEventType();
			String text = null;
			while (eventType != 1) {
				final String name = xmlPullParser.getName();
				switch (eventType) {
				// Phone and email are read from their attributes here. Name values are taken at
				// their end tags.
				case 2: {
					text = null;
					if (name.equalsIgnoreCase("x")) {
						this.contact = new Contact();
						break;
					} else if (name.equalsIgnoreCase("phone")) {
						final String number = xmlPullParser.getAttributeValue("",
								"phone_number");
						xmlPullParser.getAttributeValue("", "phone_type");
						// Every phone gets type 1. Tags are matched by name at any depth, so the
						// <phones> and <emails> wrappers written by toXML need no case of their
						// own.
						this.contact.getPhones().add(new ContactPhone(1, number));
					} else if (name.equalsIgnoreCase("email")) {
						final String address = xmlPullParser.getAttributeValue(
								"", "email_address");
						xmlPullParser.getAttributeValue("", "email_type");
						this.contact.getEmails().add(new ContactEmail(address));
					}
					break;
				}
				case 3: {
					if (name.equalsIgnoreCase("first_name")) {
						// text is reset at each start tag, so an empty element gives null.
						this.contact.setNameGiven(text);
					} else if (name.equalsIgnoreCase("middle_name")) {
						this.contact.setNameMiddle(text);
					} else if (name.equalsIgnoreCase("last_name")) {
						this.contact.setNameFamily(text);
					}
					// Returning at </x> leaves the parser on that end tag, so nothing after the
					// contact card is consumed here.
					if (name.equalsIgnoreCase("x")) {
						return;
					}
					break;
				}
				case 4: {
					text = xmlPullParser.getText();
					break;
				}
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException ex) {
		}
	}

	// Escapes XML special characters in contact data
	private static String escape(final Object value) {
		// & is replaced first so the & of later entities is not escaped again: "<" becomes "&lt;",
		// not "&amp;lt;". String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String buildPhonesXml() {
		final StringBuilder sb = new StringBuilder();
		// Writes one self-closed element per phone, with the number escaped and the type as
		// stored, for example <phone phone_number="555" phone_type="1" />.
		for (final ContactPhone p : this.contact.getPhones()) {
			sb.append("<phone phone_number=\"" + escape(p.getNumber()) + "\" "
					+ "phone_type=\"" + p.getType() + "\" />");
		}
		return sb.toString();
	}

	private String buildEmailsXml() {
		final StringBuilder sb = new StringBuilder();
		for (final ContactEmail e : this.contact.getEmails()) {
			sb.append("<email email_address=\"" + escape(e.getAddress()) + "\" "
					+ "email_type=\"" + e.getType() + "\" />");
		}
		return sb.toString();
	}

	public final String getElementName() {
		return "x";
	}

	public final String getNamespace() {
		return "urn:ixlator:xmpp:contact";
	}

	/**
	 * Output order is fixed: names, then phones, then emails. A contact with no phones still gets
	 * an empty <phones></phones>.
	 */
	public final String toXML() {
		final String openTag = "<" + this.getElementName() + " xmlns=\"" + this.getNamespace() + "\">";
		final String firstNameXml = "<" + "first_name" + ">" + escape(this.contact.getNameGiven())
				+ "</" + "first_name" + ">";
		final String middleNameXml = "<" + "middle_name" + ">" + escape(this.contact.getNameMiddle())
				+ "</" + "middle_name" + ">";
		final String lastNameXml = "<" + "last_name" + ">" + escape(this.contact.getNameFamily())
				+ "</" + "last_name" + ">";
		final String phonesXml = "<phones>" + buildPhonesXml() + "</phones>";
		final String emailsXml = "<emails>" + buildEmailsXml() + "</emails>";
		final String closeTag = "</" + this.getElementName() + ">";
		return openTag + firstNameXml + middleNameXml + lastNameXml + phonesXml + emailsXml + closeTag;
	}
}
