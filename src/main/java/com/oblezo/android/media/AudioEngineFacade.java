/*
 * Wraps the AcmveApi audio engine in static calls that the rest of the package uses to set up, run
 * and tear down RTP audio channels. Most methods take the shared lock, make one engine call and
 * pass the status to checkResult, which turns any non-zero code into an AudioEngineACException.
 * The usual order is initEngine, then createChannel and addCodec, then startChannel, then
 * stopChannel, destroyChannel and finally shutdown. Codec settings, SILK payload types, the tos
 * value and the broken-connection listener are held in static fields, and they take effect on the
 * next startChannel or engine callback.
 */
package com.oblezo.android.media;

import android.content.Context;
import android.os.Environment;

import com.ixlator.android.media.AudioEngineAC;
import com.ixlator.android.media.ConferenceParamsAC;
import com.ixlator.android.media.ECParamsAC;
import com.ixlator.android.media.VADParamsAC;
import com.ixlator.android.media.auxiliary.AcmveApi;
import com.ixlator.android.media.auxiliary.AddressAC;
import com.ixlator.android.media.auxiliary.AudioRouteChangeWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.AudioRoutesWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.BrokenConnectionParamsAC;
import com.ixlator.android.media.auxiliary.BrokenConnectionWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.CodecAC;
import com.ixlator.android.media.auxiliary.EngineConfigurationParamsAC;
import com.ixlator.android.media.auxiliary.EnumsAC.CodecControl;
import com.ixlator.android.media.auxiliary.EnumsAC.DtmfMode;
import com.ixlator.android.media.auxiliary.EnumsAC.FileType;
import com.ixlator.android.media.auxiliary.EnumsAC.HoldMode;
import com.ixlator.android.media.auxiliary.EnumsAC.LogLevel;
import com.ixlator.android.media.auxiliary.EnumsAC.LogMethod;
import com.ixlator.android.media.auxiliary.EnumsAC.MixOption;
import com.ixlator.android.media.auxiliary.EnumsAC.audioManagementMode;
import com.ixlator.android.media.auxiliary.EnumsAC.audioRouteState;
import com.ixlator.android.media.auxiliary.LogLevelParamsAC;
import com.ixlator.android.media.auxiliary.NSParamsAC;
import com.ixlator.android.media.auxiliary.NetworkStatisticsAC;
import com.ixlator.android.media.auxiliary.OPUSParamsAC;
import com.ixlator.android.media.auxiliary.QoSReportWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.SILKParamsAC;
import com.ixlator.android.media.auxiliary.SRTPParamsAC;
import com.ixlator.android.media.service.AcNlpServiceConnection;
import com.oblezo.android.media.customsocket.CustomSocketInfo;
import com.oblezo.android.media.customsocket.CustomSocketManager;
import com.oblezo.log.AppLogger;

final class AudioEngineFacade {

    /**
     * Built once in the static block and registered with the engine by
     * setBrokenConnectionListener; shutdown removes it again.
     */
    private static final BrokenConnectionWrapperCallbackAC brokenConnectionCallback;
    private static final String TAG = "MV2AC";
    /**
     * Stays -1 until setSilkNbPayloadType is called. addCodec and startChannelImpl compare a SILK
     * payload type against this and silkWbPayloadType to choose between SILK_NB, SILK_WB and
     * SILK_SWB.
     */
    private static int silkNbPayloadType = -1;

    private static int silkWbPayloadType = -1;

    /**
     * Begin as default instances and are replaced by the setters. If either is set to null,
     * startChannelImpl logs an error and sets no send codec for that codec.
     */
    private static SILKParamsAC silkConfig = new SILKParamsAC();
    private static OPUSParamsAC opusConfig = new OPUSParamsAC();
    /**
     * Serialises engine calls across threads. The SRTP, callback-registration, setLogLevel,
     * addCodec, setCodecControl, getMaxVolume, getOpusConfig and conference methods run without
     * it.
     */
    private static Object lock = new Object();
    /**
     * Defaults to 0 and is read only when startChannelImpl builds addresses. It is cast to a byte
     * there, so 184 becomes -72 with the same eight bits.
     */
    private static int tosValue;
    /**
     * Read by BrokenConnectionCallback when the engine reports a channel event; it stays null
     * until setBrokenConnectionListener runs.
     */
    static RTPChannelNotActive notActiveListener;

