/*
 * One method, keyed by engine channel number; type tells loss from recovery.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Called by the engine when a channel's RTP stops (type other than 0) or comes back (type 0).
 */
public interface BrokenConnectionWrapperCallbackAC {
	void BrokenConnectionWrapperCallback(int channel, int type, int extra);
}
