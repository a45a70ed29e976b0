/*
 * Turns a received datagram into a STUN message, and a message built from a generated transaction
 * id into bytes to send. parse checks the header, keeps the type, the declared length and the
 * 16-byte cookie-plus-id, then reads attributes into a map keyed by type name. getMappedAddress
 * and toString read that map. encode recomputes the length from the same map on every call. It
 * fills the shared buffer field only on the first call and returns that same object afterwards, so
 * attributes added later never reach the encoded bytes.
 */
package com.oblezo.stun.attribute;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A STUN Message only contains 3 fields: 14-bit message type, 16-bit length and
 * transaction Id. The 2 most significant bits of every STUN message must be
 * zero. This can be used to differentiate STUN packets from other protocols
 * when STUN is multiplexed with other protocols on the same Port.
 * 
 * <pre>
 * 0                   1                   2                   3
 * 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * |0 0|         Message Type      |            Length             |
 * +- -  -  -  -  -+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * | [  Attribute  ] .....
 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 * </pre>
 */
public final class StunMessage {
	// Random source used for generated transaction ids.
	private static final SecureRandom transactionRandom = new SecureRandom();

	/**
	 * Listed for toString only; parse rejects these types.
	 */
	private static final int SHARED_SECRET_REQUEST = 0x0002;
	private static final int SHARED_SECRET_RESPONSE = 0x0102;
	private static final int SHARED_SECRET_ERROR_RESPONSE = 0x0112;

	// STUN magic cookie
	static byte[] magicCookie = { (byte) 0x21, (byte) 0x12, (byte) 0xA4,
			(byte) 0x42 };

	/**
	 * Parse and the public constructor only ever leave 0x0001 or 0x0101 here.
	 */
	int messageType = 0;

	/**
	 * After parse this holds the header's declared value; encode overwrites it with the padded
	 * attribute total, which excludes the 20-byte header.
	 */
	int messageLength;

	/**
	 * 16 bytes: the 4-byte magic cookie followed by the 12-byte transaction id, so header plus id
	 * is 20 bytes.
	 */
	byte[] transactionId = new byte[16];

	/**
	 * Null until the first encode, which fills it and flips it for reading.
	 */
	ByteBuffer buffer;

	/**
	 * Keyed by type name, so a repeated attribute type replaces the earlier one while keeping its
	 * first position.
	 */
	LinkedHashMap attributes = new LinkedHashMap();

	/**
	 * Used only by parse, which then fills the fresh 16-byte transactionId array in place.
	 */
	private StunMessage(int type) {
		this.messageType = type;
	}

	/**
	 * The array is kept by reference, and encode writes all of it into a buffer that leaves room
	 * for exactly 16 id bytes, so a longer array makes that put overflow.
	 */
	public StunMessage(byte[] tid) {
		messageType = 0x0001;
		transactionId = tid;
	}

	/**
	 * Parses at most length bytes of the array; fewer than 20 bytes cannot hold a header and are
	 * rejected.
	 */
	public static StunMessage parse(byte[] bytes, int length) throws StunException {
		// Position starts at 0 and the limit at length, so remaining() equals length and bytes
		// past it are ignored.
		ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, length);
		if (buffer.remaining() < 20)
			throw new StunException("Invalid Message length: " + buffer.limit());

		((Buffer) buffer).rewind();
		// The mask reads the type unsigned, so a value such as 0x8001 stays positive rather than
		// becoming -32767.
		int messageType = buffer.getShort() & 0x0000FFFF;
		
		StunMessage message;
		// Only Binding Request (0x0001) and Binding Response (0x0101) are accepted.
		switch(messageType) {
		case 0x0001:
			message = new StunMessage(0x0001);
			break;
		case 0x0101:
			message = new StunMessage(0x0101);
			break;
		default:
			throw new StunException("Invalid Message type: " + messageType);
		}
		
		// The declared length is stored but not checked; parsing runs until the buffer is
		// exhausted.
		message.messageLength = buffer.getShort() & 0xffff;
		// This reads all 16 bytes, so the magic cookie is stored as part of the id and its value
		// is never checked.
		buffer.get(message.transactionId);
		
