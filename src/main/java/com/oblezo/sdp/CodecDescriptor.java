/*
 * Describes one negotiated media codec stream: format, payload types, local and remote endpoints,
 * ptime values, send and receive direction, and optional security data. The single securityInfo
 * field holds either a CryptoPair or a TcpSetupInfo, so setCrypto and setTcpSetup replace each
 * other and the last call wins. matches compares two descriptors field by field and logs the first
 * difference, and equals is matches with ptimes included. toString gives the one-line summary that
 * appears in those debug messages.
 */
package com.oblezo.sdp;

import com.oblezo.log.AppLogger;

public final class CodecDescriptor {

	/**
	 * Fields are package-private, so other classes in com.oblezo.sdp can read and write them
	 * without going through the setters.
	 */
	String mimeType;
	int clockRate;
	int channels;
	int receivePayloadType;
	int sendPayloadType;
	String localHost;
	int localPort;
	String remoteHost;
	int remotePort;
	/**
	 * Always 0 after construction, because the constructor takes only a send ptime.
	 */
	int    receivePtime;
	int sendPtime;
	boolean receiveEnabled;
	boolean sendEnabled;
	String localFmtp;
	String remoteFmtp;
	/**
	 * A CryptoPair, a TcpSetupInfo or null; hasCrypto, getLocalCrypto and getRemoteCrypto test for
	 * CryptoPair before reading it.
	 */
	Object               securityInfo;

	public CodecDescriptor(final String mimeType, final int clockRate,
			final int channels, final int receivePayloadType,
			final int sendPayloadType, final String localHostname,
			final int localPort, final String remoteHostname,
			final int remotePort, final int sendPtime,
			final boolean receiveEnabled, final boolean sendEnabled,
			final String localFmtp, final String remoteFmtp) {
		this.mimeType = mimeType;
		this.clockRate = clockRate;
		this.channels = channels;
		this.receivePayloadType = receivePayloadType;
		this.sendPayloadType = sendPayloadType;
		localHost = localHostname;
		this.localPort = localPort;
		remoteHost = remoteHostname;
		this.remotePort = remotePort;
		receivePtime = 0;
		this.sendPtime = sendPtime;
		this.receiveEnabled = receiveEnabled;
		this.sendEnabled = sendEnabled;
		this.localFmtp = localFmtp;
		this.remoteFmtp = remoteFmtp;
	}

	/**
	 * Two nulls are equal, and a single null is unequal, including s2 null, since
	 * equalsIgnoreCase(null) is false. Case is ignored, so "PCMU" matches "pcmu".
	 */
	private static boolean equalsIgnoreCaseNullSafe(final String s1,
			final String s2) {
		if ((s1 == null) && (s2 == null)) {
			return true;
		}
		if (s1 == null) {
			return false;
		}
		return s1.equalsIgnoreCase(s2);
	}

	public final String getMimeType() {
		return mimeType;
	}

	public final void setLocalPort(final int localPort) {
		this.localPort = localPort;
	}

	/**
	 * Overwrites any TCP setup stored earlier.
	 */
	public final void setCrypto(final CryptoAttribute local,
			final CryptoAttribute remote) {
		final CryptoPair cp = new CryptoPair();
		cp.localCrypto = local;
		cp.remoteCrypto = remote;
		securityInfo = cp;
	}

	/**
	 * Overwrites any crypto pair stored earlier, after which hasCrypto returns false.
	 */
	public final void setTcpSetup(final SetupRole role, final boolean newSetup) {
		final TcpSetupInfo ti = new TcpSetupInfo();
		ti.role = role;
		ti.newSetup = newSetup;
		securityInfo = ti;
	}

	public final void setLocalHost(final String host) {
		localHost = host;
	}

