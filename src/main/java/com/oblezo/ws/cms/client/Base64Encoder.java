/*
 * Fills the inherited buffer from the inherited position, turning three input bytes into four
 * characters and moving position past everything it writes.
 */
package com.oblezo.ws.cms.client;

/**
 * Standard Base64 (RFC 4648 alphabet) with '=' padding and no line breaks, written into the
 * buffer that the caller sized.
 */
final class Base64Encoder extends EncoderState {

	private static final byte[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	final boolean doPadding = true;
	final boolean doNewline = false;
	final boolean doCr = false;

	/**
	 * Encodes the first len bytes of input into buffer from position on.
	 */
	void process(byte[] input, int len) {
		int i = 0;
		// Each full group packs three bytes into 24 bits, first byte highest; the & 0xff stops
		// negative bytes from sign-extending.
		for (; i + 3 <= len; i += 3) {
			int v = (input[i] & 0xff) << 16 | (input[i + 1] & 0xff) << 8 | (input[i + 2] & 0xff);
			put(v, 4);
		}
		int rest = len - i;
		if (rest > 0) {
			// For example, one leftover byte 0x4D packs to 0x4D0000, put writes 'T' and 'Q', and
			// two '=' pad it to "TQ==".
			int v = (input[i] & 0xff) << 16 | (rest == 2 ? (input[i + 1] & 0xff) << 8 : 0);
			put(v, rest + 1);
			if (doPadding) {
				for (int p = rest + 1; p < 4; p++) {
					buffer[position++] = '=';
				}
			}
		}
	}

	private void put(int v, int chars) {
		for (int c = 0; c < chars; c++) {
			buffer[position++] = ALPHABET[(v >> (18 - 6 * c)) & 0x3f];
		}
	}
}
