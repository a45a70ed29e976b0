/*
 * A single callback method with a channel number and an activity flag; it returns nothing.
 */
package com.oblezo.android.media;

/**
 * Told by the engine when a channel's RTP stops (active false) or comes back (active true).
 */
public interface RTPChannelNotActive {
	void channelNotActive(int channel, boolean active);
}
