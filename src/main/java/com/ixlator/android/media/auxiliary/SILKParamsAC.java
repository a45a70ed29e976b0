/*
 * Plain public fields with defaults: FEC off, a 16000 Hz internal sampling rate and a 25000 bit/s
 * ceiling on the average bitrate.
 */
package com.ixlator.android.media.auxiliary;

/**
 * SILK encoder settings: forward error correction, internal sampling rate in Hz and maximum average
 * bitrate in bit/s.
 */
public class SILKParamsAC {
	public boolean ForwardErrorCorrectionEnable = false;
	public int EncoderInternalSamplingRate = 16000;
	public int MaxAverageBitrate = 25000;
}
