package com.oblezo.android.media;

import android.content.Context;

import com.ixlator.android.media.auxiliary.AudioRouteChangeWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.AudioRoutesWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.EnumsAC;
import com.ixlator.android.media.auxiliary.NetworkStatisticsAC;
import com.ixlator.android.media.auxiliary.OPUSParamsAC;
import com.ixlator.android.media.auxiliary.QoSReportWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.SILKParamsAC;
import com.ixlator.android.media.auxiliary.SRTPParamsAC;
import com.oblezo.android.media.customsocket.CustomSocketManager;
import com.oblezo.log.AppLogger;

/**
 * The Class AudioEngine.
 */
public class AudioEngine
{
	/**
	 * Every public method below switches on the static engine type and forwards to that engine's
	 * wrapper; engine types without a case fall into the default branch and throw
	 * IllegalStateException.
	 */
	private static final String TAG = "AudioEngine";

	/** G729 codec configuration. */
	public static final int CODEC_G729 = 3;

	/** ISAC codec configuration. */
	public static final int CODEC_ISAC = 4;

	/** ILBC codec configuration. */
	public static final int CODEC_ILBC = 5;

	/** G722 codec configuration. */
	public static final int CODEC_G722 = 6;

	/** IPCMWB codec configuration. */
	public static final int CODEC_IPCMWB = 7;

	/** SILK_NB codec configuration. */
	public static final int CODEC_SILK_NB = 8;

	/** SILK_WB codec configuration. */
	public static final int CODEC_SILK_WB = 9;

	/** iLBC 20 configuration. */
	public static final int CODEC_ILBC20 = 10;
	
	/** iLBC 30 configuration. */
	public static final int CODEC_ILBC30 = 11;
	
	/** SILK codec configuration. */
	public static final int CODEC_SILK = 12;

	/** OPUS codec configuration. */
	public static final int CODEC_OPUS = 13;
	
	/** G711A codec configuration. */
	public static final int CODEC_PCMA = 1;

	/** G711U codec configuration. */
	public static final int CODEC_PCMU = 2;

	/** Channel flag for send channel. */
	public static final int CHANNEL_SEND = 1;

	/** Channel flag for receive channel. */
	public static final int CHANNEL_RECEIVE = 2;

	/** Channel flag for send/receive channel. */
	public static final int CHANNEL_SENDRECV = 3;

	/** NR - Default. */
	public static final int NS_DEFAULT = 1;

	public static final int NS_UNCHANGED = 0;

	public static final int NS_CONFERENCE = 2;

	public static final int NS_LOW_SUPPRESSION = 3;

	public static final int NS_HIGH_SUPPRESSION = 5;

	public static final int NS_VERY_HIGH_SUPPRESSION = 6;

	/** Status Enum. */
	public static enum Scope
	{
		/**
		 * The constructor takes an int and narrows it to short, so these literals are cast to
		 * short and then widened back to int on the way in.
		 */
		MIC((short)0), SPKR((short)1);

		private final short shortValue;

		Scope(int i)
		{
			this.shortValue = (short)i;
		}

		public final short getShortValue()
		{
			return this.shortValue;
		}
	}

	/** Engine types. */
	public static enum VeType
	{
		/**
		 * Few methods handle WEBRTC; most throw IllegalStateException for it.
		 */
		GIPS, AC, WEBRTC
	};

	/** Engine type. */
	private static VeType type = VeType.AC;

	/** Echo control - default. */
	public static final int EC_DEFAULT = 1;

	public static final int EC_AECM = 5;

	public static final int EC_UNCHANGED = 0;

	public static final int EC_CONFERENCE = 2;

	public static final int EC_AEC = 3;

	public static final int EC_AES = 4;

	public static final int EC_NEC_IAD = 6;

	/** Volume change direction: increase. */
	public static final int INCREASE_VOLUME = 0x01;

	/** Volume change direction: decrease. */
	public static final int DECREASE_VOLUME = 0x00;

	/** AES mode - default. */
	public static final int AES_DEFAULT = 0;

	public static final int AES_NORMAL = 1;

	public static final int AES_HIGH = 2;

	public static final int AES_ATTENUATE = 3;

	public static final int AES_NORMAL_SOFT_TRANS = 4;

	public static final int AES_HIGH_SOFT_TRANS = 5;

	public static final int AES_ATTENUATE_SOFT_TRANS = 6;

	public static final int AGC_UNCHANGED = 0;

	public static final int AGC_DEFAULT = 1;

	public static final int AGC_ADAPTIVE_ANALOG = 2;

	public static final int AGC_ADAPTIVE_DIGITAL = 3;

	public static final int AGC_FIXED_DIGITAL = 4;

	public static final int VAD_CONVENTIONAL = 0;

	public static final int VAD_AGGRESSIVE_LOW = 1;

	public static final int VAD_AGGRESSIVE_MID = 2;

	public static final int VAD_AGGRESSIVE_HIGH = 3;

	public static final String DROIDX = "DROIDX";

	public static final String HTC_LEGEND = "HTC Legend";

	public static final String SONY_ERICSSON_X10i = "x10i";

	public static final String SONY_ERICSSON_X10a = "x10a";

	public static final String DELL_STREAK = "Dell Streak";

	public static final String MILESTONE = "Milestone";

	public static final String MOTODEFY = "MB525";

	public static final String SAMSUNG_GALAXY_S = "GT-I9000";

	public static final String SAMSUNG_GALAXY_S_2 = "GT-I9100";

	public static final String SAMSUNG_GALAXY_TABLET = "gt-p1000";

