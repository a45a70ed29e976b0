/*
 * Plain public fields with defaults: VoIP application, 32000 bit/s variable bitrate, full band,
 * complexity 10, in-band FEC off, automatic channel count and packets from 10 to 60 ms.
 */
package com.ixlator.android.media.auxiliary;

/**
 * Opus encoder settings of a channel. The codes are those of EnumsAC.OpusApplication, OpusBandwidth
 * and OpusChannels; ptimes are in milliseconds.
 */
public class OPUSParamsAC {
	public int application = EnumsAC.OpusApplication.OPUS_APPLICATION_VOIP.getValue();
	public int bitRate = 32000;
	public int maxBandWidth = EnumsAC.OpusBandwidth.OPUS_BANDWIDTH_FULLBAND.getValue();
	public boolean cbr = false;
	public int complexity = 10;
	public boolean inbandFEC = false;
	public int forcedChannels = EnumsAC.OpusChannels.OPUS_FORCED_CHANNELS_AUTO.getValue();
	public int maxPtime = 60;
	public int minPtime = 10;
}