	/**
	 * Returns false for any non-CodecDescriptor, including null. Codec and endpoint fields are
	 * compared first, then ptimes only when checkPtime is set, then direction flags, fmtp strings
	 * and security data; each mismatch is logged under the "UsingCodec" tag.
	 */
	public final boolean matches(final Object o, final boolean checkPtime) {
		boolean res = false;
		if (o instanceof CodecDescriptor) {
			AppLogger.debug("UsingCodec", "Compare: " + toString()
					+ "\nwith: " + o.toString());
			CodecDescriptor other = (CodecDescriptor) o;
			if (!equalsIgnoreCaseNullSafe(mimeType, other.mimeType)) {
				AppLogger.debug("UsingCodec", "No equals mime");
			} else if (clockRate != other.clockRate) {
				AppLogger.debug("UsingCodec", "No equals clockRate");
			} else if (channels != other.channels) {
				AppLogger.debug("UsingCodec", "No equals channels");
			} else if (receivePayloadType != other.receivePayloadType) {
				AppLogger.debug("UsingCodec", "No equals receive pt");
			} else if (sendPayloadType != other.sendPayloadType) {
				AppLogger.debug("UsingCodec", "No equals send pt");
			} else if (!equalsIgnoreCaseNullSafe(localHost, other.localHost)) {
				AppLogger.debug("UsingCodec", "No equals local hosts");
			} else if (localPort != other.localPort) {
				AppLogger.debug("UsingCodec", "No equals local ports");
			} else if (!equalsIgnoreCaseNullSafe(remoteHost, other.remoteHost)) {
				AppLogger.debug("UsingCodec", "No equals remote hosts");
			} else if (remotePort != other.remotePort) {
				AppLogger.debug("UsingCodec", "No equals remote ports");
			} else {
				if (checkPtime) {
					if (receivePtime != other.receivePtime) {
						AppLogger.debug("UsingCodec",
								"No equals receive ptime");
						return res;
					}
					if (sendPtime != other.sendPtime) {
						AppLogger.debug("UsingCodec", "No equals send ptime");
						return res;
					}
				} else {
					AppLogger.debug("UsingCodec", "PTime are ignored");
				}

				if (receiveEnabled != other.receiveEnabled) {
					AppLogger.debug("UsingCodec", "No equals receive");
				} else if (sendEnabled != other.sendEnabled) {
					AppLogger.debug("UsingCodec", "No equals send");
				} else if (!equalsIgnoreCaseNullSafe(localFmtp, other.localFmtp)) {
					AppLogger.debug("UsingCodec", "No equals local fmtp");
				} else if (!equalsIgnoreCaseNullSafe(remoteFmtp, other.remoteFmtp)) {
					AppLogger.debug("UsingCodec", "No equals remote fmtp");
				} else if (!(securityInfo instanceof TcpSetupInfo) == !(other.securityInfo instanceof TcpSetupInfo)) {
					if ((securityInfo instanceof CryptoPair) != (other.securityInfo instanceof CryptoPair)) {
						AppLogger.debug("UsingCodec",
								"Not equals: both codecs must have or not have crypto");
					} else {
						if (securityInfo instanceof CryptoPair) {
							final CryptoAttribute localCrypto = getLocalCrypto();
							final CryptoAttribute remoteCrypto = getRemoteCrypto();
							final CryptoAttribute otherLocalCrypto = other.getLocalCrypto();
							final CryptoAttribute otherRemoteCrypto = other.getRemoteCrypto();
							// With crypto on both sides, a null attribute on either side fails the
							// match, even when the other side's matching attribute is also null.
							if ((localCrypto == null) || (remoteCrypto == null) || (otherLocalCrypto == null)
									|| (otherRemoteCrypto == null)) {
								AppLogger
										.debug("UsingCodec",
												"No equals existed local/remote crypto");
								return res;
							}
							if (!localCrypto.equals(otherLocalCrypto)) {
								AppLogger.debug("UsingCodec",
										"No equals local crypto");
								return res;
							}
							if (!remoteCrypto.equals(otherRemoteCrypto)) {
								AppLogger.debug("UsingCodec",
										"No equals remote crypto");
								return res;
							}
						}
						AppLogger.debug("UsingCodec", "Using codecs are equals");
						res = true;
					}
				}
			}
		}
		return res;
	}

