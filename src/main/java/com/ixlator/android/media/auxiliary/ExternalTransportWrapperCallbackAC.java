/*
 * Two methods, one for RTP packets and one for RTCP packets; each gets the channel, a byte array
 * and a length.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Called by the engine with each RTP or RTCP packet of a channel whose transport the application
 * owns.
 */
public interface ExternalTransportWrapperCallbackAC {
	void SendPacketWrapperCallback(int channel, byte[] data, int length);

	void SendRTCPPacketWrapperCallback(int channel, byte[] data, int length);
}
