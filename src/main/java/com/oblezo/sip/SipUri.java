/*
 * Immutable SIP address value holding host, port, transport and scheme, plus two extra ints,
 * expiry and timeout. The constructors replace a null transport with "udp" and a null scheme with
 * "sip". Equality, hashing and the text form use only the four address parts.
 */
package com.oblezo.sip;

public final class SipUri {
	private final String host;
	private final int port;
	private final String transport;
	private final String scheme;
	private final int expiry;
	private final int timeout;

	public SipUri(String host, int port, String transport, String scheme) {
		// Sets both expiry and timeout to 9999.
		this(host, port, transport, scheme, 9999, 9999);
	}

	public SipUri(String host, int port, String transport, String scheme,
			int expiry, int timeout) {
		this.host = host;
		this.port = port;
		this.transport = (transport != null) ? transport : "udp";
		this.scheme = (scheme != null) ? scheme : "sip";
		this.expiry = expiry;
		this.timeout = timeout;
	}

	public final String getHost() {
		return this.host;
	}

	public final int getPort() {
		return this.port;
	}

	public final String getTransport() {
		return this.transport;
	}

	public final String getScheme() {
		return this.scheme;
	}

	public final int getExpiry() {
		return expiry;
	}

	@Override
	public final boolean equals(Object o) {
		// Expiry and timeout are ignored, so two URIs that differ only in them are equal, which
		// matches hashCode.
		boolean result = (this == o);
		if (!result && o != null && getClass() == o.getClass()) {
			SipUri sipUri = (SipUri) o;
			result = (this.port == sipUri.port)
					&& ((host != null) ? host.equals(sipUri.host)
							: sipUri.host == null)
					&& ((scheme != null) ? scheme.equals(sipUri.scheme)
							: sipUri.scheme == null)
					&& ((transport != null) ? transport.equals(sipUri.transport)
							: sipUri.transport == null);
		}

		return result;
	}

	public final int getTimeout() {
		return timeout;
	}

	@Override
	public final int hashCode() {
		int result = (host != null) ? host.hashCode() : 0;
		result = 31 * result + port;
		result = 31 * result + ((transport != null) ? transport.hashCode() : 0);
		result = 31 * result + ((scheme != null) ? scheme.hashCode() : 0);
		return result;
	}

	@Override
	public final String toString() {
		// For example, host h, port 5060, transport tcp and scheme sip give
		// "sip:h:5060;transport=tcp"; a port of 0 or less is left out.
		final StringBuffer sb = new StringBuffer();
		String result = "";
		if (scheme != null) {
			sb.append(scheme).append(':');
		}

		if (host != null) {
			sb.append(host);
			if (port > 0) {
				sb.append(':').append(String.valueOf(port));
			}

			sb.append(";transport=").append(transport);
			// Without a host the result stays empty, even though the scheme was already appended
			// to the buffer.
			result = sb.toString();
		}
		return result;
	}
}
