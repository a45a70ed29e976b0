/*
 * Hashes a nonce, a fixed salt and a password with MD5, in that order, and returns the 16-byte
 * digest as Base64 text, or null if any step fails.
 */
package com.oblezo.ws.cms;

import com.oblezo.log.AppLogger;
import com.oblezo.crypto.Base64EncoderStream;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

public final class AuthDigestUtils {

	public static String computeAuthDigest(String nonce, String password) {
		String digestString = null;
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(nonce.getBytes());
			// The salt sits between nonce and password; changing the order or the salt changes
			// every digest.
			md.update("YOUR_AUTH_DIGEST_SALT".getBytes());
			md.update(password.getBytes());
			final byte[] digest = md.digest();
			final ByteArrayOutputStream digestBaos = new ByteArrayOutputStream();
			final Base64EncoderStream byteWriter = new Base64EncoderStream(digestBaos);
			byteWriter.write(digest, 0, digest.length);
			byteWriter.flush();
			digestString = digestBaos.toString();
		} catch (final Exception e) {
			// Any failure, including a null nonce or password, is only logged, so callers must
			// handle a null result.
			AppLogger.errorWithThrowable("DSUtils", "Cannot calculate auth digest", e);
		}
		return digestString;
	}
}
