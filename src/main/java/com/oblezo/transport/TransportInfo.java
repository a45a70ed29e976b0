/*
 * Holds where a message goes or came from: a list of candidate remote addresses with a cursor into
 * it, and at most one local listen point per transport type. Selection methods move the cursor to
 * an address whose transport has an open listen point. checkValid confirms the current pair can be
 * sent on before a transport uses it. On the receive path, payload carries raw datagram bytes to a
 * parser thread. nextUsableRemoteAddress and the two select methods are synchronized; the other
 * accessors are not.
 */
package com.oblezo.transport;

import com.oblezo.useragent.UaException;

import java.io.Serializable;
import java.net.Inet6Address;
import java.net.InetAddress;

public class TransportInfo implements Serializable, Cloneable {
	/**
	 * One slot per TransportType, indexed by ordinal, so lookups need no search; a null slot means
	 * no listen point for that type.
	 */
	Endpoint listenPoints[] = new Endpoint[TransportType.values().length];
	TransportAddress[] remoteAddresses;
	/**
	 * Index of the current remote address; the select methods set it to -1 when nothing fits, and
	 * getCurrentRemoteAddress then returns null.
	 */
	int currentIndex;
	/**
	 * Raw datagram bytes set by the receiver thread; not serialized, and cleared by the parser
	 * once read.
	 */
	transient Object payload; // = null

	public TransportInfo() {
	}

	/**
	 * Builds a single-address info for a received packet; the remote address takes the listen
	 * point's transport type and is current at index 0.
	 */
	public TransportInfo(InetAddress remoteAddr, int remotePort, Endpoint lp) {
		currentIndex = 0;
		this.remoteAddresses = new TransportAddress[] { new TransportAddress(
				lp.getType(), remoteAddr, remotePort) };
		setListenPoint(lp);
	}

	public TransportInfo(TransportAddress remoteAddrs[]) {
		this.remoteAddresses = remoteAddrs;
	}

	private boolean hasCurrentIndex() {
		return remoteAddresses != null && currentIndex >= 0
				&& currentIndex < remoteAddresses.length;
	}

	/**
	 * Returns a copy whose current slot is replaced; clone gives the copy its own array, so this
	 * object's addresses stay unchanged.
	 */
	public final TransportInfo withRemoteAddress(TransportType transport, InetAddress ia, int port) {
		if (!hasCurrentIndex()) {
			throw new IllegalStateException("no current remote address");
		}
		TransportInfo ti = (TransportInfo) clone();
		ti.remoteAddresses[currentIndex] = new TransportAddress(transport, ia, port);
		return ti;
	}

	public final Endpoint getListenPoint(TransportType transport) {
		return listenPoints[transport.ordinal()];
	}

	public final void setCurrentIndex(int ix) {
		currentIndex = ix;
	}

	public final void setListenPoint(Endpoint lp) {
		listenPoints[lp.getType().ordinal()] = lp;
	}

	public final void setPayload(Object data) {
		this.payload = data;
	}

	/**
	 * Rebuilds the table from scratch and files each non-null endpoint by its own type, not by its
	 * position in the argument.
	 */
	public final void setListenPoints(Endpoint[] listenPoints) {
		this.listenPoints = new Endpoint[TransportType.values().length];
		for (int i = 0; i < listenPoints.length; i++) {
			Endpoint ep = listenPoints[i];
			if (ep != null) {
				setListenPoint(ep);
			}
		}
	}

	public final TransportAddress[] getRemoteAddresses() {
		return remoteAddresses;
	}

