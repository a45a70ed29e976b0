/*
 * Models a Contact header that holds either the wildcard '*' or a NameAddress, each optionally
 * followed by parameters, with the address kept in the route field inherited from RouteHeader.
 * parse accepts the full or compact name. getValue writes '*' or the formatted address plus
 * parameters. The wildcard flag decides whether equality compares addresses.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class ContactHeader extends RouteHeader {
	private boolean wildcard;

	public ContactHeader() {
		super("Contact");
	}

	public ContactHeader(NameAddress address) {
		super("Contact");
		route = address;
	}

	public static ContactHeader parse(HeaderTokenizer tokenizer) throws UaException {
		ContactHeader newheader = new ContactHeader();
		tokenizer.consumeEither("Contact", "m");
		// '*' is checked before address parsing, and the cursor steps past it so that parseParams
		// sees only what follows.
		if (tokenizer.matchesChar('*')) {
			newheader.wildcard = true;
			tokenizer.pos++;
		} else {
			newheader.route = NameAddress.parse(tokenizer);
		}

		newheader.parseParams(tokenizer, false);
		newheader.markReadOnly();
		return newheader;
	}

	@Override
	public final String getValue() {
		StringBuilder sb = new StringBuilder();
		if (wildcard) {
			sb.append('*');
		} else {
			sb.append(route.format());
		}

		appendParams(sb);
		String valuestr = sb.toString();
		return valuestr.trim();
	}

	/**
	 * Reads the expires parameter and passes it to ExpiresHeader.expandCompactName, which produces
	 * the returned number.
	 */
	public final long getExpires() throws UaException {
		return ExpiresHeader.expandCompactName(super.getParam("expires"));
	}

	@Override
	public final Object clone() {
		ContactHeader ch = (ContactHeader) super.clone();
		// A wildcard header has no route, so only an existing address is cloned.
		if (route != null)
			ch.route = (NameAddress) route.clone();
		return ch;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof ContactHeader) {
			ContactHeader h = (ContactHeader) obj;
			// For two wildcard headers the routes are never compared, so '*' headers with equal
			// parameters are equal.
			return paramsEqual(h)
					&& wildcard == h.wildcard
					&& (wildcard || route.equals(h.route));
		}
		return false;
	}

	@Override
	public final int hashCode() {
		int h = super.hashCode();
		h = h * 29 + (route != null ? route.hashCode() : 0);
		h = h * 29 + (wildcard ? 1 : 0);
		return h;
	}
}