    static {
        brokenConnectionCallback = new BrokenConnectionCallback();
    }

    /**
     * The engine writes the new id into the holder passed as the argument. A non-zero status
     * throws before the id reaches AudioChannelManager, so a failed create leaves no bookkeeping
     * entry behind.
     */
    public static int createChannel() throws AudioEngineACException {
        Integer i = new Integer(-1);
        checkResult(AcmveApi.createAudioChannel(i));
        int channelId = i.intValue();

        AudioChannelManager.addAudioChannel(channelId);

        // Tone feedback is turned off for every new channel.
        AcmveApi.setToneFeedback(channelId, false);
        return i.intValue();
    }

    /**
     * Returns the raw engine status without checkResult, so the caller must look at it.
     */
    public static int getNetworkStatistics(int channelId,
                                           NetworkStatisticsAC networkStatisticsAC) {
        synchronized (lock) {
            return AcmveApi.getNetworkStatistics(channelId, networkStatisticsAC);
        }
    }

    /**
     * Has no lock and no exception; the status is logged and returned as is.
     */
    public static int setRxSrtp(int channelId, SRTPParamsAC srtpParamsAC) {
        int result = AcmveApi.SetRxSRTP(channelId, srtpParamsAC);
        AppLogger.debug("BBB", "SetRxSRTP result = " + result);
        return result;
    }

    public static int registerAudioRouteChangeCallback(AudioRouteChangeWrapperCallbackAC callbackAC) {
        int result = AcmveApi.registerAudioRouteChangeWrapperCallback(callbackAC);
        AppLogger.debug("BBB", "registerAudioRouteChangeWrapperCallback result = " + result);
        return result;
    }

    public static int registerAudioRoutesCallback(AudioRoutesWrapperCallbackAC callbackAC) {
        int result = AcmveApi.registerAudioRoutesWrapperCallback(callbackAC);
        AppLogger.debug("BBB", "registerAudioRoutesCallback result = " + result);
        return result;
    }

    public static int registerQoSReportCallback(QoSReportWrapperCallbackAC callback) {
        synchronized (lock) {
            return AcmveApi.RegisterQoSReportWrapperCallback(callback);
        }
    }

    /**
     * Delegates to startChannelImpl. A channel of -1 asks for a free channel, mediaType chooses
     * the codec MIME, and codecType is the payload type sent.
     */
    public static int startChannel(
            String remoteHost,
            int remoteRtpPort,
            int localRtpPort,
            int mediaType,
            short codecType,
            boolean useOutBandDtmf,
            int dtmfPayloadType,
            short sXptime,
            boolean enableVad, boolean resume,
            int channel) throws AudioEngineACException {

        return startChannelImpl(
                remoteHost,
                remoteRtpPort,
                localRtpPort,
                mediaType,
                codecType,
                useOutBandDtmf,
                dtmfPayloadType,
                sXptime,
                enableVad, resume,
                channel);
    }

    /**
     * txNotRx set to true changes the transmit volume, and false changes the receive volume. Any
     * non-zero code throws, so the value returned is always 0.
     */
    public static int setVolume(boolean txNotRx, int volume) throws AudioEngineACException {
        synchronized (lock) {
            int code;
            if (txNotRx) {
                code = AcmveApi.setVolumeTX(volume);
            } else {
                code = AcmveApi.setVolumeRX(volume);
            }
            checkResult(code);

            return code;
        }

    }

