/*
 * Configures and drives one audio RTP channel inside an audio engine service, which every method
 * reaches through AudioEngineConnection.getService(). The four-argument start works in steps. It
 * looks up the codec index, works out the discontinuous-transmission (VAD) flag through the G729,
 * SILK or Opus helpers, and sets the mic gain. It then starts the engine channel and keeps the
 * returned id in the inherited channel field. The five-argument start then installs SRTP keys when
 * the descriptor carries crypto. The other calls pass that channel id to the service and only log
 * when the service is null or a remote call throws; close unregisters QoS, stops SRTP and the
 * channel, and clears the in-call flag.
 */
package com.oblezo.android.media;

import android.content.Context;
import android.media.AudioManager;
import android.os.RemoteException;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.media.service.IAudioEngineService;
import com.oblezo.android.media.service.IQosCallback;
import com.oblezo.android.media.service.MVSRTPParams;
import com.oblezo.android.media.service.OpusCodecConfiguration;
import com.oblezo.android.media.service.SilkCodecConfiguration;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.sdp.CodecDescriptor;
import com.oblezo.sdp.CryptoSuite;
import com.oblezo.sdp.OpusFmtpParams;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCodec;

import java.util.List;

public class AudioRTPSession extends RTPSession {

	private static final String TAG = "RTP";

	/**
	 * Static and package-private, so one UI listener is shared by all sessions and registering a
	 * new one replaces the old one.
	 */
	static IQosCallback uiQosCallback = null;

	/**
	 * Set to true by the four-argument start when a DTMF descriptor is given; it is passed to
	 * startChannel and is the flag sendDtmf(int) uses.
	 */
	private boolean useOutDtmf2833;

	/**
	 * Static, so one flag covers every session; setAudioInCall and setAudioNormal act only when it
	 * actually changes.
	 */
	public static boolean audioInCall;
	/**
	 * Registered with the service for the channel after a successful start and removed again in
	 * close.
	 */
	private IQosCallback channelQosCallback = new QosCallbackForwarder(this); 

	/**
	 * The RTPSession constructor calls this before this class's field initializers have run, so it
	 * must not depend on them.
	 */
	@Override
	public void init() {
		// do nothing..
	}

	/**
	 * Replaces any listener registered earlier.
	 */
	public static void registerChannelQualityOfServiceCallback(IQosCallback cb) {
		uiQosCallback = cb;
	}

	/**
	 * Clears the shared listener whatever cb is passed in.
	 */
	public static void unregisterChannelQualityOfServiceCallback(IQosCallback cb) {
		uiQosCallback = null;
	}

	/**
	 * Delegates to the four-argument start with a null sdp list, then installs SRTP on the channel
	 * that call left in the channel field.
	 */
	@Override
	public void start(CodecDescriptor codecDescriptor, CodecDescriptor dtmfCodecDescriptor, DuplexMode duplexMode, boolean duplicateToFile, boolean extendedReports) {
		/* *
		 * duplexMode is currently ignored.
		 */

		start(codecDescriptor, dtmfCodecDescriptor, null, extendedReports);

		// If There is SRTP for this channel, set for crypto-suite
		if (codecDescriptor.hasCrypto())
			setSRTP(channel, codecDescriptor);
	}

	/**
	 * True only after both setLocalSRTP and setRemoteSRTP succeed; start clears it and close uses
	 * it to decide whether to stop SRTP.
	 */
	private boolean isSrtp = false;



	/**
	 * Returns the VAD flag for G729: it is true unless the local or the remote fmtp contains
	 * "annexb=no". For example, a null local fmtp and a remote "annexb=no" give false.
	 */
	private boolean setG729(CodecDescriptor sdp) {
		String remoteFmtp = sdp.getRemoteFmtp();
		String localFmtp = sdp.getLocalFmtp();

		boolean setVAD = true;

		if (localFmtp != null && localFmtp.contains("annexb=no"))
			setVAD = false;
		else if(remoteFmtp != null && remoteFmtp.contains("annexb=no"))
			setVAD = false;

		return setVAD;
	}