	/**
	 * Checks in order that addresses exist, the cursor is in range, the current transport has an
	 * open listen point, and the listen point and remote address are both Inet6Address or both
	 * not.
	 */
	public final void checkValid() throws UaException {
		if (remoteAddresses == null) {
			throw new UaException("TransportInfo: remoteAddress is null");
		}
		if (currentIndex < 0 || currentIndex >= remoteAddresses.length) {
			throw new UaException(
					"TransportInfo: not set current remote address, ix="
							+ currentIndex + " is out of range: 0.."
							+ (remoteAddresses.length - 1));
		}
		TransportAddress remoteAddr = remoteAddresses[currentIndex];
		if (!isUsable(remoteAddr.transport)) {
			throw new UaException("TransportInfo: not set listen point for "
					+ remoteAddr);
		}
		Endpoint listenPoint = getListenPoint(remoteAddr.transport);
		if ((listenPoint.address instanceof Inet6Address) != (remoteAddr.address instanceof Inet6Address)) {
			throw new UaException("TransportInfo: IP4/IP6 mix: remote address="
					+ remoteAddr.address.getHostAddress() + " lp="
					+ listenPoint.address.getHostAddress());
		}
	}

	/**
	 * @param excludeIndex
	 *            int
	 * @return boolean
	 */
	public final synchronized boolean nextUsableRemoteAddress(int excludeIndex) {
		if (remoteAddresses == null) {
			throw new IllegalStateException(
					"TransportInfo: remoteAddresses is null");
		}
		if (remoteAddresses.length == 0) {
			throw new IllegalStateException(
					"TransportInfo: remoteAddresses length is 0");
		}
		// Steps the cursor forward with wraparound, skipping addresses without a usable listen
		// point, and restores the old cursor when it reaches excludeIndex. Example: three
		// addresses, cursor 0, excludeIndex 0: with only index 2 usable it tries 1, then 2 and
		// returns true; with none usable it tries 1, 2, then 0 and returns false.
		int origIndex = currentIndex;
		do {
			currentIndex = (currentIndex + 1) % remoteAddresses.length;
			if (currentIndex == excludeIndex) {
				// вернули все
				currentIndex = origIndex;
				return false;
			}
		} while (!isUsable(remoteAddresses[currentIndex].transport));
		return true;
	}

	public final boolean isUsable(TransportType transport) {
		Endpoint listenPoint = listenPoints[transport.ordinal()];
		return (listenPoint != null && !listenPoint.isClosed());
	}

	public final TransportAddress getCurrentRemoteAddress() {
		if (!hasCurrentIndex()) {
			return null;
		}
		return remoteAddresses[currentIndex];
	}

	/**
	 * @return boolean true, если выставили
	 */
	public final synchronized boolean selectFirstOfType(TransportType transport) {
		if (remoteAddresses == null) {
			throw new IllegalStateException(
					"TransportInfo: remoteAddresses is null");
		}
		// With no open listen point for the type the cursor is left untouched; otherwise it moves
		// to the first address of that type, or to -1 if none exists.
		if (!isUsable(transport)) {
			return false;
		}
		for (currentIndex = 0; currentIndex <= remoteAddresses.length - 1; currentIndex++) {
			if (remoteAddresses[currentIndex].transport == transport) {
				return true;
			}
		}
		currentIndex = -1;
		return false;
	}

	/**
	 * @return boolean true, если выставили
	 */
	public final synchronized boolean selectFirstUsable() {
		if (remoteAddresses == null) {
			throw new IllegalStateException(
					"TransportInfo: remoteAddresses is null");
		}
		for (currentIndex = 0; currentIndex <= remoteAddresses.length - 1; currentIndex++) {
			if (isUsable(remoteAddresses[currentIndex].transport)) {
				return true;
			}
		}
		currentIndex = -1;
		return false;
	}

	/**
	 * Peeks at the next index without moving the cursor; an empty address array makes the modulo
	 * throw ArithmeticException.
	 */
	public final int nextIndex() {
		return (currentIndex + 1) % remoteAddresses.length;
	}