    /**
     * Maps an android.util.Log priority to the ordinal of the matching LogLevel constant, for
     * example Log.WARN to AC_LOG_LEVEL_WARN.ordinal(). Any other value falls back to DEBUG, and
     * the ordinal depends on the order in which LogLevel is declared.
     */
    public static void setLogLevel(int level) {
        LogLevelParamsAC logLevelParamsAC = new LogLevelParamsAC();
        switch (level) {
            case android.util.Log.WARN:
                logLevelParamsAC.logLevel = LogLevel.AC_LOG_LEVEL_WARN.ordinal();
                break;
            case android.util.Log.INFO:
                logLevelParamsAC.logLevel = LogLevel.AC_LOG_LEVEL_INFO.ordinal();
                break;
            case android.util.Log.VERBOSE:
                logLevelParamsAC.logLevel = LogLevel.AC_LOG_LEVEL_VERBOSE.ordinal();
                break;
            case android.util.Log.ERROR:
                logLevelParamsAC.logLevel = LogLevel.AC_LOG_LEVEL_ERROR.ordinal();
                break;
            case android.util.Log.ASSERT:
                logLevelParamsAC.logLevel = LogLevel.AC_LOG_LEVEL_ASSERT.ordinal();
                break;
            case android.util.Log.DEBUG:
                logLevelParamsAC.logLevel = LogLevel.AC_LOG_LEVEL_DEBUG.ordinal();
                break;
            default:
                logLevelParamsAC.logLevel = LogLevel.AC_LOG_LEVEL_DEBUG.ordinal();
                break;
        }

        AcmveApi.setLogLevel(logLevelParamsAC);
    }

    public static void sendTone(int channel, int dtmfDigit) throws AudioEngineACException {
        synchronized (lock) {
            // The third argument is always 100, whichever digit is sent.
            checkResult(AcmveApi.sendTone(channel, dtmfDigit, 100));
        }
    }

    /**
     * Each call replaces the earlier listener and passes -1 as the channel with the timeout in
     * seconds. The same callback instance is registered again on every call.
     */
    public static void setBrokenConnectionListener(int afterSeconds, RTPChannelNotActive listener) {
        notActiveListener = listener;
        BrokenConnectionParamsAC params = new BrokenConnectionParamsAC();
        params.BrokenConnectionTimeoutSec = afterSeconds;

        AcmveApi.setBrokenConnection(-1, true, params);
        AcmveApi.registerBrokenConnectionWrapperCallback(brokenConnectionCallback);
    }

    public static void addCodec(int channelId, String codecMime, int pt) {
        AppLogger.debug(TAG, "Adding codec to AC: " + codecMime + " , " + pt);
        CodecAC codec = new CodecAC();

        //set the correct mime according to the payload type
        if (codecMime != null && codecMime.equals("SILK")) {
            // With silkNbPayloadType 96 and silkWbPayloadType 97, a pt of 96 gives SILK_NB, 97
            // gives SILK_WB, and any other value, such as 98, gives SILK_SWB. MIME values that are
            // not SILK, including null, pass through unchanged.
            if (pt == silkNbPayloadType) {
                codecMime = "SILK_NB";
            } else if (pt == silkWbPayloadType) {
                codecMime = "SILK_WB";
            } else {
                codecMime = "SILK_SWB";
            }
        }


        codec.setCodecMIME(codecMime);
        codec.setCodecPt(pt);

        // Adds the codec to the channel's receive list and does not return the engine status.
        AcmveApi.setRecvAudioCodecList(channelId, codec);
    }

    /**
     * Stops send and receive first. A real stop marks the channel stopped and closes play and
     * record once no channel is running. A hold only pauses the channel so that startChannel can
     * later resume it. The custom socket is released in both cases, and the engine codes are only
     * logged, not checked.
     */
    public static void stopChannel(int channelId, boolean onHold) throws AudioEngineACException {
        synchronized (lock) {
            int code;
            code = AcmveApi.stopSendAndReceive(channelId);

            AppLogger.debug(TAG, "stopSendAndReceive returned: " + code);
            // The manager is updated before allChannelsStopped is asked, so the check already
            // counts this channel as stopped.
            if (!onHold) {
                AudioChannelManager.stopChannel(channelId);
                if (AudioChannelManager.allChannelsStopped()) {
                    code = AcmveApi.stopPlayAndRecord();
                    AppLogger.debug(TAG, "stopPlayAndRecord returned: " + code);
                }
            } else {
                AudioChannelManager.pauseChannel(channelId);
            }
            CustomSocketManager.stopChannel(channelId);
        }
    }

