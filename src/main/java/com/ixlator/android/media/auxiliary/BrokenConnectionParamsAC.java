/*
 * A single public timeout in seconds, 0 until a caller sets it.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Seconds without RTP after which the engine reports a broken connection.
 */
public class BrokenConnectionParamsAC {
	public int BrokenConnectionTimeoutSec = 0;
}