	// returns true if to set VAD. false if not.
	private boolean setSilk(IAudioEngineService service, CodecDescriptor sdp, boolean setVAD) throws RemoteException {
		// The bitrate comes from three sources, each able to override the one before. First is the
		// codec list entry whose payload type matches the send payload type. Next is
		// maxaveragebitrate from the remote fmtp. If the bitrate is still -1, it falls back to
		// resource defaults chosen by clock rate.
		SilkCodecConfiguration params = new SilkCodecConfiguration();
		boolean FEC_ON = false;
		boolean codecControl = false;
		int bitrate = -1;
		// The configuration string is "codecControl,FEC,bitrate", for example "true,false,20000".
		// Given that, codecControl is on, FEC is off and the bitrate is 20000. A null or empty
		// string for the matching entry ends the loop. Fewer than three fields or a non-numeric
		// bitrate throws out to start, which then treats the start as failed.
		for (BCodec codec : (List<BCodec>) PhoneCommands.getCodecListForNetwork()) {
			if (codec.getPt() == sdp.getSendPayloadType()) {
				String config = codec.getConfiguration();
				if (config == null || config.equals("")) {
					break;
				}
				String[] fec_and_bitrate = config.split(",");
				codecControl = Boolean.parseBoolean(fec_and_bitrate[0]);
				FEC_ON = Boolean.parseBoolean(fec_and_bitrate[1]);
				bitrate = Integer.parseInt(fec_and_bitrate[2]);
			}
		}

		// The remote fmtp holds semicolon-separated name=value pairs. For example,
		// "maxaveragebitrate=16000; usedtx=1" sets the bitrate to 16000 and VAD on. Pairs without
		// exactly one "=" are skipped, and values that fail to parse are ignored.
		String remoteFmtp = sdp.getRemoteFmtp();
		if (remoteFmtp != null && !remoteFmtp.equals("")) {
			String[] fields = sdp.getRemoteFmtp().split(";");
			for (int i = 0; i < fields.length; i++) {
				String[] params_tmp = fields[i].trim().split("=");
				if (params_tmp.length == 2) {
					String param_name = params_tmp[0];
					String param_value = params_tmp[1];
					if ("maxaveragebitrate".equals(param_name)) {
						try {
							bitrate = Integer.parseInt(param_value);
							AppLogger.debug(TAG, "Fmtp for codec requires maxaveragebitrate, setting it to: " + bitrate);
						} catch (Throwable t) {
							// ignore
						}
					} else if ("usedtx".equals(param_name)) {
						try {
							int newVal = Integer.parseInt(param_value);
							AppLogger.debug(TAG, "Fmtp for codec requires usedtx, setting vad to: " + newVal);
							setVAD = (newVal == 1);
						} catch (Throwable t) {
							// ignore
						}
					}
				}
			}
		}

		// A bitrate of -1 here means neither the codec list nor the fmtp gave one. The clock rate
		// is checked against the primary rate first, then the secondary rate, else defaults are
		// used.
		if (bitrate == -1) {
			codecControl = PicoUtils.getFlagResource(StringIds.CODEC_CONTROL_ENABLED);
			if (sdp.getClockRate() == PicoUtils.getIntResource(StringIds.SILK_PRIMARY_CLOCK_RATE)) {
				FEC_ON = PicoUtils.getFlagResource(StringIds.SILK_PRIMARY_FEC);
				bitrate = PicoUtils.getIntResource(StringIds.SILK_PRIMARY_BITRATE);
			} else if (sdp.getClockRate() == PicoUtils.getIntResource(StringIds.SILK_SECONDARY_CLOCK_RATE)) {
				FEC_ON = PicoUtils.getFlagResource(StringIds.SILK_SECONDARY_FEC);
				bitrate = PicoUtils.getIntResource(StringIds.SILK_SECONDARY_BITRATE);
			} else {
				FEC_ON = PicoUtils.getFlagResource(StringIds.SILK_DEFAULT_FEC);
				bitrate = PicoUtils.getIntResource(StringIds.SILK_DEFAULT_BITRATE);
			}
		}


		params.EncoderInternalSamplingRate = sdp.getClockRate();
		params.ForwardErrorCorrectionEnable = FEC_ON;

		params.MaxAverageBitrate = bitrate;

		service.setSilkCodecConfiguration(params);

		// When codec control is on, the early return turns VAD off whatever the fmtp or resources
		// said.
		service.setCodecControl(channel, codecControl);

		// VAD stays off while codec control is on
		if (codecControl)
		{
			setVAD = false;
		}
		return setVAD;
	}

