/*
 * Holds a single Allow-Events value as a plain string; getValue returns it unchanged, and equality
 * and hashing use only that string.
 */
package com.oblezo.sip.header;

public final class AllowEventsHeader extends Header {
	String events;

	public AllowEventsHeader() {
		super("Allow-Events");
	}

	@Override
	public final String getValue() {
		return events;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof AllowEventsHeader) {
			AllowEventsHeader h = (AllowEventsHeader) obj;
			return events.equals(h.events);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return events != null ? events.hashCode() : 0;
	}
}