    /**
     * Must run before any channel call. It resets channel bookkeeping, starts the engine with
     * console logging and the application context, and then sets master audio management, gain
     * control, the analog volume UI flag, transmit noise suppression and the end-of-file callback.
     * Any non-zero status throws, and the steps after it are not run.
     */
    public static void initEngine(Context context,
                                  int logLevel) throws AudioEngineACException {

        synchronized (lock) {
            AudioChannelManager.reset();
            EngineConfigurationParamsAC params = new EngineConfigurationParamsAC();
            params.auxData = context;
            params.date = null;
            params.license = null;
            params.logLevel = logLevel;
            params.logMethod = LogMethod.AC_LOG_METHOD_CONSOLE.getValue();
            params.logFilePath = null;

            // The path is built from the external storage root with ac_qa/ appended.
            params.audiocalFilePath =
                    Environment.getExternalStorageDirectory().getPath()
                            + "/ac_qa/";

            checkResult(AcmveApi.initExtended(params));

            int code;

            code = AcmveApi.setAudioManagementMode(audioManagementMode.VE_AUDIO_MASTER);

            checkResult(code);

            // Gain control is set through AudioEngineAC, not AcmveApi.
            AudioEngineAC.setGainControl(0);
            checkResult(code);

            checkResult(AcmveApi.setAnalogVolumeUIFlag(true));

            NSParamsAC nsParams = new NSParamsAC();
            nsParams.NsLevel = 2;

            checkResult(AcmveApi.SetTxNS(true, nsParams));

            // Registers the end-of-file callback held by the AcNlpServiceConnection singleton.
            checkResult(AcmveApi
                    .registerEndOfFileWrapperCallback(AcNlpServiceConnection
                            .getInstance().endOfFileWrapperCallbackAC));

        }

    }

    /**
     * Takes effect on the next OPUS startChannel, when the config is pushed to that channel;
     * channels already running keep theirs.
     */
    public static void setOpusConfig(OPUSParamsAC config) {
        opusConfig = config;
    }

    public static void setSilkConfig(SILKParamsAC _silkConfig) {
        silkConfig = _silkConfig;
    }

    /**
     * Path, type, mix option and count go to the engine unchanged, and a non-zero status throws.
     */
    public static void playFile(String filePath,
                                FileType fileType,
                                MixOption mixOption, int count) throws AudioEngineACException {
        synchronized (lock) {
            checkResult(AcmveApi.playFile(filePath, fileType, mixOption, count));
        }
    }

    /**
     * Uses default echo parameters and ignores the engine status.
     */
    public static void setEchoCancellation(boolean enable) {
        synchronized (lock) {
            AcmveApi.setEC(enable, new ECParamsAC());
        }
    }

    /**
     * Only the MIC scope reaches the engine, with null AGC parameters. Any other scope passes 0 to
     * checkResult and does nothing.
     */
    public static void setTxAgc(boolean enable, AudioEngine.Scope scope) throws AudioEngineACException {
        synchronized (lock) {
            checkResult(scope == AudioEngine.Scope.MIC ? AcmveApi.setTxAGC(enable, null) : 0);
        }
    }

    /**
     * Has no lock and no exception; the status is logged and returned.
     */
    public static 	int setTxSrtp(int audioChannelId, SRTPParamsAC srtpParamsAC) {
        int result = AcmveApi.SetTxSRTP(audioChannelId, srtpParamsAC);
        AppLogger.debug("BBB", "SetTxSRTP result = " + result);
        return result;
    }

