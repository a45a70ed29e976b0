package com.oblezo.stun.attribute;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The <tt>XOR-MAPPED-ADDRESS</tt> attribute is identical to the
 * <tt>MAPPED-ADDRESS</tt> attribute, except that the reflexive transport
 * address is obfuscated through the XOR function.
 * 
 * The format of the <tt>XOR-MAPPED-ADDRESS</tt> is:<br>
 * <br>
 * 
 * <pre>
 * 0                   1                   2                   3
 *  0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
 *  +---------+---------+--------------------------+--------------+
 *  | 0 0 0 0 | Family  |   X-Port                 |   X-Address
 *  +---------+---------+--------------------------+--------------+
 *  .                   |   X-Address
 * .+--------------------+
 * </pre>
 * <br>
 * 
 * The <tt>Family</tt> represents the IP address family.
 */
public final class XorMappedAddress extends Attribute {

	/**
	 * Family is always written as IPv4 (1).
	 */
	protected final short attributeType = 1; // IPv4

	int xorPort; // XOR encoded port.

	int port; // Port value.

	byte[] xorAddress = new byte[4];

	byte[] address = new byte[4]; // IPv4 address value 32 bit;

	// InetSocketAddress of port and IP address
	private InetSocketAddress socketAddress;

	private XorMappedAddress(final ByteBuffer input) throws StunException {
		if (input.remaining() < 8)
			throw new StunException("Address must be 8 bytes length: input is "
					+ input.remaining());
		this.type = 0x0020;
		this.length = 8;
		input.getShort(); // read the first 16 bits of the attribute
		// The X-Port is kept in encoded form so getBuffer can write it back unchanged.
		this.xorPort = input.getShort() & 0xffff; // XOR-port
		input.get(this.xorAddress); // XOR-IP-Address
		decodeXorAddress();
		socketAddress = new InetSocketAddress(resolveAddress(), port);
	}

	public static XorMappedAddress create(final ByteBuffer input,
			final int length) throws StunException {
		// Only the 8-byte IPv4 form is read; any other value length is rejected.
		if (length != 8)
			throw new StunException("Address must be 8 bytes length: input is "
					+ length);
		return new XorMappedAddress(input);
	}

	private InetAddress resolveAddress() {
		if (address == null || address.length != 4)
			return null;
		try {
			return InetAddress.getByAddress(address);
		} catch (UnknownHostException e) {
			return null;
		}
	}

	private void decodeXorAddress() {
		// The port is XORed with the top 16 bits of the magic cookie, e.g. 0xE35F ^ 0x2112 =
		// 0xC24D.
		this.port = this.xorPort ^ 0x2112;
		for (int i = 0; i < 4; i++) {
			// Each address byte is XORed with the matching magic cookie byte; this only covers
			// IPv4 addresses.
			this.address[i] = (byte) (this.xorAddress[i] ^ StunMessage.magicCookie[i]);
		}
	}

	public final InetSocketAddress getSocketAddress() {
		return this.socketAddress;
	}

	public final ByteBuffer getBuffer() {
		if (buffer == null) {
			buffer = ByteBuffer.allocate(12);
			buffer.putShort((short) type).putShort((short) length);
			// Writes the encoded port and address, so re-encoding reproduces the received bytes.
			buffer.putShort(attributeType).putShort((short) xorPort);
			buffer.put(xorAddress);
		}
		((Buffer) this.buffer).flip();
		return buffer;
	}

	public final boolean equals(final Object obj) {
		// Matches only MappedAddress, so comparing two XorMappedAddress objects gives false.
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
