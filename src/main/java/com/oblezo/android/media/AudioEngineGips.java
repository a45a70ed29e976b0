/*
 * Static wrapper around the GIPS native voice engine library. A static initializer loads the
 * library when the class is first used, and most methods are native calls that take channel ids
 * and engine settings. A few Java helpers supply fixed values or combine calls, such as setting
 * voice activity detection before starting a channel. Only one channel-not-active listener and one
 * channel id are kept, in static fields.
 */
package com.oblezo.android.media;

import android.content.Context;

import com.oblezo.log.AppLogger;

/**
 * GIPS-specific audio engine methods, mostly native bindings.
 */
class AudioEngineGips
{

	private static RTPChannelNotActive channelNotActiveListener;
	private static int channelNotActiveId;

	static
	{
		AppLogger.debug("GIPS_VE", "Loading GIPS");

		try
		{
			// A load failure is logged rather than thrown. The class still initialises, but its
			// native methods then throw UnsatisfiedLinkError when called.
			System.loadLibrary("GIPSVEAndroidJavaWrapper");
		} catch ( Error e )
		{
			AppLogger.errorWithThrowable("GIPS_VE", "Cannot load the GIPS Audio Engine library !!!", e);
		}
	}

	public static int fetchRtcpStatistics(int channelId, RTCPStatistics rtcpStatistics)
	{
		return (AudioEngineGips.getRTCPStatistics(channelId, rtcpStatistics));
	}

	static int getMaxVolumeLevel()
	{
		// A fixed upper bound that is not read from the native engine.
		return (255);
	}

	static int setChannelNotActiveListener(int channelNumber, RTPChannelNotActive rtpChannelNotActive)
	{
		// Overwrites any previous listener and id, so only the latest registration is kept. Always
		// returns 0, the same value getSuccessCode reports.
		AudioEngineGips.channelNotActiveId = channelNumber;
		AudioEngineGips.channelNotActiveListener = rtpChannelNotActive;
		return 0;
	}

	static int startChannelWithVad(String destIP, int remotePort, int localPort, int codec, short additionalParam,
			boolean enableAdaptiveJitterBuffer, int dscp, short vadBandwidth, boolean enableDTX)
	{
		// VAD status is set before the channel starts, using enableDTX as its enable flag, mode 0
		// and DTX not disabled. The short arguments are widened to int for startChannel.
		AudioEngineGips.setVADStatus(enableDTX, 0, false);
		return (AudioEngineGips.startChannel(destIP, remotePort, localPort, codec, additionalParam, enableAdaptiveJitterBuffer, dscp,
				vadBandwidth));
	}

	static int getSuccessCode()
	{
		return 0;
	}

	static native void closeGlobalChannel();

	static native int deinit();

	static native int getAudioChannel();

	static native int getGlobalChannel();

	static native int getRTCPStatistics(int channelId, RTCPStatistics rtcpStatistics);

	static native int getVolume();

	static native int init(Context context, String str, boolean forceNoSound);

	static native boolean isFilePlaying();

	static native boolean isLoudspeaker();

	static native int openGlobalChannel();

	static native int playDtmf(int dtmf);

	static native int preparePlay();

	static native int sendDtmf(int channelId, int dtmf, boolean localPlayback);

	static native void setAGCStatus(boolean enable, int agcMode);

	static native void setECStatus(boolean enable, int ecMode, int arg, int arg2);

	static native int setEncryption(boolean useEncryption);

	static native int setHold(int channelId, boolean isInHold);

	static native int setLoudspeaker(boolean useSpeaker);

	static native int setMute(int channelId, boolean isMuted);

	static native void setNSStatus(boolean enable, int nsMode);

	static native void setTOS(boolean enable, int dscp);

	static native void setVADStatus(boolean enable, int mode, boolean disableDTX);

	static native int setVolume(int tempVolume);

	static native int startChannel(String destIP, int remotePort, int localPort, int codec, int additionalParam,
			boolean enableAdaptiveJitterBuffer, int dscp, int vadBandwidth);

	static native int startChannelExt(int channelId, String destIP, String sourceIP, int remotePort, int localPort,
			int codec, int additionalParam, boolean enableAdaptiveJitterBuffer, int dscp, int vadBandwidth);

	/**
	 * Like startChannelExt, but also takes separate send and receive key strings.
	 */
	static native int startChannelSec(int channelId, String destIP, String sourceIP, int remotePort, int localPort,
			int codec, int additionalParam, boolean enableAdaptiveJitterBuffer, int dscp, int vadBandwidth, String sendKey,
			String recvKey);

	static native int stopChannel(int currentChannelId);

	static native int stopPlayFile();

	static native int unpreparePlay();

	static native int useCodecISAC(boolean enableISAC);

}