    /**
     * Sets up the channel in a fixed order: pick the channel, open the custom socket, set the send
     * codec, set the local and remote addresses, DTMF and VAD, start play and record if needed,
     * start send and receive, update bookkeeping and enable QoS. Any failed checkResult throws
     * partway through, with the steps already done left in place.
     */
    private static int startChannelImpl(String dstIP, int dstPort, int localPort, int mediaTypes,
                                        short codecType, boolean useOAM, int dtmfPayload,
                                        short sPtime, boolean enableVad, boolean resume,
                                        int channel) throws AudioEngineACException {
        synchronized (lock) {
            AppLogger.debug(TAG, "Resming audio channel");
            //Map the port numbers using the UDP tunnel
            CustomSocketInfo socketInfo;
            int channelId;
            // When no channel is given and none is free, it throws with code -1 before any socket
            // or engine call is made.
            if (channel != -1) {
                channelId = channel;
            } else {
                channelId = AudioChannelManager.getFreeChannel();
            }

            if (channelId == -1) {
                AppLogger.error(TAG, "There are no free audiochannels available");
                throw new AudioEngineACException(-1);
            } else {
                // A null result means no custom socket mapping, and the caller's host and ports
                // are then used directly.
                socketInfo = CustomSocketManager.startChannel(channelId, dstIP, dstPort, localPort, false, true);
                AppLogger.debug(TAG, "Starting channel " + channelId);
            }
            // The MIME comes from mediaTypes, not from codecType. When it is null, only an error
            // is logged and no send codec is set, but addresses and streaming are still set up.
            String codecMIME = AudioEngine.getMime(mediaTypes);
            CodecAC sendCodec = new CodecAC();
            boolean configurationError = false;

            if (codecMIME == null) {
                AppLogger.error(TAG, "mime for codec pt " + codecType + " is not set!!!");
            } else {
                if (codecMIME.equals("SILK")) {
                    if (silkConfig == null) {
                        AppLogger.error(TAG, "Silk codec configuration not set!!!");
                        configurationError = true;
                    } else {
                        //set the correct mime according to the payload type
                        if (codecType == silkNbPayloadType) {
                            codecMIME = "SILK_NB";
                        } else if (codecType == silkWbPayloadType) {
                            codecMIME = "SILK_WB";
                        } else {
                            codecMIME = "SILK_SWB";
                        }
                        int code = AcmveApi.SetSILKConfig(channelId, silkConfig);
                        checkResult(code);
                    }
                } else if (codecMIME.equals("ILBC")) {
                    // A ptime of 20 selects iLBC20; any other value, such as 30 or 40, selects
                    // iLBC30.
                    if (sPtime == 20) {
                        codecMIME = "iLBC20";
                    } else {
                        codecMIME = "iLBC30";
                    }
                } else if (codecMIME.equals("OPUS")) {
                    if (opusConfig == null) {
                        AppLogger.error(TAG, "OPUS codec configuration not set!!!");
                        configurationError = true;
                    } else {
                        // The ptime must be 10, 20, 40 or 60 and lie within opusConfig.minPtime to
                        // maxPtime, or it becomes 20. For example, 30 becomes 20, and 60 with a
                        // maxPtime of 40 also becomes 20. The fallback of 20 is not checked
                        // against the range.
                        if (!(sPtime == 10 || sPtime == 20 || sPtime == 40 || sPtime == 60)) {
                            sPtime = 20;
                        }
                        else if (sPtime < opusConfig.minPtime || sPtime > opusConfig.maxPtime) {
                            sPtime = 20;
                        }

                        int code = AcmveApi.SetOPUSConfig(channelId, opusConfig);
                        checkResult(code);
                    }
                }
                // The send codec uses the MIME and ptime as rewritten above, with codecType as the
                // payload type.
                if (!configurationError) {
                    sendCodec.setCodecMIME(codecMIME);
                    sendCodec.setCodecPt(codecType);
                    sendCodec.setPtime(sPtime);

                    int code;

                    code = AcmveApi.setSendAudioCodec(channelId, sendCodec);
                    checkResult(code);
                }
            }

            // With a mapping, the engine sends to and receives from loopback ports owned by the
            // custom socket, so the custom socket carries the traffic to the real destination.
            if (socketInfo != null) {
                localPort = socketInfo.engineReceivePort;//let the engine receive on the port of socketInfo
                dstPort = socketInfo.engineSendPort;//let the engine send to the port of socketInfo
                dstIP = "127.0.0.1";//send to the local custom socket
            }

            AddressAC localAddress = new AddressAC();
            localAddress.setRTPPort(localPort);
            // RTCP always uses the port after RTP, so RTP on 4000 puts RTCP on 4001; the same rule
            // applies to the remote address.
            localAddress.setRTCPPort(localPort + 1);
            localAddress.setTos((byte) tosValue);

            int code = AcmveApi.setLocalAddress(channelId, localAddress);
            checkResult(code);

            AddressAC remoteAddress = new AddressAC();
            remoteAddress.setIPHost(dstIP);
            remoteAddress.setRTPPort(dstPort);
            remoteAddress.setRTCPPort(dstPort + 1);
            remoteAddress.setTos((byte) tosValue);

            code = AcmveApi.setRemoteAddress(channelId, remoteAddress);
            checkResult(code);
            // Out-of-band mode sends DTMF with dtmfPayload as its payload type; in-band mode sends
            // the tones in the audio.
            DtmfMode mode = useOAM ? DtmfMode.OUTOFBAND : DtmfMode.INBAND;
            AppLogger.debug(TAG, "setToneSendMode, Dtmf mode: " + mode);
            code = AcmveApi.setToneSendMode(channelId, mode, dtmfPayload);
            checkResult(code);
            code = AcmveApi.setVad(channelId, enableVad, new VADParamsAC());
            checkResult(code);

            // Only a fresh start can open play and record. The check runs before
            // AudioChannelManager.startChannel below, so it sees the state without this channel.
            if (!resume) {
                if (AudioChannelManager.allChannelsStopped()) {
                    code = AcmveApi.startPlayAndRecord();
                    checkResult(code);
                }
            }
            code = AcmveApi.startSendAndReceive(channelId);
            checkResult(code);

            // A resume pairs with the pauseChannel done by stopChannel on hold; a fresh start
            // registers the channel as running.
            if (resume) {
                AudioChannelManager.resumeChannel(channelId);
            } else {
                AudioChannelManager.startChannel(channelId);
            }
            // QoS is enabled after streaming starts, and its status is ignored. The id returned is
            // the one actually used, which may be the free channel chosen above.
            AcmveApi.setQoSStatus(channelId, true);

            return channelId;
        }

    }