	/**
	 * Get the codec index in GIPS.
	 * 
	 * @param mime
	 *            the mime
	 * @return the codec index
	 */
	public static int getCodecIndex(String mime)
	{
		int retval;
		if (mime.equalsIgnoreCase("PCMA"))
			retval = CODEC_PCMA;
		else if (mime.equalsIgnoreCase("PCMU"))
			retval = CODEC_PCMU;
		else if (mime.equalsIgnoreCase("G729"))
			retval = CODEC_G729;
		else if (mime.equalsIgnoreCase("ISAC"))
			retval = CODEC_ISAC;
		else if (mime.equalsIgnoreCase("iLBC30"))
			retval = CODEC_ILBC30;
		else if (mime.equalsIgnoreCase("iLBC20"))
			retval = CODEC_ILBC20;
		else if (mime.equalsIgnoreCase("ILBC"))
			retval = CODEC_ILBC;
		else if (mime.equalsIgnoreCase("G722"))
			retval = CODEC_G722;
		else if (mime.equalsIgnoreCase("IPCMWB"))
			retval = CODEC_IPCMWB;
		else if (mime.equalsIgnoreCase("SILK_NB"))
			retval = CODEC_SILK_NB;
		else if (mime.equalsIgnoreCase("SILK_WB"))
			retval = CODEC_SILK_WB;
		else if (mime.equalsIgnoreCase("SILK"))
			retval = CODEC_SILK;
		else if (mime.equalsIgnoreCase("OPUS"))
			retval = CODEC_OPUS;
		else
			throw new IllegalArgumentException("Unknown codec for mime name: " + mime);
		return retval;
	}

	/**
	 * Start the play file.
	 * 
	 * @param fileName
	 *            path
	 * @param fileType
	 *            type
	 * @param mixOption
	 *            option
	 * @param loop
	 *            The loop
	 * @return the int
	 */
	public static int startPlayFile(String fileName, String fileType, String mixOption, int loop)
	{

		AppLogger.debug(TAG, "--->>> AudioEngine.startPlayFile fileName=" + fileName + " loop=" + loop);
		int retVal;

		try
		{

			switch (type)
			{
				case GIPS:
					retVal = -1;
					break;

				case AC:
					// valueOf throws IllegalArgumentException when fileType or mixOption is not an
					// exact constant name; only AudioEngineACException is caught, so that
					// exception reaches the caller.
					AudioEngineFacade.playFile(fileName, EnumsAC.FileType.valueOf(fileType), EnumsAC.MixOption.valueOf(mixOption), loop);
					retVal = 0;
					break;

				// WEBRTC reaches this branch as well.
				default:
					throw new IllegalStateException("Unknown Voice Engine type! " + type);
			}

		}
		catch (AudioEngineACException e)
		{
			retVal = e.getErrorCode();

		}
		return retVal;
	}

	/**
	 * Stop play file.
	 * 
	 * @return int
	 */
	public static int stopPlayFile()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.stopPlayFile");

		int retVal;
		switch (type)
		{
			case GIPS:
				retVal = AudioEngineGips.stopPlayFile();
				break;
			case AC:
				try
				{
					AudioEngineFacade.stopPlayFile();
					retVal = 0;
				}
				catch (AudioEngineACException e)
				{
					retVal = e.getErrorCode();

				}
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retVal;
	}

	/**
	 * Set encryption interface for the channel.
	 * 
	 * @param enable
	 *            true enable, false - otherwise
	 * @return the int
	 */
	public static int setEncryption(boolean enable)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setEncryption");

		int retVal;
		switch (type)
		{
			// Not available with AC; -1 tells the caller that nothing was applied.
			case AC:
				retVal = -1;
				break;
			case GIPS:
				retVal = AudioEngineGips.setEncryption(enable);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retVal;
	}

	/**
	 * Set the ISAC encoder.
	 * 
	 * @param enable
	 *            status enable or disable
	 * @return the int
	 */
	public static int useCodecISAC(boolean enable)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.useCodecISAC");
		int ret;
		switch (type)
		{
			case AC:
				ret = -1;
				break;
			case GIPS:
				ret = AudioEngineGips.useCodecISAC(enable);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return ret;
	}

	/**
	 * Get the volume.
	 * 
	 * @param channel
	 *            The channel
	 * @return the int
	 */
	public static int getVolume(int channel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.getVolume");

		int ret;
		switch (type)
		{
			case AC:
				// AC returns -1 because it does not report a volume here; a caller cannot tell
				// this from a failure.
				AppLogger.debug(TAG, "getVolume is not supported by the AC Voice Engine ,this should be managed by the engine itself");
				ret = -1;
				break;
			case GIPS:
				ret = AudioEngineGips.getVolume();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return ret;
	}

	/**
	 * Set the volume.
	 * 
	 * @param volume
	 *            the volume
	 * @return the int
	 */
	public static int setVolume(int volume)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setVolume");

		int retval;
		switch (type)
		{
			case AC:
				try
				{
					AudioEngineFacade.setAnalogVolume(volume);
					retval = 0;
				}
				catch (AudioEngineACException e)
				{
					retval = e.getErrorCode();

				}
				break;
			case GIPS:
				retval = AudioEngineGips.setVolume(volume);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Change the volume in the given direction.
	 * 
	 * @param direction
	 *            INCREASE_VOLUME or DECREASE_VOLUME
	 * @return the int
	 */
	public static int changeVolume(int direction)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.changeVolume");
		switch (type)
		{
			case AC:
				int retval;
				try
				{
					// Callers are expected to pass INCREASE_VOLUME or DECREASE_VOLUME. The value
					// goes to the engine unchecked.
					AudioEngineFacade.adjustVolume(direction);
					retval = 0;
				}
				catch (AudioEngineACException e)
				{
					retval = e.getErrorCode();
				}
				return retval;
			default:
				throw new IllegalStateException("Method not supported for Audio Engine type: " + type);
		}
	}

	/**
	 * Get the digital gain.
	 * 
	 * @param direction
	 *            boolean value. Direction true for increasing volume and false for decreasing
	 *            volume
	 * @return the int
	 */
	public static int getDigitalGain(boolean direction)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.getDigitalGain");
		int ret = -1;

		switch (type)
		{
			case AC:
				try
				{
					ret = AudioEngineFacade.getVolume(direction);
				}
				catch (AudioEngineACException e)
				{
				}
				break;
			case GIPS:
				AppLogger.debug(TAG, "getDigitalGain is not supported by the GIPS Voice Engine");
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return ret;
	}

	/**
	 * Set the digital gain.
	 * 
	 * @param direction
	 *            the direction
	 * @param step
	 *            the step
	 * @return the int
	 */
	public static int setDigitalGain(boolean direction, int step)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setDigitalGain");
		int ret;
		switch (type)
		{
			case AC:
				try
				{
					// The engine's own return value is passed through. It is not replaced with 0
					// as in the other setters.
					ret = AudioEngineFacade.setVolume(direction, step);

				}
				catch (AudioEngineACException e)
				{
					ret = e.getErrorCode();
				}
				break;
			case GIPS:
				AppLogger.debug(TAG, "setDigitalGain is not supported by the GIPS Voice Engine");
				ret = -1;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return ret;
	}

	/**
	 * Get the max volume.
	 * 
	 * @return the max volume
	 */
	public static int getMaxVolume()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.getMaxVolume");

		int ret = -1;
		switch (type)
		{
			case AC:
				try
				{
					ret = AudioEngineFacade.getMaxVolume();
				}
				catch (AudioEngineACException e)
				{
					// A failed query returns -1, the same value as the initial default.
					ret = -1;
				}
				break;
			case GIPS:
				ret = AudioEngineGips.getMaxVolumeLevel();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return ret;
	}

	/**
	 * <b>init</b> initializes the engine using the default log level.
	 * 
	 * @param context
	 *            the app context
	 * @return 0 for success, otherwise an error code
	 */
	public static int init(Context context)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.init: using default log level");
		// The default is the debug log level, so a plain init logs at debug level.
		return initExtended(context, EnumsAC.LogLevel.AC_LOG_LEVEL_DEBUG.getValue());
	}