		Attribute attr;
		// Each attribute must advance the buffer position, or this loop would not end.
		while (buffer.hasRemaining()) {
			attr = Attribute.parse(buffer);
			// A null attribute is reported as NullPointerException, not StunException, so a caller
			// catching only StunException will not catch it.
			if (attr == null)
				throw new NullPointerException("STUNAttribute must be not null");
			message.attributes.put(attr.getTypeName(), attr);
		}
		return message;
	}

	/**
	 * Every STUN message starts with a STUN header: a STUN magic cookie
	 * followed by a 96-bit transaction ID.
	 * 
	 * <pre>
	 * 0               1               2               3
	 * 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
	 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
	 * |0 0|     STUN Message Type     |         Message Length        |
	 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
	 * |                         Magic Cookie                          |
	 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
	 * |                                                               |
	 * |                     Transaction ID (96 bits)                  |
	 * |                                                               |
	 * +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
	 * </pre>
	 * 
	 * @return 16 bytes: the magic cookie followed by a 12-byte transaction Id
	 */
	public static synchronized byte[] generateTransactionId() {
		// Bytes 0-3 hold the magic cookie and bytes 4-15 the random id, matching the layout read
		// by parse.
		byte cookieAndId[] = new byte[16];
		ByteBuffer buff = ByteBuffer.wrap(cookieAndId);
		buff.put(magicCookie);
		byte[] id = new byte[12];
		transactionRandom.nextBytes(id);
		buff.put(id);

		return cookieAndId;
	}

	private Attribute getAttribute(int type) {
		// The lookup key comes from Attribute.typeName, which must agree with the getTypeName key
		// that parse stores, or the lookup returns null.
		String typeStr = Attribute.typeName(type);
		return (Attribute) attributes.get(typeStr);
	}

	private Iterator attributeIterator() {
		return attributes.values().iterator();
	}

	public final InetSocketAddress getMappedAddress() {
		InetSocketAddress oMappedAddress = null;
		XorMappedAddress oXorMappedAddress = (XorMappedAddress) this
				.getAttribute(0x0020);
		// XOR-MAPPED-ADDRESS takes precedence over MAPPED-ADDRESS when both are present; returns
		// null if neither is.
		if (oXorMappedAddress != null) {
			oMappedAddress = oXorMappedAddress.getSocketAddress();
		} else {
			MappedAddress mappedAddress = (MappedAddress) this
					.getAttribute(0x0001);
			if (mappedAddress != null)
				oMappedAddress = mappedAddress.getSocketAddress();
		}
		
		return oMappedAddress;
	}

	/**
	 * Length counts each 4-byte header plus the value padded to 4; a 10-byte value adds 4 + 10 + 2
	 * = 16.
	 */
	public final ByteBuffer encode() {
		// The total is reset here so that a repeated encode does not add the attribute sizes
		// twice.
		messageLength = 0;
		// Calculate the STUN Message Length according to all attribute size;
		if (attributes != null) {
			for (Iterator it = attributeIterator(); it.hasNext();) {
				Attribute attr = (Attribute) it.next();
				// add 4 byte for attribute type and length
				messageLength += 4;
				int len = attr.getLength();
				messageLength += len;
				if (len % 4 != 0) 
					messageLength += (4 - len % 4);
			}
		}
		// The message buffer is built once and then reused
		if (buffer == null) {
			// 20 bytes for type, length and the 16-byte transaction id.
			buffer = ByteBuffer.allocate(messageLength + 20);
			// The stored type and computed length fill the first four bytes, ahead of the cookie
			// and id.
			buffer.putShort((short) messageType);
			buffer.putShort((short) messageLength);
			buffer.put(transactionId);
			if (attributes != null)
				for (Iterator it = attributeIterator(); it.hasNext();)
					buffer.put(((Attribute) it.next()).getBuffer());

			((Buffer) buffer).flip();
		}
		// Every caller gets the same buffer object, so reading from it moves the position that
		// later callers see.
		return buffer;
	}

	public final String toString() {
		StringBuilder result = new StringBuilder();
		String messageTypeStr;
		// The binding error and shared-secret cases only name types that a message built by parse
		// or the public constructor never has.
		switch(messageType) {
		case 0x0001:
			messageTypeStr = "BINDING_REQUEST";
			break;
		case 0x0101:
			messageTypeStr = "BINDING_RESPONSE";
			break;
		case 0x0111:
			messageTypeStr = "BINDING_ERROR_RESPONSE";
			break;
			
		case SHARED_SECRET_REQUEST:
			messageTypeStr = "SHARED_SECRET_REQUEST";
			break;
		case SHARED_SECRET_RESPONSE:
			messageTypeStr = "SHARED_SECRET_RESPONSE";
			break;
		case SHARED_SECRET_ERROR_RESPONSE:
			messageTypeStr = "SHARED_SECRET_ERROR_RESPONSE";
			break;
		default:
			messageTypeStr = "UNKNOWN_MESSAGE_TYPE=" + messageType;
		}
		result.append(messageTypeStr);
		int i = 0;
		for (Iterator it = attributeIterator(); it.hasNext();) {
			Attribute attr = (Attribute) it.next();
			// The first attribute follows a space and later ones a comma, e.g. "BINDING_RESPONSE
			// a,b".
			result.append((i == 0) ? ' ' : ',').append(attr);
			i++;
		}

		return result.toString();
	}
}
