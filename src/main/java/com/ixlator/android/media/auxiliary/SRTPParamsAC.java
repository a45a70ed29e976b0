/*
 * Plain public fields. Authentication and encryption start on for both RTP and RTCP, with SSRTP
 * off, KeyDerivationRatePower at 0 and a 10-byte tag; the caller fills key.
 */
package com.ixlator.android.media.auxiliary;

/**
 * SRTP settings of one direction of a channel. The key is the AES_CM_128 master key and salt, one
 * byte in each char.
 */
public class SRTPParamsAC {
	/** Master key (16 bytes) and master salt (14 bytes). */
	public char[] key = new char[30];
	public boolean RTPAuthentication = true;
	public boolean RTPEncryption = true;
	public boolean RTCPAuthentication = true;
	public boolean RTCPEncryption = true;
	public boolean SSRTP = false;
	/** Authentication tag length in bytes: 4 or 10. */
	public int DigestSize = 10;
	public int KeyDerivationRatePower = 0;
}