    /**
     * Removes the broken-connection callback before terminating the engine.
     */
    public static void shutdown() throws AudioEngineACException {

        synchronized (lock) {
            AcmveApi.removeBrokenConnectionWrapperCallback();
            int code = AcmveApi.terminate();
            checkResult(code);
        }
    }

    /**
     * Affects only the SILK name choices made after this call.
     */
    public static void setSilkNbPayloadType(int payloadType) {
        silkNbPayloadType = payloadType;
    }

    public static void playTone(int channel, int dtmfDigit) throws AudioEngineACException {
        synchronized (lock) {
            int code = AcmveApi.playTone(channel, dtmfDigit);
            checkResult(code);
        }
    }

    public static void muteAudio(int channel, boolean on) throws AudioEngineACException {
        synchronized (lock) {
            int code = AcmveApi.muteAudio(channel, on);
            checkResult(code);
        }

    }

    public static void setLoudspeaker(boolean on) throws AudioEngineACException {
        synchronized (lock) {
            int code = AcmveApi.setLoudspeaker(on);
            checkResult(code);
        }

    }

    /**
     * When disabled, it stores 0. Either way the value applies only to addresses set by later
     * startChannel calls.
     */
    public static void setTos(boolean enabled, int tos) {
        if (enabled) {
            tosValue = tos;
        } else {
            tosValue = 0;
        }
    }

    /**
     * Passes ack to the engine unchanged and returns the raw status.
     */
    public static int enableRtcp(int channelId, int ack) {
        synchronized (lock) {
            return AcmveApi.enableRTCP(channelId, ack);

        }
    }

    /**
     * Passes a holder to the engine and returns its value after a zero status; a non-zero status
     * throws instead.
     */
    public static int getVolume(boolean tx) throws AudioEngineACException {
        Integer ref = new Integer(0);
        synchronized (lock) {
            int code;
            if (tx) {
                code = AcmveApi.getVolumeTX(ref);
            } else {
                code = AcmveApi.getVolumeRX(ref);
            }
            checkResult(code);
        }
        return ref.intValue();

    }

    public static void stopPlayFile() throws AudioEngineACException {
        synchronized (lock) {
            int code = AcmveApi.stopPlayFile();
            checkResult(code);

        }

    }

    public static void setSilkWbPayloadType(int payloadType) {
        silkWbPayloadType = payloadType;
    }

    /**
     * Uses default VAD parameters on each call.
     */
    public static void setVad(int channel, boolean vad) throws AudioEngineACException {
        synchronized (lock) {
            int code = AcmveApi.setVad(channel, vad, new VADParamsAC());
            checkResult(code);
        }
    }

