/*
 * Reads and writes a priority attribute that holds one signed int. create rejects any value length
 * other than 4, and the constructor also checks that the buffer still holds 4 bytes before
 * reading.
 */
package com.oblezo.stun.attribute;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PriorityAttribute extends Attribute {

	int priority;

	private PriorityAttribute(final ByteBuffer input, int type) throws StunException {
		if (input.remaining() < 4)
			throw new StunException(
					"length must be 4, input length is "
							+ input.remaining());
		this.type = type;
		this.length = 4;
		this.priority = input.getInt();
	}

	public static PriorityAttribute create(final ByteBuffer input,
			int length, int type) throws StunException {
		if (length != 4)
			throw new StunException("length must be 4");
		return new PriorityAttribute(input, type);
	}

	/**
	 * Built once as 8 bytes, a 4-byte header and a 4-byte value, then flipped so the caller reads
	 * from position 0.
	 */
	public final ByteBuffer getBuffer() {
		if (buffer == null) {
			buffer = ByteBuffer.allocate(8);
			buffer.putShort((short) type).putShort((short) length);
			buffer.putInt(priority);
		}
		((Buffer) this.buffer).flip();
		return buffer;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj != null && obj instanceof PriorityAttribute) {
			final PriorityAttribute other = (PriorityAttribute) obj;
			// Only priority is compared and type is ignored.
			return this.priority == other.priority;
		}
		return false;
	}

	public final String toString() {
		return typeName(type) + " priority=" + priority;
	}
}
