/*
 * Reads and writes the 4-byte change request attribute as two flags, change IP and change port.
 * create checks the value length before the constructor reads a single int, and getBuffer encodes
 * the type, length and flags into an 8-byte buffer once and then reuses it.
 */
package com.oblezo.stun.attribute;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ChangeRequest extends Attribute {

	private boolean changeIp; // Change request ip bit;
	private boolean changePort; // Change request port bit;

	private ChangeRequest(final ByteBuffer input) {
		length = 4;
		type = 3;
		int requestFlag = input.getInt();
		// A flag of 0x06 sets both flags, while 0x04 sets only changeIp.
		changeIp = (requestFlag & 0x04) == 0x04;
		changePort = (requestFlag & 0x02) == 0x02;
	}

	public static ChangeRequest create(final ByteBuffer input,
			final int attributeLength) throws StunException {
		if (attributeLength != 4)
			throw new StunException("Change request must be 4 bytes length.");
		return new ChangeRequest(input);
	}

	public final ByteBuffer getBuffer() {
		if (buffer == null) {
			buffer = ByteBuffer.allocate(8);
			buffer.putShort((short) type).putShort((short) length);
			int requestFlag = (changeIp ? 0x04 : 0x00)
					| (changePort ? 0x02 : 0x00);
			buffer.putInt(requestFlag);
		}
		((Buffer) this.buffer).flip();
		return buffer;
	}

	public final String toString() {
		return "ChangeRequest changeIP=" + changeIp + " changePort="
				+ changePort;
	}
}