    public static void noOp() throws AudioEngineACException {
    }

    /**
     * The engine destroys the channel first. A failure throws before removeChannel, so the
     * bookkeeping entry is kept when the engine refuses.
     */
    public static void destroyChannel(int channel) throws AudioEngineACException {
        synchronized (lock) {
            int code = AcmveApi.destroyAudioChannel(channel);
            checkResult(code);
            AudioChannelManager.removeChannel(channel);
        }
    }

    /**
     * Hold sets the channel inactive, and release sets it back to send and receive.
     */
    public static void holdChannel(int channel, boolean hold) throws AudioEngineACException {
        synchronized (lock) {
            int code;
            if (hold) {
                code = AcmveApi.holdAudioChannel(channel, HoldMode.HOLD_INACTIVE);
            } else {
                code = AcmveApi.holdAudioChannel(channel, HoldMode.HOLD_SND_AND_RCV);
            }
            checkResult(code);
        }
    }

    /**
     * Has no lock of its own; adjustVolume calls it while holding the lock.
     */
    public static int getMaxVolume() throws AudioEngineACException {
        Integer value = new Integer(-1);
        int code = AcmveApi.GetMaxAnalogVolumeRX(value);
        checkResult(code);
        return value.intValue();
    }

    /**
     * Manual is the default, and auto selects automatic codec control.
     */
    public static int setCodecControl(int channelId, boolean auto) {
        CodecControl codecControl = CodecControl.CODEC_CONTROL_MANUAL;
        if (auto) {
            codecControl = CodecControl.CODEC_CONTROL_AUTO;
        }
        return AcmveApi.setCodecControl(channelId, codecControl);
    }

    /**
     * Writes the absolute analog receive volume, and a non-zero status throws.
     */
    public static void setAnalogVolume(int volume) throws AudioEngineACException {
        synchronized (lock) {
            int code = AcmveApi.SetAnalogVolumeRX(volume);
            checkResult(code);
        }
    }

    public static int getDefaultStatus() throws AudioEngineACException {
        return 0;
    }

    /**
     * Reads the current analog volume and skips the step at the limits. For example, with current
     * 5 and max 5, direction 1 returns without a change; with current 0, direction 0 does the
     * same. Any direction other than 0 or 1 skips both checks and goes straight to the engine.
     */
    public static void adjustVolume(int direction) throws AudioEngineACException {

        synchronized (lock) {
            // getAnalogVolume takes the same lock again, which Java monitors allow from the thread
            // that holds it.
            int currentVolume = getAnalogVolume();
            // 0 lowers the volume, 1 raises it
            if (direction == 0) {
                if (currentVolume <= 0) {
                    return;
                }
            } else if (direction == 1) {
                int max = getMaxVolume();
                if (currentVolume >= max) {
                    return;
                }
            }
            int code = AcmveApi.SetRelativeVolumeRX(direction);
            checkResult(code);
        }

    }

    /**
     * Returns the value held by the engine-filled Boolean after a zero status.
     */
    public static boolean isLoudspeakerOn() throws AudioEngineACException {
        synchronized (lock) {
            Boolean enabled = new Boolean(false);
            int code = AcmveApi.getLoudspeakerMode(enabled);
            checkResult(code);
            return enabled;
        }
    }

    /**
     * Returns true only when the reported mode equals HOLD_SND_AND_RCV; every other mode,
     * including HOLD_INACTIVE, gives false.
     */
    public static boolean isHoldSendAndReceive(int channelId)
            throws AudioEngineACException {
        synchronized (lock) {
            boolean result = false;

            Integer hold = new Integer(0);
            int code = AcmveApi.getHoldAudioChannelMode(channelId, hold);
            checkResult(code);

            if (hold.intValue() == HoldMode.HOLD_SND_AND_RCV.getValue()) {
                result = true;
            }
            return result;
        }
    }

    /**
     * Returns the raw engine status without checking it.
     */
    public static int removeQoSReportCallback() {
        synchronized (lock) {
            return AcmveApi.RemoveQoSReportWrapperCrallback();
        }
    }