	/**
	 * Init the engine using a specific log level.
	 * 
	 * @param context
	 *            the context
	 * @param logLevel
	 *            the log level
	 * @return the int
	 */
	public static int initExtended(Context context, int logLevel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.initExtended using loglevel:" + logLevel);
		// Every case overwrites this value; the initial 0 is never returned.
		int ret = 0;

		switch (type)
		{
			case AC:
				try
				{
					AudioEngineFacade.initEngine(context, logLevel);
					ret = 0;
				}
				catch (AudioEngineACException e)
				{
					ret = e.getErrorCode();
				}
				break;
			case GIPS:
				// GIPS init takes a fixed string argument and false. WEBRTC init gets an empty
				// string.
				ret = AudioEngineGips.init(context, "====YUtFWRAAAAADBtIHgAAAAAEAAAAcAAAAAQBHU0dsb2JhbCBJUCBTb3VuZAACAAAAEgAAAE1haWxWaXNpb24AAAAAQgAAAEakb5iMIIZzgFj7TW5chCNI0pWK9wD4y5PNvXC9PWlwBZnuI4COqtmWkrOxUQEcvjoIC2SGGHbVSpEEALHW8dYOS63l9homgXOP8UEE8FPYl58y6GW5egtfD+uz/Gx8AV6FSx3kLXbkxx2AVak2yusd91XlI9a+ykNkS1MSKImttZTyhrz9VqticUTY6m/6HwSDK2inx9OQshN7KGthtt3ge+w7oHGofFFZfp53qQb5m7VpGlxOyv3wHiTd=tLml", false);
				break;
			case WEBRTC:
				ret = AudioEngineWebrtc.init(context, "", false);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return ret;
	}

	/**
	 * Set the Log level.
	 */
	public static int setLogLevel(int logLevel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setLogLevel");

		int retval = -1;

		switch (type)
		{
			case AC:
				// Only AC applies the level. GIPS and WEBRTC return -1 so that callers can see it
				// had no effect.
				AudioEngineFacade.setLogLevel(logLevel);
				retval = 0;
				break;
			case GIPS:
			case WEBRTC:
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * <i>getLocalHost</i> get the local host IP address.
	 * 
	 * @param channel
	 *            the channel
	 * @return the local IP address, or null if not available
	 */
	public static String getLocalHost(int channel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.getLocalHost");

		String retval = null;
		switch (type)
		{
			case AC:
				try
				{
					retval = AudioEngineFacade.getLocalIpAddress(channel);
				}
				catch (AudioEngineACException e)
				{
					retval = null;
				}
				break;
			case GIPS:
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Get the call local port.
	 * 
	 * @param channel
	 *            the chhannel
	 * @return the int
	 */
	public static int getLocalPort(int channel)
	{
		// Returns -1 for GIPS and when AC fails.
		AppLogger.debug(TAG, "--->>> AudioEngine.getLocalHost");

		int retval = -1;
		switch (type)
		{
			case AC:
				try
				{
					retval = AudioEngineFacade.getLocalRtpPort(channel);
				}
				catch (AudioEngineACException e)
				{
					// don't do anything
					retval = -1;
				}
				break;
			case GIPS:
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Get the min volume.
	 * 
	 * @return the min volume
	 */
	public static int getMinVolume()
	{
		// AC returns getDefaultStatus() and GIPS returns getSuccessCode(). Neither call is a
		// volume query on its face, so check the callers before relying on this as a minimum
		// level.
		AppLogger.debug(TAG, "--->>> AudioEngine.getMaxVolume");

		int ret = -1;
		switch (type)
		{
			case AC:
				try
				{
					ret = AudioEngineFacade.getDefaultStatus();
				}
				catch (AudioEngineACException e)
				{
					ret = -1;
				}
				break;
			case GIPS:
				ret = AudioEngineGips.getSuccessCode();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return ret;
	}

	/**
	 * <b>deinit</b> release all VoiceEngine allocated resources.
	 * 
	 * @return 0 for success, otherwise an error code
	 */
	public static int deinit()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.deinit");
		int retval;
		switch (type)
		{
			case AC:
				try
				{
					AudioEngineFacade.shutdown();
					retval = 0;
				}
				catch (AudioEngineACException e)
				{
					retval = e.getErrorCode();
				}
				break;
			case GIPS:
				retval = AudioEngineGips.deinit();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Start a RTP session.
	 * 
	 * @param remoteHost
	 *            The remote host
	 * @param remotePort
	 *            The remote port
	 * @param localPort
	 *            The local port
	 * @param sendCodec
	 *            The send codec
	 * @param sendPt
	 *            The send pt
	 * @param dtmfOutOfBand
	 *            The dtmf out of band
	 * @param dtmfPt
	 *            The dtmf payload type
	 * @param ptime
	 *            The pTime
	 * @param vadCng
	 *            the vadcng value
	 * @param resume
	 *            the resume flag
	 * @param channel
	 *            the channel
	 * @return the int
	 */
	public static int startChannel(String remoteHost, int remotePort, int localPort, int sendCodec, short sendPt, boolean dtmfOutOfBand, int dtmfPt, short ptime, boolean vadCng, boolean resume,
			int channel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.startChannel:  remoteHost=" + remoteHost + " remotePort=" + remotePort + " localPort=" + localPort + " sendCodec=" + getMime(sendCodec) + " sendPt="
				+ sendPt + " DTMF mode=" + (dtmfOutOfBand ? "Out of Band" : "In Band") + " DTMF pt=" + dtmfPt + " ptime=" + ptime + " vadcng=" + vadCng + " resume=" + resume + " channel=" + channel);

		int retVal;
		switch (type)
		{
			case AC:
				try
				{
					// The AC result is returned unchanged on success. On failure the engine error
					// code is only logged and -1 is returned, so callers cannot tell failure
					// causes apart.
					retVal = AudioEngineFacade.startChannel(remoteHost, remotePort, localPort, sendCodec, sendPt, dtmfOutOfBand, dtmfPt, ptime, vadCng, resume, channel);
				}
				catch (AudioEngineACException e)
				{
					AppLogger.error(TAG, "Can't start the channel: " + e.getErrorDescription());
					retVal = -1;
				}
				break;
			case GIPS:
				// GIPS ignores resume and channel and uses its own channel.
				retVal = AudioEngineGips.startChannelWithVad(remoteHost, remotePort, localPort, sendCodec, sendPt, dtmfOutOfBand, dtmfPt, ptime, vadCng);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retVal;
	}

	/**
	 * Initialize codec.
	 * 
	 * @param channel
	 *            the channel
	 * @param mime
	 *            the mime
	 * @param codecIndex
	 *            the codec index
	 */
	public static void initCodec(int channel, String mime, int codecIndex)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.initCodec: " + mime);
		switch (type)
		{
			case AC:
				// Only AC registers the codec. GIPS and WEBRTC skip this step without any error.
				AudioEngineFacade.addCodec(channel, mime, codecIndex);
				break;
			case GIPS:
			case WEBRTC:
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
	}

	/**
	 * Gets the mime.
	 * 
	 * @param codecIndex
	 *            the codec index
	 * @return the mime
	 */
	public static String getMime(int codecIndex)
	{
		String retval;
		switch (codecIndex)
		{
			case CODEC_PCMA:
				retval = "PCMA";
				break;
			case CODEC_PCMU:
				retval = "PCMU";
				break;
			case CODEC_G729:
				retval = "G729";
				break;
			case CODEC_ISAC:
				retval = "ISAC";
				break;
			case CODEC_ILBC30:
				retval = "iLBC30";
				break;
			case CODEC_ILBC20:
				retval = "iLBC20";
				break;
			case CODEC_ILBC:
				retval = "ILBC";
				break;
			case CODEC_G722:
				retval = "G722";
				break;
			case CODEC_IPCMWB:
				retval = "IPCMWB";
				break;
			case CODEC_SILK_NB:
				retval = "SILK_NB";
				break;
			case CODEC_SILK_WB:
				retval = "SILK_WB";
				break;
			case CODEC_SILK:
				retval = "SILK";
				break;
			case CODEC_OPUS:
				retval = "OPUS";
				break;
			default:
				throw new IllegalArgumentException("Unknown mime for codec index: " + codecIndex);
		}
		return retval;
	}

	/**
	 * Set the vad status.
	 * 
	 * @param channel
	 *            the channel
	 * @param enable
	 *            the enable
	 * @param vadMode
	 *            the vad mode
	 * @param disableDtx
	 *            the disable dtx
	 * @return the int
	 */
	public static int setVADStatus(int channel, boolean enable, int vadMode, boolean disableDtx)
	{
		AppLogger.debug(TAG,
				"--->>> AudioEngine.setVADStatus:  enable=" + enable + " vadmode=" + vadMode + " disableDTX=" + disableDtx);

		int result = 0;
		switch (type)
		{
			case AC:

				// AC uses only the enable flag. vadMode and disableDtx take effect only with GIPS.
				try
				{
					AudioEngineFacade.setVad(channel, enable);
				}
				catch (AudioEngineACException ex)
				{
					result = ex.getErrorCode();
				}
				break;
			case GIPS:
				AudioEngineGips.setVADStatus(enable, vadMode, disableDtx);
				result = 0;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}

		return result;
	}

	/**
	 * Sets the aGC status.
	 * 
	 * @param enable
	 *            the enable
	 * @param agcMode
	 *            the agc mode
	 * @return the int
	 */
	public static int setAGCStatus(boolean enable, int agcMode)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setAGCStatus:  enable=" + enable + " agcmode=" + agcMode);
		int result = 0;

		switch (type)
		{
			case AC:
				try
				{
					// AC ignores agcMode and always targets the microphone side (Scope.MIC).
					AudioEngineFacade.setTxAgc(enable, Scope.MIC);

				}
				catch (AudioEngineACException ex)
				{
					result = ex.getErrorCode();
				}
				break;
			case GIPS:
				AudioEngineGips.setAGCStatus(enable, agcMode);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return result;
	}

	/** Noise suppression - moderate. */
	public static final int NS_MODERATE_SUPPRESSION = 4;

	/**
	 * Sets the nS status.
	 * 
	 * @param enable
	 *            the enable
	 * @param nsMode
	 *            the ns mode
	 * @return the int
	 */
	public static int setNSStatus(boolean enable, int nsMode)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setNSStatus:  enable=" + enable + " nsmode=" + nsMode);
		int result = 0;
		switch (type)
		{
			case AC:
				try
				{
					// With AC both arguments are ignored. Only noOp is called, so the result shows
					// engine errors, not whether noise suppression was applied.
					AudioEngineFacade.noOp();
				}
				catch (AudioEngineACException ex)
				{
					result = ex.getErrorCode();
				}

				break;
			case GIPS:
				AudioEngineGips.setNSStatus(enable, nsMode);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return result;

	}

	/**
	 * Sets a sending/receiving channel.
	 * 
	 * @param channel
	 *            the audio route
	 * @param remoteHost
	 *            the remote hos
	 * @param localHost
	 *            the local host
	 * @param remotePort
	 *            the remote port
	 * @param localPort
	 *            the local port
	 * @param sendCodec
	 *            the send codec
	 * @param sendPt
	 *            the send pt
	 * @param dtmfOutOfBand
	 *            the dtmf out of band
	 * @param dtmfPt
	 *            the dtmf pt
	 * @param ptime
	 *            the ptime
	 * @return the int
	 */
	public static int startChannel(int channel, String remoteHost,

	String localHost,
			int remotePort,
			int localPort,
			int sendCodec,
			short sendPt,
			boolean dtmfOutOfBand,
			int dtmfPt,
			short ptime)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.startChannel");

		// This overload and startChannelSec are GIPS only and throw under any other engine type
		// rather than returning an error code.
		if (type != VeType.GIPS)
			throw new IllegalStateException("startChannel with send/recv mode is implemented only for GIPS");

		return AudioEngineGips.startChannelExt(channel,
				remoteHost,
				localHost,
				remotePort,
				localPort,
				sendCodec,
				sendPt,
				dtmfOutOfBand,
				dtmfPt,
				ptime);
	}

	/**
	 * Sets a sending/receiving channel with security (using SRTP).
	 * 
	 * @param remoteHost
	 *            the remote hos
	 * @param remotePort
	 *            the remote port
	 * @param localPort
	 *            the local port
	 * @param sendCodec
	 *            the send codec
	 * @param sendPt
	 *            the send pt
	 * @param dtmfOutOfBand
	 *            the dtmf out of band
	 * @param dtmfPt
	 *            the dtmf pt
	 * @param ptime
	 *            the ptime
	 * @param key
	 *            the key
	 * @param salt
	 *            the salt value
	 * @return the int
	 */
	public static int startChannelSec(String remoteHost,
			int remotePort,
			int localPort,
			int sendCodec,
			short sendPt,
			boolean dtmfOutOfBand,
			int dtmfPt,
			short ptime,
			String key,
			String salt)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.startChannelSec");

		if (type != VeType.GIPS)
			throw new IllegalStateException("startChannel with security is implemented only for GIPS");

		// Always uses the send/receive channel and passes null as the local host.
		return AudioEngineGips.startChannelSec(AudioEngine.CHANNEL_SENDRECV,
				remoteHost,
				null,
				remotePort,
				localPort,
				sendCodec,
				sendPt,
				dtmfOutOfBand,
				dtmfPt,
				ptime,
				key,
				salt);
	}

	/**
	 * Stops a channel that is designated by the <i>channel</i> number.
	 * 
	 * @param channel
	 *            the channel
	 * @param release
	 * @return 0 if successful, otherwise an error code
	 */
	public static int stopChannel(int channel, boolean release)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.stopChannel " + channel);
		int retval;
		switch (type)
		{
			case AC:
				try
				{
					// release is passed only to AC. GIPS stops the channel without it.
					AudioEngineFacade.stopChannel(channel, release);
					retval = 0;
				}
				catch (AudioEngineACException ex)
				{
					retval = ex.getErrorCode();
				}
				break;
			case GIPS:
				retval = AudioEngineGips.stopChannel(channel);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * <i>openGlobalChannel</i> creates a channel for the whole conference.
	 * 
	 * @return The method the method would return 0 for success return value is -1
	 */
	public static int openGlobalChannel()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.openGlobalChannel");
		int retval;
		switch (type)
		{
			// AC has no global channel; it uses createChannel and addToConference instead.
			case AC:
				retval = -1;
				break;
			case GIPS:
				retval = AudioEngineGips.openGlobalChannel();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Adds the channel to the conference.
	 * 
	 * @param channel
	 *            the channel
	 */
	public static void addToConference(int channel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.addToConference channel=" + channel);
		switch (type)
		{
			// Conference membership is managed only by AC. With GIPS these calls do nothing.
			case GIPS:
				break;
			case AC:
				AudioEngineFacade.enableConference(channel);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
	}

	/**
	 * Removes the channel from the conference.
	 * 
	 * @param channel
	 *            the channel
	 */
	public static void removeFromConference(int channel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.removeFromConference channel=" + channel);
		switch (type)
		{
			case GIPS:
				break;
			case AC:
				AudioEngineFacade.disableConference(channel);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
	}

	/**
	 * Creates a new channel.
	 * 
	 * @return the channel id, or an error code
	 */
	public static int createChannel()
	{
		int retval = -1;
		AppLogger.debug(TAG, "--->>> AudioEngine.createChannel");
		switch (type)
		{
			case GIPS:
			case WEBRTC:
				break;
			case AC:
				try
				{
					retval = AudioEngineFacade.createChannel();
				}
				catch (AudioEngineACException e)
				{
					retval = e.getErrorCode();
				}
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * <b>terminateChannel</b> destroys the given channel; not supported with GIPS.
	 * 
	 * @param channel
	 *            channel number
	 * @return 0 for success, otherwise an error code or -1
	 */
	public static int terminateChannel(int channel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.deinit");

		int ret = -1;
		switch (type)
		{
			case AC:
				try
				{
					AudioEngineFacade.destroyChannel(channel);
					ret = 0;
				}
				catch (AudioEngineACException e)
				{
					ret = e.getErrorCode();
				}
				break;
			case GIPS:
				ret = -1;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}

		return ret;
	}

	/**
	 * <i>closeGlobalChannel</i> deletes a previously created global channel.
	 */
	public static void closeGlobalChannel()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.closeGlobalChannel");
		switch (type)
		{
			// Nothing is released for AC, which matches openGlobalChannel returning -1 there.
			case AC:
				break;
			case GIPS:
				AudioEngineGips.closeGlobalChannel();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}

	}

	/**
	 * Get global(shared) channel id.
	 * 
	 * @return the int
	 */
	public static int getGlobalChannel()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.getGlobalChannel");
		int retval;
		switch (type)
		{
			case AC:
				retval = -1;
				break;
			case GIPS:
				retval = AudioEngineGips.getGlobalChannel();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Get global(shared) audio channel id.
	 * 
	 * @return the int
	 */
	public static int getAudioChannel()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.getAudioChannel");
		int retval;
		switch (type)
		{
			case AC:
				retval = -1;
				break;
			case GIPS:
				retval = AudioEngineGips.getAudioChannel();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Perform a preparation of the sound card for playback.
	 * 
	 * @return the int
	 */
	public static int preparePlay()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.preparePlay");
		int retval;
		switch (type)
		{
			case AC:
				retval = -1;
				break;
			case GIPS:
				retval = AudioEngineGips.preparePlay();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Perform an un-preparation of the sound card for playback. It must be called after
	 * preparePlay().
	 * 
	 * @return the int
	 */
	public static int unpreparePlay()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.unpreparePlay");
		int retval;
		switch (type)
		{
			case AC:
				retval = -1;
				break;
			case GIPS:
				retval = AudioEngineGips.unpreparePlay();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Checks whether playing file is still ongoing or not.
	 * 
	 * @return true if playing
	 */
	public static boolean isFilePlaying()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.isFilePlaying");
		boolean retval;
		switch (type)
		{
			// AC always reports false, even while startPlayFile is playing.
			case AC:
				retval = false;
				break;
			case GIPS:
				retval = AudioEngineGips.isFilePlaying();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Check if loudspeaker on.
	 * 
	 * @return true, if is loudspeaker
	 */
	public static boolean isLoudspeaker()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.isLoudspeaker");
		boolean retval;
		switch (type)
		{
			// A failed query counts as the loudspeaker being off.
			case AC:
				retval = false;
				try
				{
					retval = AudioEngineFacade.isLoudspeakerOn();
				}
				catch (AudioEngineACException ex)
				{
					retval = false;
				}
				break;
			case GIPS:
				retval = AudioEngineGips.isLoudspeaker();
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Sets the set hold.
	 * 
	 * @param channel
	 *            the channel
	 * @param hold
	 *            the hold
	 * @return the int
	 */
	public static int setHold(int channel, boolean hold)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setHold channel=" + channel + " " + (hold ? "HOLD" : "RESUME"));
		int retval;
		switch (type)
		{
			case AC:
				try
				{
					AudioEngineFacade.holdChannel(channel, hold);
					retval = 0;
				}
				catch (AudioEngineACException e)
				{
					retval = e.getErrorCode();
				}
				break;
			case GIPS:
				retval = AudioEngineGips.setHold(channel, hold);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Checks whether the channel is on hold.
	 * 
	 * @param channel
	 *            the channel
	 * @return true, if on hold
	 */
	public static boolean isHold(int channel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.isHold");

		switch (type)
		{
			// A failed query counts as not on hold. GIPS throws UnsupportedOperationException
			// instead of returning a value.
			case AC:
				boolean retval = false;
				try
				{
					retval = AudioEngineFacade.isHoldSendAndReceive(channel);
				}
				catch (AudioEngineACException e)
				{
					return false;
				}
				return retval;

			case GIPS:
				throw new UnsupportedOperationException("isHold is not supported by GIPS");

			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}

	}

	/**
	 * Set loudspeaker on/off.
	 * 
	 * @param enable
	 *            the enable
	 * @return the int
	 */
	public static int setLoudspeaker(boolean enable)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setLoudspeaker");
		int retval;
		switch (type)
		{
			case AC:
				try
				{
					AudioEngineFacade.setLoudspeaker(enable);
					retval = 0;
				}
				catch (AudioEngineACException e)
				{
					retval = e.getErrorCode();
				}
				break;
			case GIPS:
				retval = AudioEngineGips.setLoudspeaker(enable);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Set the echo control.
	 * 
	 * @param enable
	 *            the enable
	 * @param aecmMode
	 *            the aecm mode
	 * @param aesMode
	 *            the aes mode
	 * @param aesAttnValue
	 *            the aes attn value
	 */
	public static void setECStatus(boolean enable, int aecmMode, int aesMode, int aesAttnValue)
	{
		AppLogger.debug(TAG,
				"--->>> AudioEngine.setECStatus:  enable=" + enable + " ecmode=" + aecmMode + " aesmode=" + aesMode
						+ " aesattn=" + aesAttnValue);
		switch (type)
		{
			case AC:
				// AC uses only enable. The mode and attenuation arguments take effect only with
				// GIPS.
				AudioEngineFacade.setEchoCancellation(enable);
				break;
			case GIPS:
				AudioEngineGips.setECStatus(enable, aecmMode, aesMode, aesAttnValue);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
	}

	/**
	 * Applies the TOS setting with the given DSCP value, which goes to the engine unchecked.
	 */
	public static void setTOS(boolean enable, int dsfc)
	{

		AppLogger.debug(TAG, "--->>> AudioEngine.setTOS: enable=" + enable + " dscp=" + dsfc);

		switch (type)
		{
			case AC:
				AudioEngineFacade.setTos(enable, dsfc);
				break;
			case GIPS:
				AudioEngineGips.setTOS(enable, dsfc);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
	}

	/**
	 * Mute the channel.
	 * 
	 * @param channel
	 *            the channel
	 * @param mute
	 *            the mute
	 * @return <i>0</i> on success
	 */
	public static int setMute(int channel, boolean mute)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setMute channel=" + channel + " " + (mute ? "MUTE" : "UNMUTE"));
		int retVal;
		switch (type)
		{
			case GIPS:
				retVal = AudioEngineGips.setMute(channel, mute);
				break;
			case AC:
				try
				{
					AudioEngineFacade.muteAudio(channel, mute);
					retVal = 0;
				}
				catch (AudioEngineACException ex)
				{
					retVal = ex.getErrorCode();
				}
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retVal;
	}

	/**
	 * Gets the network statistics.
	 * 
	 * @param channel
	 *            the channel
	 * @param stats
	 *            the stats
	 * @return the network statistics
	 */
	public static int getNetworkStatistics(int channel, RTCPStatistics stats)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.getNetworkStatistics");
		int res;
		switch (type)
		{
			case AC:
				NetworkStatisticsAC networkStatisticsAC = new NetworkStatisticsAC();
				// The conversion runs whatever the result is, so stats may hold values from a
				// failed query. Check res before using them.
				res = AudioEngineFacade.getNetworkStatistics(channel, networkStatisticsAC);
				converStatsAcToStatsGips(networkStatisticsAC, stats);
				break;
			case GIPS:
				res = AudioEngineGips.fetchRtcpStatistics(channel, stats);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}

		return res;
	}

	/**
	 * Converter between android-media library RTCP Statistics report to standalone engine host
	 * library RTCP Statistics
	 * 
	 * @param statsAc
	 *            the android-media library RTCP Statistics report to be converted
	 * @param stats
	 *            the standalone-engine host library RTCP Statistics output
	 */
	private static void converStatsAcToStatsGips(NetworkStatisticsAC statsAc, RTCPStatistics stats)
	{
		// With a null argument the copy is skipped and stats is left as it was, with no error
		// raised.
		if ((statsAc == null) || (stats == null))
		{
			AppLogger.debug(TAG, "Network params were not set");
			return;
		}

		stats.bytesReceived = statsAc.getReceiveOctetCount();
		stats.bytesSent = statsAc.getTransmitOctetCount();
		stats.cumulativeLost = statsAc.getCumLost();
		stats.fractionLost = statsAc.getFractionLost();
		stats.jitterSamples = statsAc.getJitter();
		stats.packetsReceived = statsAc.getReceivePacketCount();
		stats.packetsSent = statsAc.getTransmitPacketCount();
		stats.rttMs = statsAc.getRoundTrip();
	}

	/**
	 * Enable rtcp.
	 * 
	 * @param channel
	 *            the channel
	 * @param rtcpCname
	 *            the rtcp cname
	 * @return the int
	 */
	public static int enableRTCP(int channel, int rtcpCname)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.enableRTCP");
		int res;
		switch (type)
		{
			case AC:
				// rtcpCname is an int here and is passed to the engine unchanged. GIPS returns -1.
				res = AudioEngineFacade.enableRtcp(channel, rtcpCname);
				break;
			case GIPS:
				res = -1;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return res;
	}

	/**
	 * Set the RTP not received callback and how long to wait until the receive packet queue is
	 * stalled.
	 * 
	 * @param seconds
	 *            the seconds
	 * @param callback
	 *            the callback
	 */
	public static void setChannelNotActive(int seconds, RTPChannelNotActive callback)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setRTPNotReceivedTimeout, timeoutSeconds=" + seconds);
		switch (type)
		{
			case AC:
				// seconds is the wait before the callback is notified that the channel has
				// stalled. Each engine registers the listener its own way.
				AudioEngineFacade.setBrokenConnectionListener(seconds, callback);
				break;
			case GIPS:
				AudioEngineGips.setChannelNotActiveListener(seconds, callback);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
	}

	/**
	 * Play DTMF tone according to specified DTMF tone type.
	 * 
	 * @param dtmf
	 *            the dtmf
	 * @param channelId
	 *            the channel id
	 * 
	 * @return <i>0</i> on success
	 */
	public static int playDtmf(int dtmf, int channelId)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.playDtmf dtmfIndex=" + dtmf);
		int res;
		switch (type)
		{
			case AC:

				try
				{
					// AC plays the tone on the given channel. GIPS ignores channelId.
					AudioEngineFacade.playTone(dtmf, channelId);
					res = 0;
				}
				catch (AudioEngineACException e)
				{
					res = e.getErrorCode();
				}

				break;
			case GIPS:
				res = AudioEngineGips.playDtmf(dtmf);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}

		return res;
	}

	/**
	 * Send DTMF tone.
	 * 
	 * @param dtmf
	 *            enumerator
	 * @param channelId
	 *            to send the DTMF on
	 * @param outOfBand
	 *            boolean for out of band
	 * @return the int
	 */
	public static int sendDtmf(int dtmf,
			int channelId,
			boolean outOfBand)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.sendDtmf");
		int retval;
		switch (type)
		{
			case AC:
				try
				{
					// AC ignores outOfBand; the band is taken from how the channel was started.
					AudioEngineFacade.sendTone(dtmf, channelId);
					retval = 0;
				}
				catch (AudioEngineACException e)
				{
					retval = e.getErrorCode();
				}
				break;
			case GIPS:
				retval = AudioEngineGips.sendDtmf(dtmf, channelId, outOfBand);
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Register an object to receive the audio route change callback.
	 * 
	 * @param callback
	 * @return result
	 */
	public static int registerAudioRouteChangeWrapperCallback(AudioRouteChangeWrapperCallbackAC callback)
	{
		// This and the route methods below call AC directly and do not check the engine type, so
		// they also run under GIPS.
		return AudioEngineFacade.registerAudioRouteChangeCallback(callback);
	}

	/**
	 * Remove the registered audio route change callback.
	 * 
	 * @return result
	 */

	public static int unregisterAudioRouteChangeWrapperCallback()
	{
		return AudioEngineFacade.removeAudioRouteChangeCallback();
	}

	/**
	 * Register an object to receive the audio routes callback.
	 * 
	 * @param callback
	 * @return result
	 */
	public static int registerAudioRoutesCallback(AudioRoutesWrapperCallbackAC callback)
	{
		return AudioEngineFacade.registerAudioRoutesCallback(callback);
	}

	/**
	 * Remove the registered audio routes callback.
	 * 
	 * @return result
	 */

	public static int unregisterAudioRoutesCallback()
	{
		return AudioEngineFacade.removeAudioRoutesCallback();
	}

	/**
	 * Sets which audio rout will be active
	 * 
	 * @param route
	 *            the audio route
	 * @return AudioEngine's return codes
	 */

	public static int setAudioRoute(int route)
	{
		return AudioEngineFacade.setAudioRoute(route);
	}

	/**
	 * Gets the current active audio route
	 * 
	 * @return AudioEngine's return codes
	 */
	public static int getCurrentAudioRoute()
	{
		return AudioEngineFacade.getCurrentAudioRoute();
	}

	/**
	 * Register an object to receive the QoS report callback.
	 * 
	 * @param callback
	 * @return result
	 */
	public static int registerQoSReportCallback(QoSReportWrapperCallbackAC callback)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.registerQoSReportCallback");
		switch (type)
		{
			case AC:
				// Any engine type other than AC throws here, including GIPS.
				return AudioEngineFacade.registerQoSReportCallback(callback);
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}

	}

	/**
	 * Remove the registered QoS report callback.
	 * 
	 * @return result
	 */

	public static int removeQoSReportCallback()
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.removeQoSReportCallback");
		switch (type)
		{
			case AC:
				return AudioEngineFacade.removeQoSReportCallback();
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}

	}

	/**
	 * Only AC records the flag, in CustomSocketManager; the other engines return -1. The log text
	 * says setLogLevel.
	 */
	public static int setUseIncomingRTP(int channel, boolean flag)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setLogLevel");

		int retval = -1;

		switch (type)
		{
			case AC:
				CustomSocketManager.setUseIncomingRTP(channel, flag);
				retval = 0;
				break;
			case GIPS:
			case WEBRTC:
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	public static VeType getVeType()
	{
		return type;
	}

	public static void setVeType(VeType veType)
	{
		// Not synchronized and does not reinitialise anything. Set it before init so that init and
		// later calls go to the same engine.
		type = veType;
		AppLogger.info(TAG, "Voice Engine type set to " + veType);
	}

	/**
	 * Sets SILK NB payload type
	 * 
	 * @param silkNbPayloadType
	 */

	public static void setSilkNBPayloadType(int silkNbPayloadType)
	{
		// These setters call AC directly whatever the engine type is.
		AudioEngineFacade.setSilkNbPayloadType(silkNbPayloadType);
	}

	/**
	 * Sets SILK WB payload type
	 * 
	 * @param silkWbPayloadType
	 */

	public static void setSilkWBPayloadType(int silkWbPayloadType)
	{
		AudioEngineFacade.setSilkWbPayloadType(silkWbPayloadType);
	}

	/**
	 * Sets local SRTP
	 * 
	 * @param channel
	 * @param srtpParams
	 * 
	 */
	public static int setLocalSRTP(int channel, SRTPParamsAC srtpParams)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setLocalSRTP channel=" + channel);
		int retval;

		switch (type)
		{
			case AC:
				// Local SRTP is the transmit direction (setTxSrtp) and remote SRTP is the receive
				// direction (setRxSrtp). GIPS returns -1.
				retval = AudioEngineFacade.setTxSrtp(channel, srtpParams);
				break;
			case GIPS:
				retval = -1;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Sets remote SRTP
	 * 
	 * @param channel
	 * @param srtpParams
	 * 
	 */
	public static int setRemoteSRTP(int channel, SRTPParamsAC srtpParams)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setRemoteSRTP channel=" + channel);
		int retval;

		switch (type)
		{
			case AC:
				retval = AudioEngineFacade.setRxSrtp(channel, srtpParams);
				break;
			case GIPS:
				retval = -1;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Stops local SRTP
	 * 
	 * @param channel
	 * 
	 */
	public static int stopLocalSRTP(int channel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.stopLocalSRTP channel=" + channel);
		int retval;

		switch (type)
		{
			case AC:
				retval = AudioEngineFacade.stopTxSrtp(channel);
				break;
			case GIPS:
				retval = -1;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Stops remote SRTP
	 * 
	 * @param channel
	 * 
	 */
	public static int stopRemoteSRTP(int channel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.stopRemoteSRTP channel=" + channel);
		int retval;

		switch (type)
		{
			case AC:
				retval = AudioEngineFacade.stopRxSrtp(channel);
				break;
			case GIPS:
				retval = -1;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retval;
	}

	/**
	 * Sets codec control for the channel
	 * 
	 * @param channel
	 * @param codecControl
	 * 
	 */
	public static int setCodecControl(int channel, boolean codecControl)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setCodecControl: " + codecControl);

		int retVal;

		switch (type)
		{
			case AC:
				// Success is assumed: the facade call returns nothing that is checked here, so 0
				// means only that AC was selected.
				AudioEngineFacade.setCodecControl(channel, codecControl);
				retVal = 0;
				break;
			case GIPS:
				retVal = -1;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retVal;
	}

	/**
	 * Configures Opus codec parameters
	 * 
	 * @param opusParams
	 * 
	 */
	public static int setOpusConfiguration(OPUSParamsAC opusParams)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setOpusConfiguration");

		int retVal;

		switch (type)
		{
			case AC:
				// As above, 0 means only that AC was selected, not that the engine accepted the
				// parameters.
				AudioEngineFacade.setOpusConfig(opusParams);
				retVal = 0;
				break;
			case GIPS:
				retVal = -1;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retVal;
	}

	/**
	 * Configures Silk codec parameters
	 * 
	 * @param silkParams
	 * 
	 */
	public static int setSilkConfiguration(SILKParamsAC silkParams)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.setSilkConfiguration");

		int retVal;

		switch (type)
		{
			case AC:
				AudioEngineFacade.setSilkConfig(silkParams);
				retVal = 0;
				break;
			case GIPS:
				retVal = -1;
				break;
			default:
				throw new IllegalStateException("Unknown Voice Engine type! " + type);
		}
		return retVal;
	}

	/**
	 * Get OPUS parameters
	 * 
	 * @param channel
	 * @return OPUSParamsAC
	 */
	public static OPUSParamsAC getOpusConfiguration(int channel)
	{
		AppLogger.debug(TAG, "--->>> AudioEngine.getOpusConfiguration");
		OPUSParamsAC params = null;
		try
		{
			// No engine type check. The method returns null when the AC engine throws, so callers
			// must handle null.
			params = AudioEngineFacade.getOpusConfig(channel);
		}
		catch (AudioEngineACException exAC)
		{
		}
		return params;
	}

}