	/**
	 * Starts from the engine's current Opus configuration at index 0 and overrides only what the
	 * fmtp states; a negative cbr, useInbandFec or useDtx leaves that setting as it was. DTX
	 * follows usedtx when present, else the incoming setVAD. Whenever the CODEC_CONTROL_ENABLED
	 * flag read into useInbandFEC is true, DTX is forced off.
	 */
	private boolean setOpus(IAudioEngineService service, CodecDescriptor sdpresp, boolean setVAD)
			throws RemoteException {
		boolean disContinuousTransmission = false;

		boolean useInbandFEC = false;
		String remoteFmtp = sdpresp.getRemoteFmtp();

		OpusFmtpParams opusParameters = new OpusFmtpParams(
				remoteFmtp);

		OpusCodecConfiguration params = service.getOpusCodecConfiguration(0);

		// The thresholds are inclusive. For example, maxPlaybackRate 16000 maps to 2 and 16001
		// maps to 3. Anything above 24000, such as 48000, gives 4.
		if (opusParameters.maxPlaybackRate <= 8000) // narrow-band
			params.maxBandWidth = 0;
		else if (opusParameters.maxPlaybackRate <= 12000) // medium-band
			params.maxBandWidth = 1;
		else if (opusParameters.maxPlaybackRate <= 16000) // wide-band
			params.maxBandWidth = 2;
		else if (opusParameters.maxPlaybackRate <= 24000) // super-wide-band
			params.maxBandWidth = 3;
		else
			params.maxBandWidth = 4; // full band by default

		if(opusParameters.cbr >= 0)
			params.cbr = (opusParameters.cbr==1 ? true: false);

		if(opusParameters.useInbandFec >= 0)
			params.inbandFEC = (opusParameters.useInbandFec==1 ? true: false);

		if(opusParameters.useDtx >= 0)
			disContinuousTransmission = (opusParameters.useDtx==1);
		else
			disContinuousTransmission = setVAD;

		service.setOpusCodecConfiguration(params);
		
		useInbandFEC = PicoUtils.getFlagResource(StringIds.CODEC_CONTROL_ENABLED);
		
		service.setCodecControl(channel, useInbandFEC);
		
		if(useInbandFEC)
			disContinuousTransmission = false;

		return disContinuousTransmission;
	}