    /**
     * Reads the channel's local address from the engine and returns only its host.
     */
    public static String getLocalIpAddress(int channel) throws AudioEngineACException {
        synchronized (lock) {
            AddressAC address = new AddressAC();
            int code = AcmveApi.getLocalAddress(channel, address);
            checkResult(code);
            return address.getIPHost();
        }
    }

    public static int removeAudioRoutesCallback() {
        int result = AcmveApi.removeAudioRoutesWrapperCallback();
        AppLogger.debug("BBB", "unregisterAudioRoutesCallback result = " + result);
        return result;
    }

    /**
     * Uses the same engine query as getLocalIpAddress and returns only the RTP port.
     */
    public static int getLocalRtpPort(int channel) throws AudioEngineACException {
        synchronized (lock) {
            AddressAC address = new AddressAC();
            int code = AcmveApi.getLocalAddress(channel, address);
            checkResult(code);
            return address.getRTPPort();
        }
    }

    public static int removeAudioRouteChangeCallback() {
        int result = AcmveApi.removeAudioRouteChangeWrapperCallback();
        AppLogger.debug("BBB", "unregisterAudioRouteChangeWrapperCallback result = " + result);
        return result;
    }

    /**
     * Default conference parameters are used both to enable and to disable a conference.
     */
    public static void enableConference(int channel) {
        AcmveApi.setConference(channel, true, new ConferenceParamsAC());
    }

    /**
     * Returns the route even when the status is non-zero. In that case the caller may get the
     * holder's starting value of -1, and the status is only logged.
     */
    public static int getCurrentAudioRoute() {
        Integer route = new Integer(-1);
        int result = AcmveApi.getAudioRoute(route);
        AppLogger.debug("BBB", "getCurrentAudioRoute result = " + result + " , route = " + route);
        return route.intValue();
    }

    public static void disableConference(int channel) {
        AcmveApi.setConference(channel, false, new ConferenceParamsAC());
    }

    public static int stopTxSrtp(int audioChannelId) {
        int result = AcmveApi.StopTxSRTP(audioChannelId);
        AppLogger.debug("BBB", "StopTxSRTP result = " + result);
        return result;
    }

    private static int getAnalogVolume() throws AudioEngineACException {
        Integer value = new Integer(0);
        synchronized (lock) {
            int code = AcmveApi.GetAnalogVolumeRX(value);
            checkResult(code);

        }
        return value.intValue();
    }

    public static int stopRxSrtp(int audioChannelId) {
        int result = AcmveApi.StopRxSRTP(audioChannelId);
        AppLogger.debug("BBB", "StopRxSRTP result = " + result);
        return result;
    }

    /**
     * 0 selects the receiver, 1 the speaker and 2 Bluetooth. Any other value, such as 5, keeps the
     * receiver default.
     */
    public static int setAudioRoute(int route) {
        audioRouteState audioRoute = audioRouteState.AUDIO_ROUTE_RECEIVER;
        switch (route) {
            case 0:
                audioRoute = audioRouteState.AUDIO_ROUTE_RECEIVER;
                break;

            case 1:
                audioRoute = audioRouteState.AUDIO_ROUTE_SPEAKER;
                break;

            case 2:
                audioRoute = audioRouteState.AUDIO_ROUTE_BT;
                break;

            default:
                break;
        }
        int result = AcmveApi.setAudioRoute(audioRoute);
        AppLogger.debug("BBB", "setAudioRoute result = " + result + " , route = " + route);
        return result;
    }

    /**
     * Reads the OPUS settings the engine holds for the channel into a new object; the stored
     * opusConfig is left unchanged.
     */
    public static OPUSParamsAC getOpusConfig(int channelId) throws AudioEngineACException {
        OPUSParamsAC config = new OPUSParamsAC();
        int code = AcmveApi.GetOPUSConfig(channelId, config);
        checkResult(code);
        return config;
    }

    /**
     * Zero means success. Any other code is logged and thrown with the code, so callers reach
     * their next line only after a zero.
     */
    private static void checkResult(int result) throws AudioEngineACException {
        if (result != 0) {
            AppLogger.error(TAG, "Got error code " + result
                    + " from call to AC Audio Engine");
            throw new AudioEngineACException(result);
        }
    }
}
