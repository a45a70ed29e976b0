package com.oblezo.stun.attribute;

import java.nio.ByteBuffer;

/**
 * Every STUN attribute starts with a attribute header: a 16-bit STUN attribute
 * type and a 16-bit length of the value of this attribute in bytes excluding
 * the header.
 * 
 * <pre>
 * 0               1               2               3
 * 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |         Type                  |            Length             |
 * +-------------------------------+-------------------------------+
 * |                             Value                             ....
 * +---------------------------------------------------------------+
 * </pre>
 * 
 * An attribute is parsed from a {@link ByteBuffer} with {@link #parse}.
 */
public class Attribute {

	protected int type = 0x000A;

	protected int length;

	protected byte[] value;

	protected ByteBuffer buffer;

	protected Attribute() {

	}

	/**
	 * Fallback for unrecognised types: copies the raw value bytes and skips the padding that
	 * aligns the value to a multiple of 4 bytes.
	 */
	private Attribute(ByteBuffer input, int length, int type) {
		this.type = type;
		this.length = length;
		this.value = new byte[length];
		input.get(value);
		int padding = (4 - (length % 4)) % 4;
		input.position(input.position() + Math.min(padding, input.remaining()));
	}

	public static Attribute parse(ByteBuffer input) throws StunException {
		if (input.remaining() < 4)
			throw new StunException("Invalid header length: "
					+ input.remaining());

		// Both header fields are unsigned 16-bit; masking keeps types like 0x8022 positive.
		int type = input.getShort() & 0x0000FFFF;
		int length = input.getShort() & 0x0000FFFF;

		// Guards against a declared length running past the end of the buffer before any value is
		// read.
		if (length > input.remaining())
			throw new StunException("Header length > remainig bytes in buffer: "
					+ input.remaining());

		Attribute result;
		switch (type) {
		case 0x0001: // IPv4 MappedAddress
		case 0x0002: // IPv4 ResponseAddress
		case 0x0004: // IPv4 SourceAddress
		case 0x0005: // IPv4 ChangedAddress
		// 0x000b (REFLECTED-FROM) has the same layout, so it is parsed as a MappedAddress.
		case 0x000b:
			result = MappedAddress.create(input, length, type); // IPv4
			break;
		case 0x0003:
			result = ChangeRequest.create(input, length);
			break;
		case 0x0020:
			result = XorMappedAddress.create(input, length);
			break;
		case 0x8022:
			result = SoftwareAttribute.create(input, length);
			break;
		case 0x0024: 
			result = PriorityAttribute.create(input, length, type);
			break;
		case 0x0025:
			result = UseCandidateAttribute.create(length, type);
			break;
		default:
			result = new Attribute(input, length, type);
			break;
		}
		return result;
	}

	/**
	 * Returns the display name of a STUN attribute type.
	 * 
	 * @see com.oblezo.stun.attribute.MappedAddress
	 */
	public static String typeName(int type) {
		String typeName;
		switch (type) {
		case 0x0001:
			typeName = "MAPPED_ADDRESS";
			break;
		case 0x0002:
			typeName = "(RESPONSE_ADDRESS)";
			break;
		case 0x0003:
			typeName = "(CHANGE_REQUEST)";
			break;
		case 0x0004:
			typeName = "(SOURCE_ADDRESS)";
			break;
		case 0x0005:
			typeName = "(CHANGE_ADDRESS)";
			break;
		case 0x0006:
			typeName = "USERNAME";
			break;
		case 0x0007:
			typeName = "(PASSWORD)";
			break;
		case 0x0008:
			typeName = "MESSAGE_INTEGRITY";
			break;
		case 0x0009:
			typeName = "ERROR_CODE";
			break;
		case 0x000a:
			typeName = "UNKNOWN_ATTRIBUTE";
			break;
		case 0x000b:
			typeName = "(REFLECTED_FROM)";
			break;
		case 0x0014:
			typeName = "REALM";
			break;
		case 0x0015:
			typeName = "NONCE";
			break;
		case 0x0020:
			typeName = "XOR_MAPPED_ADDRESS";
			break;
		case 0x8022:
			typeName = "SOFTWARE";
			break;
		case 0x8023:
			typeName = "ALTERNATE_SERVER";
			break;
		case 0x8028:
			typeName = "FINGERPRINT";
			break;
		case 0x0024:
			typeName = "ICE_PRIORITY";
			break;
		case 0x0025:
			typeName = "ICE_USE_CANDIDATE";
			break;
		default:
			typeName = "Attribute #" + Integer.toHexString(type);
		}
		return typeName;
	}

	/**
	 * Wraps the raw value only, without the type/length header that subclasses write.
	 */
	public ByteBuffer getBuffer() {
		if (buffer == null)
			buffer = ByteBuffer.wrap(value);
		return buffer;
	}

	public final int getLength() {
		return length;
	}

	public final String getTypeName() {
		return Attribute.typeName(type);
	}

	public String toString() {
		return typeName(type);
	}
}
