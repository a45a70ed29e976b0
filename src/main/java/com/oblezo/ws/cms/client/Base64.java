/*
 * Encodes bytes to Base64. encode computes the exact output length from the input length and
 * Base64Encoder's flags, then the encoder fills that buffer in one pass. encodeToString wraps the
 * result in a String.
 */
package com.oblezo.ws.cms.client;

import java.io.UnsupportedEncodingException;

/**
 * Static-only helper; the private constructor prevents instantiation.
 */
public class Base64 {

	private Base64() { }

	public static String encodeToString(byte[] input) {

		try {
			// Base64 output is pure ASCII, so this charset is enough to decode it.
			return new String(encode(input), "US-ASCII");
		}
		catch (UnsupportedEncodingException ex) {
			// US-ASCII is a required charset on every Java platform, so this branch is not
			// expected to run.
			throw new AssertionError(ex);
		}
	}


	/**
	 * Sizes the output buffer exactly before encoding. With padding, 5 input bytes give 5 / 3 * 4
	 * = 4 plus 4 = 8; without padding, 4 plus 3 = 7.
	 */
	public static byte[] encode(byte[] input) {

		// A null input fails here with NullPointerException; an empty one yields an empty array.
		int end = input.length;

		// A new encoder on each call, so no buffer or position carries over between calls.
		Base64Encoder encoder = new Base64Encoder();

		// four output bytes for every complete group of three input bytes
		int outputLength = end / 3 * 4;

		// Padding rounds any partial group up to a full four characters.
		if (encoder.doPadding) {
			// Base64Encoder fixes padding on and newlines off, so only this rounding ever adds
			// length.
			if (end % 3 > 0) {
				outputLength += 4;
			}
		}
		else {
			// Unpadded, a leftover 1 byte needs 2 characters and 2 bytes need 3.
			switch (end % 3) {
				case 1:
					outputLength += 2;
					break;
				case 2:
					outputLength += 3;
					break;
				default:
					break;
			}
		}

		// one line terminator per started block of 57 input bytes
		if (encoder.doNewline && end > 0) {
			// For example, 58 input bytes give (58 - 1) / 57 + 1 = 2 terminators; empty input gets
			// none.
			int lines = (end - 1) / 57 + 1;
			outputLength += (encoder.doCr ? 2 : 1) * lines;
		}

		// A length too small makes the encoder throw ArrayIndexOutOfBoundsException; one too large
		// leaves zero bytes at the end.
		encoder.buffer = new byte[outputLength];
		encoder.process(input, end);

		// Fails if the computed length and the encoder's actual output differ.
		assert (encoder.position == outputLength);

		return encoder.buffer;
	}
}
