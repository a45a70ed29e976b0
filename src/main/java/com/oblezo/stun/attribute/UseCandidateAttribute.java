package com.oblezo.stun.attribute;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * ICE USE-CANDIDATE flag attribute; its presence alone carries meaning and it has no value bytes.
 */
public final class UseCandidateAttribute extends Attribute {
	
	/**
	 * Every STUN attribute starts with a attribute header: with the
	 * STUN attribute type (0x0025) and length of the value of this attribute in
	 * bytes excluding the header. UseCandidateAttribute has no value so length=0
	 */
	public UseCandidateAttribute() {
		this.length = 0;
		this.type = 0x0025;
	}
	
	private UseCandidateAttribute(int type) {
		this.type = type;
		this.length = 0;
	}

	/**
	 * Consumes nothing from the buffer because the value is empty.
	 */
	public static UseCandidateAttribute create(
			int length, int type) throws StunException {
		if (length != 0)
			throw new StunException("length must be 0");
		return new UseCandidateAttribute(type);
	}

	public final ByteBuffer getBuffer() {
		if (buffer == null) {
			buffer = ByteBuffer.allocate(4);
			buffer.putShort((short) type).putShort((short) length);
		}
		((Buffer) this.buffer).flip();
		return buffer;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj != null && obj instanceof UseCandidateAttribute) {
			// All instances are equal because the attribute holds no data.
			return true;
		}
		return false;
	}

	public final String toString() {
		return typeName(type);
	}
}
