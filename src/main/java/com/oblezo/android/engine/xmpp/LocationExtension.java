/*
 * Carries a named map point as the attributes of one <ac-location> element. The point is built
 * either from parser attributes or from a two-element array, and can be turned into OobData for
 * storage.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

public final class LocationExtension implements PacketExtension {
	private final String name;
	private final double latitude;
	private final double longitude;

	public LocationExtension(final XmlPullParser xmlPullParser) {
		this.name = xmlPullParser.getAttributeValue("", "name");
		// Double.parseDouble throws NullPointerException when the attribute is missing and
		// NumberFormatException when it is not a number; neither is caught here.
		this.latitude = Double.parseDouble(xmlPullParser.getAttributeValue("",
				"latitude"));
		this.longitude = Double.parseDouble(xmlPullParser.getAttributeValue("",
				"longitude"));
	}

	/**
	 * The array must hold at least two elements: latitude at index 0 and longitude at index 1. The
	 * name is left empty.
	 */
	public LocationExtension(final double[] array) {
		this.name = "";
		this.latitude = array[0];
		this.longitude = array[1];
	}

	public final String getElementName() {
		return "ac-location";
	}

	public final String getNamespace() {
		return "urn:ixlator:xmpp:location";
	}

	public final String toXML() {
		return "<" + this.getElementName() + " xmlns=\"" + this.getNamespace() + "\"" + " name=\""
				+ this.name + "\"" + " latitude=\"" + this.latitude + "\""
				+ " longitude=\"" + this.longitude + "\"" + " />";
	}

	/**
	 * Maps to OobData as contentId and location "lat@lng", with the name in the access-token slot.
	 */
	public final OobData toOobData() {
		// For latitude 12.5 and longitude -3.25 both strings are "12.5@-3.25". The '@' makes
		// OobData's three-string constructor set the LOCATION type.
		return new OobData(this.latitude + "@" + this.longitude, this.name,
				this.latitude + "@" + this.longitude);
	}
}