	public Object clone() {
		try {
			// New arrays keep edits on the clone, such as withRemoteAddress, out of this object;
			// the TransportAddress and Endpoint objects themselves are shared.
			TransportInfo ti = (TransportInfo) super.clone();
			if (remoteAddresses != null) {
				ti.remoteAddresses = new TransportAddress[remoteAddresses.length];
				System.arraycopy(remoteAddresses, 0, ti.remoteAddresses, 0,
						remoteAddresses.length);
			}
			// now really supported 3 listen Points UDP TCP and TLS
			ti.listenPoints = new Endpoint[3];
			System.arraycopy(listenPoints, 0, ti.listenPoints, 0, 3);
			return ti;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	public final Endpoint getCurrentListenPoint() {
		TransportAddress ta = getCurrentRemoteAddress();
		return ta == null ? null : getListenPoint(ta.transport);
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final TransportType getCurrentType() {
		TransportAddress ta = getCurrentRemoteAddress();
		return ta == null ? null : ta.transport;
	}

	/**
	 * @return true если текущий тип транспорта - UDP
	 */
	public final boolean isDatagram() {
		return isUdp();
	}

	public final boolean isIPv6() {
		TransportAddress ta = getCurrentRemoteAddress();
		return ta != null && ta.address.getAddress().length == 16;
	}

	public final boolean isUdp() {
		return getCurrentType() == TransportType.UDP;
	}

	public final boolean isStreamBased() {
		TransportType type = getCurrentType();
		return type == TransportType.TCP || type == TransportType.TLS;
	}

	// -------------------------------------------------------------------------------
	// --------------------------- toString ------------------------------
	// -------------------------------------------------------------------------------
	public String toString() {
		StringBuffer strb = new StringBuffer();
		strb.append("TransportInfo ");
		if (remoteAddresses != null) {
			strb.append("[");
			for (int i = 0; i < remoteAddresses.length; i++) {
				TransportAddress ta = remoteAddresses[i];
				if (i != 0) {
					strb.append(' ');
				}
				// The current address is wrapped in > and <, and addresses whose transport is not
				// usable are printed in lower case.
				if (i == currentIndex) {
					strb.append('>');
				}
				String ta_S = ta.toString();
				if (!isUsable(ta.transport)) {
					ta_S = ta_S.toLowerCase();
				}
				strb.append(ta_S);
				if (i == currentIndex) {
					strb.append('<');
				}
			}
			strb.append(']');
		} else {
			strb.append("remoteAddresses=null");
		}
		strb.append(" lp=[");
		for (int i = 0; i < listenPoints.length; i++) {
			Endpoint lp = listenPoints[i];
			if (lp != null) {
				if (i != 0) {
					strb.append(' ');
				}
				strb.append(lp);
			}
		}
		strb.append("]");
		return strb.toString();
	}

	public boolean equals(Object obj) {
		if (obj instanceof TransportInfo) {
			TransportInfo other = (TransportInfo) obj;
			// Equality looks only at the current remote address and the matching listen point's
			// address, so infos with different candidate lists can be equal; it asserts both sides
			// have a current address.
			TransportAddress currentThis = getCurrentRemoteAddress();
			TransportAddress currentOther = other.getCurrentRemoteAddress();
			assert (currentThis != null && currentOther != null);
			if (currentThis.equals(currentOther)) {
				Endpoint myextenderPoint = getListenPoint(currentThis.transport);
				Endpoint otherextenderPoint = other
						.getListenPoint(currentOther.transport);
				assert (myextenderPoint != null && otherextenderPoint != null);
				return myextenderPoint.sameAddress(otherextenderPoint);
			}
		}
		return false;
	}

	public int hashCode() {
		TransportAddress currentThis = getCurrentRemoteAddress();
		assert (currentThis != null);
		Endpoint myextenderPoint = getListenPoint(currentThis.transport);
		assert (myextenderPoint != null);
		// Combines the same two parts equals compares: the current remote address and its listen
		// point's address.
		return currentThis.hashCode() * 17 + myextenderPoint.address.hashCode();
	}

	
	public final Endpoint[] getListenPoints() {
		return listenPoints;
	}
}
