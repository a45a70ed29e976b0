/*
 * Reads and writes an out-of-band content reference as an <x> element with contentId, accessToken
 * and desc children, backed by an OobData. The parser constructor fills a new OobData from the end
 * tags of those children and then makes sure a sharing type is set. toXML writes desc as the
 * location for LOCATION content and as the sharing type otherwise. The parser reads the location
 * form back by its '@' and the other form through ContentType.fromName.
 */
package com.oblezo.android.engine.xmpp;

import com.oblezo.android.pico.contentsharing.ContentType;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Out-of-band shared-content reference (content id, access token, description) in
 * urn:ixlator:xmpp:oob.
 */
public final class OobExtension implements PacketExtension {
	private OobData oobData;

	public OobExtension(final OobData oobData) {
		this.oobData = oobData;
	}

	public OobExtension(final XmlPullParser xmlPullParser) {
		this.parseOob(xmlPullParser);
		// Covers parses where neither contentId nor desc set a type, applying ContentType.parse to
		// whatever contentId holds.
		if (this.oobData.sharingType == null) {
			this.oobData.sharingType = ContentType
					.parse(this.oobData.contentId);
		}
	}

	private void parseOob(final XmlPullParser xmlPullParser) {
		// Any XmlPullParserException or IOException ends parsing silently, keeping whatever fields
		// were set by then.
		try {
			// The event codes are XmlPullParser constants (1 END_DOCUMENT, 2 START_TAG, 3 END_TAG,
			// 4 TEXT). text keeps the last TEXT event and is applied at the next end tag.
			int eventType = xmlPullParser.getEventType();
			String text = null;
			while (eventType != 1) {
				final String name = xmlPullParser.getName();
				switch (eventType) {
				case 2: {
					if (name.equalsIgnoreCase("x")) {
						this.oobData = new OobData();
						break;
					}

					break;
				}
				case 3: {
					if (name.equalsIgnoreCase("contentId")) {
						this.oobData.contentId = text;
						// The type is only filled in here when nothing has set it yet. So a desc
						// before contentId keeps its type, while a desc after it overwrites the
						// type.
						if (this.oobData.sharingType == null) {
							this.oobData.sharingType = ContentType.parse(text);
						}
					} else if (name.equalsIgnoreCase("accessToken")) {
						this.oobData.accessToken = text;
					} else if (name.equalsIgnoreCase("desc")) {
						// A desc containing '@', such as "12.5@-3.25", is taken as a location; any
						// other desc names a content type.
						if (text.contains("@")) {
							this.oobData.location = text;
							this.oobData.sharingType = ContentType.LOCATION;
						} else {
							this.oobData.sharingType = ContentType
									.fromName(text);
						}
					}
					// Stopping at </x> leaves the parser on that end tag.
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

	public final String getElementName() {
		return "x";
	}

	public final String getNamespace() {
		return "urn:ixlator:xmpp:oob";
	}

	public final String toXML() {
		final StringBuilder builder = new StringBuilder();
		builder.append("<" + this.getElementName() + " xmlns=\"" + this.getNamespace() + "\">");
		builder.append("<contentId>" + this.oobData.contentId + "</contentId>");
		builder.append("<accessToken>" + this.oobData.accessToken
				+ "</accessToken>");
		// For LOCATION the desc is the raw "lat@lng" text; for any other type it is the sharing
		// type's string form.
		if (this.oobData.sharingType == ContentType.LOCATION) {
			builder.append("<desc>" + this.oobData.location + "</desc>");
		} else {
			builder.append("<desc>" + this.oobData.sharingType + "</desc>");
		}
		builder.append("</" + this.getElementName() + ">");
		return builder.toString();
	}

	public final OobData getOobData() {
		return this.oobData;
	}
}
