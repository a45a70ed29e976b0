package com.oblezo.stun.attribute;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * This attribute indicates the mapped IP address. It consists of an eight bit
 * address family, and a sixteen bit port, followed by a fixed length value
 * representing the IP address. The address family can take on the following
 * values:<br>
 * 0x01:IPv4<br>
 * 0x02:IPv6<br>
 * 
 * The first 8 bits of the attribute MUST be set to zero and MUST be ignored by
 * receivers.
 * 
 */
public final class MappedAddress extends Attribute {

	/* Address family defined in STUN RFC5389 */
	protected final short attributeType = 1; // IPv4

	protected int port; // Port value.

	protected byte[] addressBytes = new byte[4]; // IPv4 address value 32 bit

	// InetSocketAddress of port and IP address
	private InetSocketAddress socketAddress;

	/**
	 * Reads exactly 8 value bytes: 2 reserved/family bytes, 2 port bytes, 4 IPv4 address bytes;
	 * the buffer position advances by 8.
	 */
	private MappedAddress(final ByteBuffer input, int type) throws StunException {
		if (input.remaining() < 8)
			throw new StunException(
					"Address must be 8 bytes length: input is "
							+ input.remaining());
		this.type = type;
		this.length = 8;
		input.getShort(); // read the first 16 bits of the attribute
		// Masking keeps ports above 32767 positive, e.g. 0xC350 reads as 50000 instead of a
		// negative short.
		this.port = input.getShort() & 0xffff; // port
		input.get(addressBytes); // ip address
		// If the address cannot be built, resolveAddress returns null and InetSocketAddress falls
		// back to the wildcard address.
		socketAddress = new InetSocketAddress(resolveAddress(), port);
	}

	/**
	 * Only the 8-byte IPv4 form is accepted; any other value length is rejected.
	 */
	public static MappedAddress create(final ByteBuffer input, int length,
			int type) throws StunException {
		if (length != 8)
			throw new StunException("Address must be 8 bytes length: input is "
					+ length);
		return new MappedAddress(input, type);
	}

	private InetAddress resolveAddress() {
		if (addressBytes == null || addressBytes.length != 4)
			return null;
		try {
			return InetAddress.getByAddress(addressBytes);
		} catch (UnknownHostException e) {
			return null;
		}
	}

	public final InetSocketAddress getSocketAddress() {
		return this.socketAddress;
	}

	/**
	 * The encoded form is built once; later changes to fields are not reflected. Each call flips
	 * the same buffer, so callers should read it fully before calling again.
	 */
	public final ByteBuffer getBuffer() {
		if (buffer == null) {
			buffer = ByteBuffer.allocate(12);
			buffer.putShort((short) type).putShort((short) length);
			// The family is always written as IPv4 (1), whatever family was read.
			buffer.putShort(attributeType).putShort((short) port);
			buffer.put(addressBytes);
		}
		((Buffer) this.buffer).flip();
		return buffer;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj != null && obj instanceof MappedAddress) {
			final MappedAddress oMappedAddress = (MappedAddress) obj;
			return socketAddress.equals(oMappedAddress.getSocketAddress());
		}
		return false;
	}

	public final String toString() {
		return typeName(type) + " " + socketAddress.getAddress().getHostAddress() + ":"
				+ String.valueOf(socketAddress.getPort());
	}
}
