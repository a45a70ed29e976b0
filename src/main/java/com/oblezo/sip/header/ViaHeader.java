/*
 * Parses and formats a Via header of the form SIP/version/transport host[:port] followed by
 * parameters. parse walks a single cursor through the value in a fixed order: the SIP marker, the
 * two slashes, the transport, the host (either bracketed or delimited), then an optional port,
 * before handing the remainder to the inherited parameter parser. A port of -1 means none was
 * given. getPort and isDefaultPort then fall back to 5061 for TLS and 5060 for any other
 * transport.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class ViaHeader extends ParametrizedHeader {
	private static final char SPACE_TAB[] = { ' ', '\t' };
	/**
	 * ':' is a host delimiter so the host stops before a port. PORT_DELIMITERS leaves it out.
	 */
	private static final char HOST_DELIMITERS[] = { ' ', '\t', ':', ';', ',', '(' };
	private static final char PORT_DELIMITERS[] = { ' ', '\t', ';', ',', '(' };
	String sipVersion;
	String transport;
	String host;
	/**
	 * -1 means no port was written. getPort then substitutes the transport default.
	 */
	int port;

	public ViaHeader() {
		super("Via");
		this.sipVersion = "2.0";
		this.transport = "UDP";
		this.host = null;
		// The default constructor starts as SIP 2.0 over UDP with no host and no port.
		this.port = -1;
	}

	public ViaHeader(String transport, String host, int port) {
		super("Via");
		this.sipVersion = "2.0";
		this.transport = transport;
		this.host = host;
		this.port = port;
	}

	public static ViaHeader parse(HeaderTokenizer tokenizer) throws UaException {
		return parseInto(new ViaHeader(), tokenizer);
	}

	private static ViaHeader parseInto(ViaHeader newheader, HeaderTokenizer tokenizer) throws UaException {
		tokenizer.consumeEither("Via", "v");
		// Returns null when nothing follows the header name.
		if (tokenizer.isAtEnd())
			return null;

		// The search for "SIP" ignores case and takes the first match ahead of the cursor. Any
		// text before it is skipped unchecked.
		int i = tokenizer.indexOfIgnoreCase("SIP");
		if (i == -1)
			throw new UaException("Bad Via: expected 'SIP', not:" + tokenizer);
		tokenizer.pos = i + 3;
		tokenizer.skipWhitespace();

		// For "SIP / 2.0 / UDP h:5060;branch=x", the first slash is passed over, and the trimmed
		// text up to the second slash becomes "2.0".
		i = tokenizer.indexOfChar('/');
		if (i == -1)
			throw new UaException("Bad Via: search 1st slash after SIP, " + tokenizer);
		tokenizer.pos = i + 1;
		tokenizer.skipWhitespace();
		i = tokenizer.indexOfChar('/');
		if (i == -1)
			throw new UaException("Bad Via: search 2nd slash after SIP, " + tokenizer);
		newheader.sipVersion = tokenizer.substringRange(tokenizer.pos, i).trim();
		tokenizer.pos = i + 1;
		tokenizer.skipWhitespace();

		// The transport must be followed by a space or tab, so "SIP/2.0/UDP" with nothing after it
		// is rejected.
		i = tokenizer.indexOfAnyOf(SPACE_TAB);
		if (i == -1)
			throw new UaException("BAD Via: after 'SIP/2.0/XXX must be space or tab, " + tokenizer);
		newheader.transport = tokenizer.substringRange(tokenizer.pos, i).trim();
		tokenizer.pos = i + 1;

		tokenizer.skipWhitespace();

		// a bracketed host ends right after ']'
		i = tokenizer.indexOfChar(']');
		// i moves one past ']', so the brackets stay in host. "[::1]:5070" gives host "[::1]" and
		// leaves the cursor on ':'.
		if (i != -1) {
			i++;
		} else {
			i = tokenizer.indexOfAnyOf(HOST_DELIMITERS);
			// A delimiter right at the cursor means an empty host, which is rejected. When no
			// delimiter exists at all, the rest of the text becomes the host.
			if (i == tokenizer.pos)
				throw new UaException("Bad Via: can't get host, " + tokenizer);
		}

		if (i == -1) {
			newheader.host = tokenizer.substringFrom(tokenizer.pos);
			tokenizer.pos = tokenizer.length;
		} else {
			newheader.host = tokenizer.substringRange(tokenizer.pos, i);
			tokenizer.pos = i;
		}

		// A port is read only when ':' directly follows the host. A ':' at the very end leaves
		// port at -1.
		if (tokenizer.matchesChar(':')) {
			tokenizer.pos++;

			if (!tokenizer.isAtEnd()) {
				i = tokenizer.indexOfAnyOf(PORT_DELIMITERS);
				String sportnum;
				if (i == -1) {
					sportnum = tokenizer.substringFrom(tokenizer.pos);
					tokenizer.pos = tokenizer.length;
				} else {
					sportnum = tokenizer.substringRange(tokenizer.pos, i);
					tokenizer.pos = i;
				}

				try {
					// Non-numeric port text becomes a UaException that names the offending text.
					newheader.port = Integer.parseInt(sportnum);
				} catch (NumberFormatException e) {
					throw new UaException("Bad Via: wrong port format " + sportnum);
				}
			}
		}
		newheader.parseParams(tokenizer, false);
		newheader.markReadOnly();
		return newheader;
	}

	private int defaultPort() {
		// "TLS", matched ignoring case, maps to 5061. Every other transport, null included, maps
		// to 5060.
		return "TLS".equalsIgnoreCase(transport) ? 5061 : 5060;
	}

	@Override
	public final String getValue() {
		StringBuilder sb = new StringBuilder();
		sb.append("SIP/").append(sipVersion).append('/').append(transport);
		sb.append(' ');
		sb.append(host);
		// An unset port is left out of the text rather than replaced by the default.
		if (port != -1)
			sb.append(':').append(port);

		appendParams(sb);
		return sb.toString().trim();
	}

	public final String getTransport() {
		return transport;
	}

	public final String getHost() {
		return host;
	}

	public final int getPort() {
		// Zero and -1 both fall back to the default, so a TLS header with no port reports 5061.
		return port > 0 ? port : defaultPort();
	}

	public final boolean isDefaultPort() {
		// True when no positive port is set, or when the stored port equals the transport default,
		// as with UDP on 5060.
		return this.port <= 0 || this.port == defaultPort();
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof ViaHeader) {
			ViaHeader h = (ViaHeader) obj;
			// A port of -1 counts as 5060 on both sides whatever the transport, so "h:5060" and
			// "h" compare equal when the other fields match.
			return this.sipVersion.equals(h.sipVersion)
					&& this.transport.equals(h.transport)
					&& ((this.host != null) ? this.host.equals(h.host) : (h.host == null))
					&& ((this.port != -1) ? this.port : 5060) == ((h.port != -1) ? h.port : 5060)
					&& paramsEqual(h);
		}
		return false;
	}

	public final int getRPort() {
		String srport = getParam("rport");
		// An absent or empty rport gives -1, and so does a value that Integer.parseInt rejects.
		if (srport == null || srport.length() == 0)
			return -1;

		int irport = -1;
		try {
			irport = Integer.parseInt(srport);
		} catch (Throwable _ex) {
		}
		return irport;
	}

	public final boolean hasPort() {
		// Only an explicitly written positive port counts; the default never makes this true.
		return this.port > 0;
	}

	@Override
	public final int hashCode() {
		int h = super.hashCode();
		h = h * 29 + this.sipVersion.hashCode();
		h = h * 29 + this.transport.hashCode();
		h = h * 29 + (this.host != null ? this.host.hashCode() : 0);
		h = h * 29 + this.port;
		return h;
	}
}