	public final int getClockRate() {
		return clockRate;
	}

	public final int getSendPayloadType() {
		return sendPayloadType;
	}

	public final String getLocalHost() {
		return localHost;
	}

	public final int getLocalPort() {
		return localPort;
	}

	/**
	 * Always checks ptimes; matches(o, false) ignores them.
	 */
	@Override
	public final boolean equals(final Object o) {
		return matches(o, true);
	}

	public final String getRemoteHost() {
		return remoteHost;
	}

	public final int getRemotePort() {
		return remotePort;
	}

	public final int getSendPtime() {
		return sendPtime;
	}

	public final boolean isReceiveEnabled() {
		return receiveEnabled;
	}

	public final boolean isSendEnabled() {
		return sendEnabled;
	}

	public final String getLocalFmtp() {
		return localFmtp;
	}

	public final String getRemoteFmtp() {
		return remoteFmtp;
	}

	public final boolean hasCrypto() {
		return securityInfo instanceof CryptoPair;
	}

	public final CryptoAttribute getLocalCrypto() {
		return !(securityInfo instanceof CryptoPair) ? null : ((CryptoPair) securityInfo).localCrypto;
	}

	public final CryptoAttribute getRemoteCrypto() {
		return !(securityInfo instanceof CryptoPair) ? null : ((CryptoPair) securityInfo).remoteCrypto;
	}

	/**
	 * Example: mime "PCMU", clock 8000, one channel, both payload types 0, local a:4000, remote
	 * b:5000, and no ptimes, fmtp or security gives "PCMU/8000 (0) a:4000 b:5000". It is followed
	 * by the direction OfferAnswerUtil.directionFor returns, when that is not null.
	 */
	@Override
	public final String toString() {
		final StringBuffer b = new StringBuffer();
		b.append(mimeType).append('/').append(clockRate);
		if (channels > 1) {
			b.append('/').append(channels);
		}
		b.append(" (");
		if (receivePayloadType == sendPayloadType) {
			b.append(receivePayloadType);
		} else {
			// Differing payload types print as "(receive,send)", for example "(96,97)".
			b.append(receivePayloadType).append(',').append(sendPayloadType);
		}
		b.append(") ");
		b.append(localHost).append(':').append(localPort);
		b.append(' ');
		b.append(remoteHost).append(':').append(remotePort);
		final String magicAttribute = OfferAnswerUtil.directionFor(receiveEnabled, sendEnabled);
		if (magicAttribute != null) {
			b.append(' ').append(magicAttribute);
		}
		if (receivePtime != 0) {
			b.append(" rcvptime=").append(receivePtime);
		}
		if (sendPtime != 0) {
			b.append(" sndptime=").append(sendPtime);
		}
		if (localFmtp != null) {
			b.append(" local fmtp=").append(localFmtp);
		}
		if (remoteFmtp != null) {
			b.append(" remote fmtp=").append(remoteFmtp);
		}
		// Appends the role's name and then " new" or " existing"; a null role throws
		// NullPointerException at name().
		if (securityInfo instanceof TcpSetupInfo) {
			b.append(" TCP setup=")
					.append(((!(securityInfo instanceof TcpSetupInfo)) ? null
							: ((TcpSetupInfo) securityInfo).role).name());
			b.append(
					((!(securityInfo instanceof TcpSetupInfo)) ? false
							: ((TcpSetupInfo) securityInfo).newSetup) ? " new"
									: " existing");
		}
		if (securityInfo instanceof CryptoPair) {
			b.append(" Crypto");
			b.append(" local=").append(getLocalCrypto());
			b.append(" remote=").append(getRemoteCrypto());
		}
		return b.toString();
	}
}
