package com.oblezo.stun.attribute;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * <p>
 * 0 1 2 3 <br>
 * 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 <br>
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+<br>
 * | STUN Attribute Type | Length |<br>
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+<br>
 * | Value ....<br>
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+<br>
 * <p>
 * Figure 5: Format of STUN Attributes
 * <p>
 * 16.2. SOFTWARE<br>
 * The SOFTWARE attribute contains a textual description of the software being
 * used by the agent sending the message. It is used by clients and servers, and
 * its value SHOULD contain the software title and optionally its version and
 * operating system. The value of SOFTWARE is variable length. It MUST be a
 * UTF-8-encoded [RFC3629] sequence of fewer than 128 characters (which can be
 * as long as 763 bytes).
 * 
 * 
 */
public final class SoftwareAttribute extends Attribute {
	/**
	 * Value decoded as UTF-8; valueBytes keeps the exact bytes for re-encoding.
	 */
	String software;

	byte[] valueBytes;

	private SoftwareAttribute(ByteBuffer input, int length) throws StunException {
		// Checks only the value bytes; the padding read below can still run past the end of the
		// buffer.
		if (input.remaining() < length)
			throw new StunException("length must be " + length
					+ ", input is " + input.remaining());
		this.type = 0x8022;
		this.length = length;
		valueBytes = new byte[length];
		input.get(valueBytes);
		try {
			this.software = new String(valueBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new StunException("cannot convert software to string");
		}
		// Values are padded to a 4-byte boundary; a 5-byte value skips 3 pad bytes so the next
		// header is aligned.
		if (length % 4 != 0) {
			int padding = 4 - (length % 4);
			while (padding > 0) {
				input.get();
				padding--;
			}
		}
	}

	public static SoftwareAttribute create(ByteBuffer input,
			int length) throws StunException {
		return new SoftwareAttribute(input, length);
	}

	public final ByteBuffer getBuffer() {
		if (buffer == null) {
			// Same alignment on output: a 5-byte value gives 4 + 5 + 3 = 12 bytes.
			int padding = this.length % 4 == 0 ? 0 : 4 - (this.length % 4);
			buffer = ByteBuffer.allocate(this.length + 4 + padding);

			buffer.putShort((short) type).putShort((short) length);
			buffer.put(this.valueBytes);
			while (padding > 0) {
				buffer.put((byte) 0);
				padding--;
			}
		}
		((Buffer) this.buffer).flip();
		return buffer;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj == null || !(obj instanceof SoftwareAttribute))
			return false;

		final SoftwareAttribute other = (SoftwareAttribute) obj;
		// Two attributes whose software is null are treated as equal.
		if (this.software != null)
			return this.software.equals(other.software);
		return other.software == null;
	}

	public final String toString() {
		return typeName(type) + " " + this.software;
	}
}