	/**
	 * On the first switch to in-call only, it saves the current ringer and notification vibrate
	 * settings to Prefs; later calls while the flag is set do nothing.
	 */
	public void setAudioInCall() {
		synchronized (this) {
			if (!audioInCall) {

				audioInCall = true;

				Context ctx = AppContext.getContext();
				final AudioManager audioManager = (AudioManager) ctx
						.getSystemService(Context.AUDIO_SERVICE);

				// memorize vibrate settings
				final int ringerVibrate = audioManager
						.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
				final int notificationVibrate = audioManager
						.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);

				Prefs.setInt(PrefKey.LAST_VIBRATE_TYPE_RINGER_SETTINGS,
						ringerVibrate);
				Prefs.setInt(
						PrefKey.LAST_VIBRATE_TYPE_NOTIFICATION_SETTINGS,
						notificationVibrate);

			}
		}
	}

	/**
	 * Acts only when the in-call flag is set, so a second call, for example a second close, has no
	 * effect; it reads the saved vibrate values back from Prefs.
	 */
	public void setAudioNormal() {
		synchronized (this) {
			if (audioInCall) {
				audioInCall = false;

				Context ctx = AppContext.getContext();
				ctx.getSystemService(Context.AUDIO_SERVICE);

				int vibrate = Prefs
						.getInt(PrefKey.LAST_VIBRATE_TYPE_RINGER_SETTINGS);

				vibrate = Prefs
						.getInt(PrefKey.LAST_VIBRATE_TYPE_NOTIFICATION_SETTINGS);

			}
		}
	}

	/**
	 * Logs and does nothing when the service is missing; exceptions from the service are logged,
	 * not rethrown.
	 */
	public void removeFromConference() {
		try {
			AppLogger.debug(TAG ,  "remove from Conference, channel: " + channel);
			IAudioEngineService service = AudioEngineConnection.getService();
			if (service == null)
			{
				AppLogger.warning(TAG, "The Audio Engine Service is unavailable (crashed?)");
			}
			else
			{
				service.removeFromConference(channel);
			}
		} catch (Exception e) {
			AppLogger.warningWithThrowable(TAG, "Could not use setVolume", e);
		}
	}

	/**
	 * Same handling as removeFromConference: a missing service or a thrown exception is only
	 * logged.
	 */
	public void addToConference() {
		try {
			AppLogger.debug(TAG , "addToConference, channel: " + channel);
			IAudioEngineService service = AudioEngineConnection.getService();
			if (service == null)
			{
				AppLogger.warning(TAG, "The Audio Engine Service is unavailable (crashed?)");
			}
			else
			{
				service.addToConference(channel);
			}
		} catch (Exception e) {
			AppLogger.warningWithThrowable(TAG, "Could not use setVolume", e);
		}
	}

	/**
	 * Builds "host:port" from two separate remote calls; it returns null when the service is
	 * missing or either call throws RemoteException.
	 */
	public String getLocalAddress() {
		IAudioEngineService service = AudioEngineConnection.getService();
		if (service == null)
		{
			AppLogger.warning(TAG, "The Audio Engine Service is unavailable (crashed?!)");
		}
		else
		{
			try {
				return service.getLocalHost(channel) + ":" + service.getLocalPort(channel);
			} catch (RemoteException e) {
				// falls through to null
			}
		}
		return null;
	}
	

	public synchronized void start(CodecDescriptor codecDescriptor, CodecDescriptor dtmfCodecDescriptor, List sdp, boolean duplicateToFile) {
		// This is the default DTMF payload type, used when no DTMF descriptor is given.
		int payload_type = 101;

		if (dtmfCodecDescriptor != null)
		{
			useOutDtmf2833 = true;
			payload_type = dtmfCodecDescriptor.getSendPayloadType();
		}

		final String mime_type = codecDescriptor.getMimeType();
		final int codecIndex;
		// If the MIME type has no codec index, start returns at once and leaves channel unchanged.
		try {
			codecIndex = AudioEngine.getCodecIndex(mime_type);
		} catch (Exception e) {
			AppLogger.warningWithThrowable(TAG, "Could not get codex index for " + mime_type, e);
			return;
		}

		try {
			IAudioEngineService service = AudioEngineConnection.getService();
			if (service == null){
				AppLogger.warning(TAG, "The Audio Engine Service is unavailable (crashed?!)");
			}

			// VAD means Discontinuous Transmission.
			// If VAD is on, the codec will use Comfort Noise instead of sending fully encoded voice packet all the time
			boolean setVAD = false;
			// The MIME checks are case-sensitive substring matches. G729 takes VAD from its fmtp,
			// and any other codec starts from the VAD_ENABLED resource. SILK and OPUS then refine
			// that value.
			if (service != null) {
				// G729 takes VAD from its annexb fmtp parameter
				if (mime_type.contains("G729")) {
					setVAD = setG729(codecDescriptor);
					AppLogger.debug(TAG, "Setting VAD to " + setVAD + "  with G729");
				} else {
					setVAD = PicoUtils.getFlagResource(StringIds.VAD_ENABLED);
				}


				if (mime_type.contains("SILK")) {
					setVAD = setSilk(service, codecDescriptor, setVAD);
				} else if (mime_type.contains("OPUS")) {
					setVAD = setOpus(service, codecDescriptor, setVAD);
					AppLogger.debug(TAG, "Setting VAD to " + setVAD + "  with OPUS");
				}



				// The engine's current gain is only logged; the MIC_DIGITAL_GAIN resource replaces
				// it on every start.
				int origGain = service.getDigitalGain(true);
				AppLogger.debug(TAG, "Mic gain = " + origGain);
				int gain = PicoUtils.getIntResource(StringIds.MIC_DIGITAL_GAIN);
				service.setDigitalGain(true, gain);

				AppLogger.debug(TAG, "--->>> Calling startChannel with " + codecDescriptor.toString());		

				final String remoteHost = codecDescriptor.getRemoteHost();
				final int remotePort = codecDescriptor.getRemotePort();
				final int localPort = codecDescriptor.getLocalPort();
				final int payloadType = codecDescriptor.getSendPayloadType();
				final int ptime = codecDescriptor.getSendPtime();

				// startChannel returns the new channel id, or -1 on failure, and gets the current
				// channel value as its last argument. isSrtp is cleared because keys are installed
				// only afterwards, by setSRTP.
				channel = service.startChannel(remoteHost, remotePort,
						localPort, codecIndex, payloadType, useOutDtmf2833,
						payload_type, ptime, setVAD, duplicateToFile, channel);
				isSrtp = false;
				AppLogger.debug(TAG, "--->>> Channel " + channel + " started");				
			}

			// On -1, it stops channels 0 and 1 without destroying them and retries once with the
			// same parameters; a second -1 is logged below.
			if (channel == -1 && service != null) {
				AppLogger.error(TAG, "startChannel returned -1, close channel and retry");
				service.stopChannel(0, false);
				service.stopChannel(1, false);
				channel = service.startChannel(codecDescriptor.getRemoteHost(), codecDescriptor.getRemotePort(),
						codecDescriptor.getLocalPort(), codecIndex, codecDescriptor.getSendPayloadType(), useOutDtmf2833,
						payload_type, codecDescriptor.getSendPtime(), setVAD, duplicateToFile, channel);
			}
		} catch (Exception e) {
			// Any failure, including a config parse error from setSilk, leaves channel at -1 and
			// skips QoS registration.
			AppLogger.warningWithThrowable(TAG, "cannot start channel", e);
			channel = -1;
			return;
		}

		// The QoS callback is registered only for a started channel; if registration fails, that
		// is only logged.
		if (channel == -1)
			AppLogger.error(TAG, "start channel failed");
		else {
			IAudioEngineService service = AudioEngineConnection.getService();if (service != null) {
				try {
					service.registerQoSReportCallback(channelQosCallback,
							channel);
				} catch (RemoteException e) {
					AppLogger.debug(TAG, "oops: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Stops the channel and restores the normal audio settings.
	 */
	@Override
	public synchronized void close(boolean destroy) {
		// The steps run in order: remove the QoS callback, stop SRTP if it was active, then stop
		// the channel. The channel id is reset to -1 only when destroy is false. An exception from
		// stopChannel returns before setAudioNormal runs.
		IAudioEngineService service = AudioEngineConnection.getService();if (service != null) {
			try {
				service.removeQoSReportCallback(channel);
			} catch (RemoteException e) {
				AppLogger.debug(TAG, "oops: " + e.getMessage());
			}
		}

		if(isSrtp)
			stopSrtp();

		try {
			AppLogger.debug(TAG, "Calling stopChannel on "+channel+" pause="+destroy);
			if (service != null && channel != -1)
			{
				service.stopChannel(channel, destroy);
				if (!destroy)
					channel = -1;
			}
			else
			{
				AppLogger.warning(TAG, "The Audio Engine Service is unavailable (crashed?)");
			}
		} catch (Exception e) {
			AppLogger.warningWithThrowable(TAG, "stop channel failed", e);
			return;
		}

		setAudioNormal();
	}

	/**
	 * Sets mute for the channel.
	 * 
	 * @param mute
	 */
	@Override
	public void setMute(boolean mute) {
		try {
			AppLogger.debug(TAG ,  "setMute channel="+channel+" mute="+mute);
			IAudioEngineService service = AudioEngineConnection.getService();
			// Passes the current channel as it is, including -1 when no channel has started.
			if (service != null) {
				service.setMute(channel, mute);
			} else {
				AppLogger.error(TAG, "Cannot mute/unmute. The Audio service is not running.");
			}
		} catch (Exception e) {
			AppLogger.warningWithThrowable(TAG, "Could not set mute", e);
		}
	}

	/**
	 * The volume is set on the engine as a whole; no channel id is passed.
	 */
	public void setVolume(int gain) {
		try {
			AppLogger.debug(TAG, "setVolume " + gain);

			final IAudioEngineService service = AudioEngineConnection.getService();
			if (service == null){
				AppLogger.warning(TAG, "The Audio Engine Service is unavailable (crashed?)");
			}else
			{
				service.setVolume(gain);
			}
			

		} catch (Exception e) {
			AppLogger.warningWithThrowable(TAG, "Could not use setVolume", e);
		}

	}

	/**
	 * Uses the DTMF mode that start recorded.
	 */
	public void sendDtmf(int digit) {
		sendDtmf(digit, useOutDtmf2833);
	}

	/**
	 * Sends a DTMF pulse to the channel.
	 * 
	 * @param digit
	 */
	@Override
	public void sendDtmf(int digit, boolean useOutDtmf2833) {
		// Catches Throwable, so even runtime errors from the service are only logged.
		try {
			IAudioEngineService service = AudioEngineConnection.getService();
			if (service != null) {
				service.sendDtmf(channel, digit, useOutDtmf2833);
			} else {
				AppLogger.error(TAG, "Cannot send the DTMF. The Audio service is not running.");
			}
		} catch (Throwable t) {                                     
			AppLogger.warningWithThrowable(TAG, "Cannot send the DTMF!", t);
		}
	}


	/**
	 * Stops both SRTP contexts on the channel. isSrtp is cleared only if both calls succeed, so
	 * after a RemoteException a later close tries again.
	 */
	private void stopSrtp()
	{
		IAudioEngineService service = AudioEngineConnection.getService();
		if (service == null)
		{
			AppLogger.warning(TAG, "The Audio Engine Service is unavailable (crashed?!)");
		}
		else
		{
			try {
				service.stopLocalSRTP(channel);
				service.stopRemoteSRTP(channel);
				isSrtp = false;
			} catch (RemoteException e) {
				AppLogger.debug(TAG,"Remote excetonp: service crashed?");
			}
		}
	}

	/**
	 * Needs a local and a remote crypto entry, each with a first key parameter. Each missing piece
	 * logs and returns with isSrtp left false. It also returns when either suite is F8 or unknown.
	 */
	private void setSRTP(int channel, CodecDescriptor sdp)
	{
		if (sdp == null || !sdp.hasCrypto())
		{
			AppLogger.debug(TAG,"crypto is not set");
			return;
		}

		if (sdp.getLocalCrypto()== null 
				|| sdp.getLocalCrypto().getFirstKeyParam() == null){			
			AppLogger.debug(TAG,"local crypto is not set");
			return;
		}

		if (sdp.getRemoteCrypto()== null 
				|| sdp.getRemoteCrypto().getFirstKeyParam() == null){
			AppLogger.debug(TAG,"remote crypto is not set");
			return;
		}

		byte[] localKey = sdp.getLocalCrypto().getFirstKeyParam().getKeyBytes();
		byte[] remoteKey = sdp.getRemoteCrypto().getFirstKeyParam().getKeyBytes();
		CryptoSuite localEncryption = sdp.getLocalCrypto().getSuite();

		int localDigest = 0;
		// The digest size is the auth tag length in bytes: a 32-bit tag gives 4 and an 80-bit tag
		// gives 10.
		switch(localEncryption)
		{
		case AES_CM_128_HMAC_SHA1_32:
			localDigest = 4;
			break;
		case AES_CM_128_HMAC_SHA1_80:
			localDigest = 10;
			break;
		case F8_128_HMAC_SHA1_80:
			AppLogger.error(TAG,"Unknown local SRTP encryption: F8_128_HMAC_SHA1_80 ");
			return;
		case UNKNOWN_SUITE:
			AppLogger.error(TAG,"Unknown local SRTP encryption: UNKNOWN_SUITE ");
			return;
		}

		CryptoSuite remoteEncryption = sdp.getRemoteCrypto().getSuite();
		int remoteDigest = 0;
		switch(remoteEncryption)
		{
		case AES_CM_128_HMAC_SHA1_32:
			remoteDigest = 4;
			break;
		case AES_CM_128_HMAC_SHA1_80:
			remoteDigest = 10;
			break;
		case F8_128_HMAC_SHA1_80:
			AppLogger.error(TAG,"Unknown remote SRTP encryption: F8_128_HMAC_SHA1_80 ");
			return;
		case UNKNOWN_SUITE:
			AppLogger.error(TAG,"Unknown remote SRTP encryption: UNKNOWN_SUITE ");
			return;
		}
		sdp.getLocalCrypto().getFirstKeyParam();
		sdp.getRemoteCrypto().getFirstKeyParam();

		IAudioEngineService service = AudioEngineConnection.getService();
		if (service == null)
		{
			AppLogger.warning(TAG, "The Audio Engine Service is unavailable (crashed?!)");			
		}
		else
		{
			MVSRTPParams local = new MVSRTPParams();
			char[] byteKey = new char[localKey.length];			
			for(int i = 0 ; i < localKey.length ; i ++)				
			{
				// Masking with 0xff keeps bytes unsigned, so byte -1 becomes char 255 and not a
				// sign-extended value.
				byteKey[i] = (char) (localKey[i] & 0xff);		
			}
			local.key = byteKey;
			local.DigestSize = localDigest;
			// A 4-byte digest turns RTCP authentication off; any other digest size keeps it on.
			if ( localDigest == 4) {
				local.RTCPAuthentication = false;
			}
			else {
				local.RTCPAuthentication = true;
			}

			local.RTCPEncryption = true;
			local.RTPAuthentication = true;
			local.RTPEncryption = true;
			local.SSRTP = false;
			local.KeyDerivationRatePower = 0;

			AppLogger.debug("BBB", "remoteKey.length = " + remoteKey.length);
			char[] remoteByteKey = new char[remoteKey.length];
			for(int i = 0 ; i < remoteKey.length ; i ++)				
			{
				remoteByteKey[i] = (char) (remoteKey[i] & 0xff);
			}

			MVSRTPParams remote = new MVSRTPParams();
			remote.key = remoteByteKey;
			remote.DigestSize = remoteDigest;
			remote.DigestSize = remoteDigest;
			if (remoteDigest == 4) {
				remote.RTCPAuthentication = false;
			}
			else {
				remote.RTCPAuthentication = true;
			}
			remote.RTCPEncryption = true;
			remote.RTPAuthentication = true;
			remote.RTPEncryption = true;
			remote.SSRTP = false;
			remote.KeyDerivationRatePower = 0;

			AppLogger.debug("BBB", "local srtp in mbphonecommands: " + local.toString());
			AppLogger.debug("BBB", "remote srtp in mbphonecommands: " + remote.toString());

			// If setLocalSRTP succeeds but setRemoteSRTP throws, isSrtp stays false.
			try {
				service.setLocalSRTP(channel, local);
				service.setRemoteSRTP(channel, remote);
				isSrtp = true;
			} catch (RemoteException e) {
				AppLogger.debug(TAG,"Remote excetonp: service crashed?");
			}				
		}
	}
}
