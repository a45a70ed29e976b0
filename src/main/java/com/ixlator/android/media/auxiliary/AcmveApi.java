/*
 * Wraps AudioEngineAC in a static facade: each method passes its arguments through to the engine
 * method of the same or a near name and returns that method's result unchanged, with no checks and
 * no state of its own. initExtended also passes the auxData field of its parameter object. The
 * only field is the version banner, which init and initExtended print through the engine before
 * starting it. Channel creation and destruction, audio route, Bluetooth, loudspeaker, relative RX
 * volume and terminate are synchronized on the AcmveApi class, so they run one at a time with each
 * other but not with the unsynchronized calls.
 */
package com.ixlator.android.media.auxiliary;

import android.content.Context;

import com.ixlator.android.media.AGCModeAC;
import com.ixlator.android.media.AudioEngineAC;
import com.ixlator.android.media.ConferenceParamsAC;
import com.ixlator.android.media.ECParamsAC;
import com.ixlator.android.media.VADParamsAC;

/** 
 * ACMVE API:</br> 
 * Static entry points that forward each call to the ACMVE audio engine.
 */
public class AcmveApi {
    
    /**
     * Banner printed by init and initExtended; it is public, static and not final, so any code can
     * replace it before those calls, and the replaced text is what gets printed.
     */
    public static String version = "**** ACMVE - Auxiliary\t"+ "3.20.4.0 " + "****";

    /**
     * Passes the caller's interruption state straight to the engine; nothing here records it.
     */
    public static int audioInterruptionNotifier(EnumsAC.audioInterruptionState event) {
        return AudioEngineAC.audioInterruptionNotifier(event);
    }

    /**
     * Passes the channel, transaction id and isRTCP flag unchanged; the transaction id is a
     * primitive int here, while setICETransaction takes it as an Integer.
     */
    public static int closeICETransaction(int audioChannelId, int transactionId, boolean isRTCP) {
        return AudioEngineAC.closeICETransaction(audioChannelId, transactionId, isRTCP);
    }
    
    /**
     * Static synchronized, so it locks AcmveApi.class and never overlaps destroyAudioChannel,
     * terminate or the other synchronized calls in this class; the Integer channel id goes to the
     * engine as the same object.
     */
    public static synchronized int createAudioChannel(Integer audioChannelId)
    {
        return AudioEngineAC.createAudioChannel(audioChannelId);
    }
    

    /**
     * Shares the class lock with createAudioChannel, so a create and a destroy made through this
     * class cannot interleave; calls such as startAudioChannel take no lock and can still run
     * alongside.
     */
    public static synchronized int destroyAudioChannel(int audioChannelId)
    {
        return AudioEngineAC.destroyAudioChannel(audioChannelId);
    }
    
    
    /**
     * enable is an int here rather than a boolean, and is forwarded without any range check.
     */
    public static int enableRTCP(int audioChannelId, int enable) {
        return AudioEngineAC.enableRTCP(audioChannelId, enable);
    }

    /**
     * Returns a String, not a status int; it asks the engine for the text of the given numeric
     * code.
     */
    public static String ErrorCodeToString(int errorCode) {
        return AudioEngineAC.ErrorCodeToString(errorCode);
    }

    public static int getAJB(int audioChannelId, AJBParamsAC AjbRefParams) {
        return AudioEngineAC.getAJB(audioChannelId, AjbRefParams);
    }
    
    /**
     * One of the routing calls under the class lock, with setAudioRoute, getBluetooth,
     * setBluetooth and the loudspeaker pair, so route queries and changes made through this class
     * are serialized with one another.
     */
    public static synchronized int getAudioRoute(Integer audioRouteId)
    {
        return AudioEngineAC.getAudioRoute(audioRouteId);
    }
    
    
    /**
     * Shares the class lock with setBluetooth, so a Bluetooth query from one thread waits while
     * another thread's setBluetooth through this class is running.
     */
    public static synchronized int getBluetooth(Boolean enabling)
    {
        return AudioEngineAC.getBluetooth(enabling);
    }
    
    
    /**
     * Takes a Boolean wrapper, while setBrokenConnection takes a primitive boolean; both pass the
     * same BrokenConnectionParamsAC type.
     */
    public static int getBrokenConnection(int audioChannelId, Boolean enabler, BrokenConnectionParamsAC brokenConnectionParamsAC) {
        return AudioEngineAC.getBrokenConnection(audioChannelId, enabler, brokenConnectionParamsAC);
    }

    /**
     * Reads codec control through an Integer, while setCodecControl takes an EnumsAC.CodecControl
     * value, so the two sides use different types.
     */
    public static int getCodecControl(int audioChannelId, Integer mode) {
        return AudioEngineAC.getCodecControl(audioChannelId, mode);
    }

    public static int getConference(int audioChannelId, Boolean enabled, ConferenceParamsAC conferenceParamsAC) {
        return AudioEngineAC.getConference(audioChannelId, enabled, conferenceParamsAC);
    }

    /**
     * Echo cancellation takes no channel id here, unlike most getters; setEC has the same shape.
     */
    public static int getEC(Boolean enableEC, ECParamsAC ecparams) {
        return AudioEngineAC.getEC(enableEC, ecparams);
    }

    /**
     * Reads through an Integer, while holdAudioChannel sets the mode with an EnumsAC.HoldMode, so
     * the two calls do not share a type.
     */
    public static int getHoldAudioChannelMode(int audioChannelId, Integer mode) {
        return AudioEngineAC.getHoldAudioChannelMode(audioChannelId, mode);
    }

    public static int getLocalAddress(int audioChannelId, AddressAC localAddress) {
        return AudioEngineAC.getLocalAddress(audioChannelId, localAddress);
    }

    /**
     * Forwards to GetLogLevel, whose name is capitalized differently from this method; setLogLevel
     * likewise calls SetLogLevel.
     */
    public static int getLogLevel(LogLevelParamsAC logLevelParamsAC) {
        return AudioEngineAC.GetLogLevel(logLevelParamsAC);
    }
    
    /**
     * Under the class lock, so from another thread it cannot run while setLoudspeaker is running
     * through this class.
     */
    public static synchronized int getLoudspeakerMode(Boolean isSpeakerEnabled) {
        return AudioEngineAC.getLoudspeakerMode(isSpeakerEnabled);
    }

    /**
     * Read and write both use the same MLRParamsAC type keyed by channel; see SetMLRedundancy.
     */
    public static int GetMLRedundancy(int audioChannelId, MLRParamsAC mlrParams) {
        return AudioEngineAC.GetMLRedundancy(audioChannelId, mlrParams);
    }

    /**
     * Reads through a Boolean wrapper; muteAudio sets the state with a primitive boolean.
     */
    public static int getMuteAudioState(int audioChannelId, Boolean state) {
        return AudioEngineAC.getMuteAudioState(audioChannelId, state);
    }

    public static int getNetworkStatistics(int audioChannelId, NetworkStatisticsAC networkStats) {
        return AudioEngineAC.getNetworkStatistics(audioChannelId, networkStats);
    }

    public static int GetOPUSConfig(int audioChannelId, OPUSParamsAC opusParams) {
        return AudioEngineAC.GetOPUSConfig(audioChannelId, opusParams);
    }

    /**
     * QoE and QoS status are read through an Integer but set with a boolean in setQoEStatus and
     * setQoSStatus.
     */
    public static int getQoEStatus(int audioChannelId, Integer status)
    {
        return AudioEngineAC.getQoEStatus(audioChannelId, status);
    }
    
    public static int getQoSStatus(int audioChannelId, Integer status)
    {
        return AudioEngineAC.getQoSStatus(audioChannelId, status);
        
    }

    public static int GetRTAConfig(int audioChannelId, RTAParamsAC rtaParams) {
        return AudioEngineAC.GetRTAConfig(audioChannelId, rtaParams);
    }

    public static int getRTCPMode(int audioChannelId, Integer mode) {
        return AudioEngineAC.getRTCPMode(audioChannelId, mode);
    }

    /**
     * Send and receive codecs share the CodecAC holder; the receive side is set through
     * setRecvAudioCodecList, which still takes a single CodecAC.
     */
    public static int getRecvAudioCodec(int audioChannelId, CodecAC codec) {
        return AudioEngineAC.getRecvAudioCodec(audioChannelId, codec);
    }
    
    public static int getRemoteAddress(int audioChannelId, AddressAC remoteAddress) {
        return AudioEngineAC.getRemoteAddress(audioChannelId, remoteAddress);
    }

    /**
     * Receive AGC is keyed by channel, whereas the transmit pair, getTxAGC and getTxAGCConfig, has
     * no channel id.
     */
    public static int getRxAGC(int audioChannelId, Boolean enable, AGCModeAC mode) {
        return AudioEngineAC.getRxAGC(audioChannelId, enable, mode);
    }
    
    public static int getRxAGCConfig(int audioChannelId, AGCParamsAC params) {
        return AudioEngineAC.getRxAGCConfig(audioChannelId, params);
    }
    
    /**
     * The channel id comes last here, unlike most per-channel methods; setRxNS uses the same
     * order, so callers switching between them must keep it.
     */
    public static int getRxNS(Boolean enableAudioInputRxNS, NSParamsAC audioInputRxNSParams, int audioChannelId) {
        return AudioEngineAC.getRxNS(enableAudioInputRxNS, audioInputRxNSParams, audioChannelId);
    }

    public static int GetSILKConfig(int audioChannelId, SILKParamsAC silkParams) {
        return AudioEngineAC.GetSILKConfig(audioChannelId, silkParams);
    }

    /**
     * Takes a channel id and a transmit mode, while SetSILKRedundancyLevel takes a
     * transmit-or-receive selector and a level with no channel id, so the two signatures do not
     * mirror each other.
     */
    public static int GetSILKRedundancyLevel(int audioChannelId, int transmitMode) {
        return AudioEngineAC.GetSILKRedundancyLevel(audioChannelId, transmitMode);
    }

    public static int getSendAudioCodec(int audioChannelId, CodecAC codec) {
        return AudioEngineAC.getSendAudioCodec(audioChannelId, codec);
    }
    /**
     * Transmit AGC has no channel id, unlike getRxAGC; both pass a Boolean and an AGCModeAC from
     * the media package.
     */
    public static int getTxAGC(Boolean enable, AGCModeAC mode) {
        return AudioEngineAC.getTxAGC(enable, mode);
    }

    public static int getTxAGCConfig(AGCParamsAC params) {
        return AudioEngineAC.getTxAGCConfig(params);
    }

    /**
     * Transmit jitter buffer use is keyed by channel; setTxJB writes it with a primitive boolean.
     */
    public static int getTxJB(int audioChannelId, Boolean useJB) {
        return AudioEngineAC.getTxJB(audioChannelId, useJB);
    }

    /**
     * Transmit noise suppression, read or written, takes no channel id.
     */
    public static int getTxNS(Boolean tsStatus, NSParamsAC nsParams) {
        return AudioEngineAC.getTxNS(tsStatus, nsParams);
    }


    /**
     * VAD read and write both take the channel id, a flag and a VADParamsAC; the read side uses a
     * Boolean wrapper.
     */
    public static int getVad(int audioChannelId, Boolean useVad, VADParamsAC vadParams) {
        return AudioEngineAC.getVad(audioChannelId, useVad, vadParams);
    }


    /**
     * Reads the digital RX volume through getDigitalVolumeRX; the analog level has its own
     * GetAnalogVolumeRX and GetMaxAnalogVolumeRX.
     */
    public static int getVolumeRX(Integer volume) {
        return AudioEngineAC.getDigitalVolumeRX(volume);
    }
    
    public static int getVolumeTX(Integer volume) {
        return AudioEngineAC.getDigitalVolumeTX(volume);
    }

    /**
     * The EnumsAC.HoldMode value is forwarded unchanged; no channel state is kept here.
     */
    public static int holdAudioChannel(int audioChannelId, EnumsAC.HoldMode mode) {
        return AudioEngineAC.holdAudioChannel(audioChannelId, mode);
    }
    
    /**
     * Prints version through nGeneralPrint before starting the engine with the Android Context, so
     * the banner appears even if the engine's init then fails.
     */
    public static int init(Context context) {
        AudioEngineAC.nGeneralPrint(version, 4);
        return AudioEngineAC.init(context);
    }

    /**
     * Prints the banner first, then reads extendedInitParams.auxData before the engine call, so a
     * null params object throws NullPointerException here and the engine's initExtended is never
     * reached.
     */
    public static int initExtended(EngineConfigurationParamsAC extendedInitParams)
    {
        AudioEngineAC.nGeneralPrint(version, 4);
        return AudioEngineAC.initExtended(extendedInitParams, extendedInitParams.auxData);
    }

    public static int isPlayFileActive(Boolean isActive)
    {
        return AudioEngineAC.isPlayFileActive(isActive);
    }


    /**
     * File playback has a local form (playFile, isPlayFileActive) with no channel and a channel
     * form (sendFile, isSendFileActive) keyed by audioChannelId.
     */
    public static int isSendFileActive(int audioChannelId, Boolean isActive)
    {
        return AudioEngineAC.isSendFileActive(audioChannelId, isActive);
    }

    /**
     * mute is forwarded unchanged for one channel; setToneFeedback also takes a boolean named
     * mute, but for tone feedback.
     */
    public static int muteAudio(int audioChannelId, boolean mute) {
        return AudioEngineAC.muteAudio(audioChannelId, mute);
    }


    /**
     * The pauseFile flag goes to the engine as given; nothing here checks isPlayFileActive first.
     */
    public static int pausePlayFile(boolean pauseFile)
    {
        return AudioEngineAC.pausePlayFile(pauseFile);
    }
    
        
    public static int pauseSendFile(int audioChannelId, boolean pauseFile)
    {
        return AudioEngineAC.pauseSendFile(audioChannelId, pauseFile);
    }

    /**
     * endEvent passes through as a plain int, unchecked.
     */
    public static int playFile(String fileName, EnumsAC.FileType fileType, EnumsAC.MixOption mixOption, int endEvent)
    {
        return AudioEngineAC.playFile(fileName, fileType, mixOption, endEvent);
    }

    /**
     * Locally played tones take only a tone id and gain, while sendTone adds a channel id;
     * stopPlayTone and stopSendTone follow the same split.
     */
    public static int playTone(int toneId, int activeGain)
    {
        return AudioEngineAC.playTone(toneId, activeGain);
    }
    
    /**
     * The array and bufferLength travel separately, so nothing here checks one against the other;
     * the engine receives both as given.
     */
    public static int ReceivedRTCPPacket(int audioChannelId, byte[] buffer, int bufferLength) {
        return AudioEngineAC.ReceivedRTCPPacket(audioChannelId,buffer, bufferLength);
    }
    
    /**
     * Same pass-through as ReceivedRTCPPacket, for RTP packets.
     */
    public static int ReceivedRTPPacket(int audioChannelId, byte[] buffer, int bufferLength) {
        return AudioEngineAC.ReceivedRTPPacket(audioChannelId,buffer, bufferLength);
    }

    /**
     * Most callback registrations, like this one, take only the callback object, and their
     * matching remove methods take no arguments.
     */
    public static int registerAudioInterruptionWrapperCallback(AudioInterruptionWrapperCallbackAC callbackObject)
    {
        return AudioEngineAC.registerAudioInterruptionWrapperCallback(callbackObject);
    }    
    
    public static int registerAudioRouteChangeWrapperCallback(AudioRouteChangeWrapperCallbackAC callbackObject)
    {
        return AudioEngineAC.registerAudioRouteChangeWrapperCallback(callbackObject);
    }
    
    public static int registerAudioRoutesWrapperCallback(AudioRoutesWrapperCallbackAC callbackObject)
    {
        return AudioEngineAC.registerAudioRoutesWrapperCallback(callbackObject);
    }
    
    public static int registerBrokenConnectionWrapperCallback(BrokenConnectionWrapperCallbackAC  callbackObject) {
        return AudioEngineAC.registerBrokenConnectionWrapperCallback(callbackObject);
    }

    /**
     * Unlike the other callbacks, external transport is registered per channel, and
     * DeRegisterExternalTransportWrapperCallback needs the same channel id to undo it.
     */
    public static int RegisterExternalTransportWrapperCallback(int audioChannelId, ExternalTransportWrapperCallbackAC callbackObject) {
        return AudioEngineAC.RegisterExternalTransportWrapperCallback(audioChannelId,callbackObject);
    }
    
    public static int registerEndOfFileWrapperCallback(EndOfFileWrapperCallbackAC callbackObject)  {    
        return AudioEngineAC.registerEndOfFileWrapperCallback(callbackObject);
    }
        
    public static int registerICEWrapperCallback(ICEWrapperCallbackAC  callbackObject) {
        return AudioEngineAC.registerICEWrapperCallback(callbackObject);
    }
    
    public static int RegisterQoEReportWrapperCallback(QoEReportWrapperCallbackAC callbackObject)
    {
        return AudioEngineAC.RegisterQoEReportWrapperCallback(callbackObject);
    }
    
    public static int RegisterQoSReportWrapperCallback(QoSReportWrapperCallbackAC callbackObject)
    {
        return AudioEngineAC.RegisterQoSReportWrapperCallback(callbackObject);
    }

    public static int RegisterRtcpXrAlertWrapperCallback(RtcpXrAlertWrapperCallbackAC callbackObject) {
        return AudioEngineAC.RegisterRtcpXrAlertWrapperCallback(callbackObject);
    }
    
    public static int RegisterRtcpXrReportWrapperCallback(RtcpXrReportWrapperCallbackAC callbackObject) {
        return AudioEngineAC.RegisterRtcpXrReportWrapperCallback(callbackObject);
    }

    public static int RegisterUIModeWrapperCallback(UIModeWrapperCallbackAC callbackObject) {
        return AudioEngineAC.RegisterUIModeWrapperCallback(callbackObject);
    }
    
    public static int removeAudioInterruptionWrapperCallback() {
        return AudioEngineAC.removeAudioInterruptionWrapperCallback();
    }

    public static int removeAudioRouteChangeWrapperCallback() {
        return AudioEngineAC.removeAudioRouteChangeWrapperCallback();
    }
    
    public static int removeAudioRoutesWrapperCallback() {
        return AudioEngineAC.removeAudioRoutesWrapperCallback();
    }

    public static int removeBrokenConnectionWrapperCallback()
    {
        return AudioEngineAC.removeBrokenConnectionWrapperCallback();
    }

    public static int removeEndOfFileWrapperCallback() {
        return AudioEngineAC.removeEndOfFileWrapperCallback();
    }

    public static int DeRegisterExternalTransportWrapperCallback(int audioChannelId) {
        return AudioEngineAC.DeRegisterExternalTransportWrapperCallback(audioChannelId);
    }

    public static int removeICEWrapperCallback() {
        return AudioEngineAC.removeICEWrapperCallback();
    }

    /**
     * The method name is spelled Crallback but forwards to RemoveQoEReportWrapperCallback; callers
     * must use this spelling, as with the QoS one.
     */
    public static int RemoveQoEReportWrapperCrallback()
    {
        return AudioEngineAC.RemoveQoEReportWrapperCallback();
    }
    
    public static int RemoveQoSReportWrapperCrallback()
    {
        return AudioEngineAC.RemoveQoSReportWrapperCallback();
    }
    
    public static int RemoveRtcpXrAlertWrapperCallback() {
        return AudioEngineAC.RemoveRtcpXrAlertWrapperCallback();
    }
    
    /**
     * Also spelled Crallback and forwarding to RemoveRtcpXrReportWrapperCallback; the alert
     * counterpart RemoveRtcpXrAlertWrapperCallback has the usual spelling.
     */
    public static int RemoveRtcpXrReportWrapperCrallback() {
        return AudioEngineAC.RemoveRtcpXrReportWrapperCallback();
    }

    public static int RemoveUIModeWrapperCallback() {
        return AudioEngineAC.RemoveUIModeWrapperCallback();
    }

    public static int sendFile(int audioChannelId, String fileName, EnumsAC.FileType fileType, EnumsAC.MixOption mixOption, int endEvent)
    {
        return AudioEngineAC.sendFile(audioChannelId, fileName, fileType, mixOption, endEvent);
    }

    /**
     * message is a short array with a separate length, both passed as is.
     */
    public static int sendICEMessage(int audioChannelId, int transactionId, short[] message, int messageLength) {
        return AudioEngineAC.sendICEMessage(audioChannelId, transactionId,message,messageLength);
    }

    public static int sendTone(int audioChannelId, int toneId, int activeGain)
    {
        return AudioEngineAC.sendTone(audioChannelId, toneId, activeGain);
    }

    public static int setAJB(int audioChannelId, AJBParamsAC ajbParams) {
        return AudioEngineAC.setAJB(audioChannelId, ajbParams);
    }

    /**
     * Sets the analog RX volume as a percent; the digital level goes through setVolumeRX, and
     * SetRelativeVolumeRX is the only volume setter that takes the class lock.
     */
    public static int SetAnalogVolumeRX(int iVolumePercent) {
        return AudioEngineAC.SetAnalogVolumeRX(iVolumePercent);
    }
    
    public static int GetAnalogVolumeRX(Integer volume)
    {
        return AudioEngineAC.GetAnalogVolumeRX(volume);
    }
    
    
    public static int GetMaxAnalogVolumeRX(Integer volume) {
        return AudioEngineAC.GetMaxAnalogVolumeRX(volume);
    }
    
    public static int setAnalogVolumeUIFlag(boolean visible) {
        return AudioEngineAC.setAnalogVolumeUIFlag(visible);
    }

    public static int setAudioManagementMode(EnumsAC.audioManagementMode audioManagementMode) {
        return AudioEngineAC.setAudioManagementMode(audioManagementMode);
    }
    
    /**
     * Takes an EnumsAC route state, while getAudioRoute reports through an Integer id.
     */
    public static synchronized int setAudioRoute(EnumsAC.audioRouteState audioRouteState)
    {
        return AudioEngineAC.setAudioRoute(audioRouteState);
    }
    
    public static synchronized int setBluetooth(boolean enable)
    {
        return AudioEngineAC.setBluetooth(enable);
    }

    public static int setBrokenConnection(int audioChannelId, boolean enabler, BrokenConnectionParamsAC brokenConnectionParamsAC)
    {
        return  AudioEngineAC.setBrokenConnection(audioChannelId, enabler, brokenConnectionParamsAC);
    }

    public static int setCodecControl(int audioChannelId, EnumsAC.CodecControl mode) {
        return AudioEngineAC.setCodecControl(audioChannelId, mode);
    }

    public static int setConference(int audioChannelId, boolean isActive, ConferenceParamsAC conferenceParamsAC) {
        return  AudioEngineAC.setConference(audioChannelId, isActive, conferenceParamsAC);
    }
    
    public static int setEC(boolean enable, ECParamsAC audioECParams)
    {
        return AudioEngineAC.setEC(enable, audioECParams);
    }
    
    public static int setICECandidate(int audioChannelId, int transactionId, int localPriority) {
        return AudioEngineAC.setICECandidate(audioChannelId, transactionId,localPriority);
    }
    
    /**
     * transactionId is an Integer here but an int in closeICETransaction and setICECandidate; the
     * address, socket parameters and isRTCP flag pass through unchanged.
     */
    public static int setICETransaction(int audioChannelId, Integer transactionId, TransportAddressAC transportAddress, SocketParamsAC socketParams , boolean isRTCP) {
        return AudioEngineAC.setICETransaction(audioChannelId, transactionId, transportAddress, socketParams, isRTCP);
    }
    public static int setLocalAddress(int audioChannelId, AddressAC localAddress) {
        return AudioEngineAC.setLocalAddress(audioChannelId, localAddress);
    }
    
    public static int setLogLevel(LogLevelParamsAC logLevelParamsAC)  {
        return AudioEngineAC.SetLogLevel(logLevelParamsAC);
    }
    
    public static synchronized int setLoudspeaker(boolean loudspeakerEnable) {
        return AudioEngineAC.setLoudspeaker(loudspeakerEnable);
    }
    
    public static int SetMLRedundancy(int audioChannelId, MLRParamsAC mlrParams) {
        return AudioEngineAC.SetMLRedundancy(audioChannelId, mlrParams);
    }

    public static int SetOPUSConfig(int audioChannelId, OPUSParamsAC opusParams) {
        return AudioEngineAC.SetOPUSConfig(audioChannelId, opusParams);
    }
    
    public static int setQoEStatus(int audioChannelId, boolean activate)
    {
        return AudioEngineAC.setQoEStatus(audioChannelId, activate);
    }
    
    public static int setQoSStatus(int audioChannelId, boolean activate)
    {
        return AudioEngineAC.setQoSStatus(audioChannelId, activate);
    }
    
    public static int SetRTAConfig(int audioChannelId, RTAParamsAC rtaParams) {
        return AudioEngineAC.SetRTAConfig(audioChannelId, rtaParams);
    }


    /**
     * reducedSize goes to the engine with the enable flag; alerts are switched separately through
     * SetRTCPXRAlerts.
     */
    public static int SetRTCPXR(int audioChannelId, boolean enable, boolean reducedSize) {
        return AudioEngineAC.SetRTCPXR(audioChannelId, enable, reducedSize);
    }
    
    public static int SetRTCPXRAlerts(int audioChannelId, boolean enable, RtcpXrAlertsParamsAC rtcpXrAlertsParams)
    {
        return AudioEngineAC.SetRTCPXRAlerts(audioChannelId, enable, rtcpXrAlertsParams);
    }

    public static int setRecvAudioCodecList(int audioChannelId, CodecAC codec) {
        return AudioEngineAC.setRecvAudioCodecList(audioChannelId, codec);
    }
    
    public static int setRemoteAddress(int audioChannelId, AddressAC  remoteAddress) {
        return AudioEngineAC.setRemoteAddress( audioChannelId,  remoteAddress);
    }

    public static int setRxAGC(int audioChannelId, boolean enable, AGCModeAC mode) {
        return AudioEngineAC.setRxAGC(audioChannelId, enable, mode);
    }

    public static int setRxAGCConfig(int audioChannelId, AGCParamsAC agcParams) {
        return AudioEngineAC.setRxAGCConfig(audioChannelId, agcParams);
    }
        
    public static int setRxNS(boolean enable, NSParamsAC params, int audioChannelId) {
        return AudioEngineAC.setRxNS( enable, params, audioChannelId);
    }
    
    public static synchronized int SetRelativeVolumeRX(int iVolumePercent) {
        return AudioEngineAC.SetRelativeVolumeRX(iVolumePercent);
    }
    
    /**
     * SRTP is set per direction through SetRxSRTP and SetTxSRTP with the same SRTPParamsAC type,
     * and StopRxSRTP and StopTxSRTP take just the channel id.
     */
    public static int SetRxSRTP(int audioChannelId, SRTPParamsAC srtpParams) {
        return AudioEngineAC.SetRxSRTP(audioChannelId, srtpParams);
    }

    public static int SetSILKConfig(int audioChannelId, SILKParamsAC silkParams) {
        return AudioEngineAC.SetSILKConfig(audioChannelId, silkParams);
    }

    public static int SetSILKRedundancyLevel(int transmitOrReceive, int redundancyLevel) {
        return AudioEngineAC.SetSILKRedundancyLevel(transmitOrReceive, redundancyLevel);
    }
    
    public static int setSendAudioCodec(int audioChannelId, CodecAC codec) {
        return AudioEngineAC.setSendAudioCodec(audioChannelId, codec);
    }
    
    public static int setToneFeedback(int audioChannelId, boolean mute)
    {
        return AudioEngineAC.setToneFeedback(audioChannelId, mute);
    }
    
    
    public static int setToneSendMode(int audioChannelId, EnumsAC.DtmfMode mode, int duration)
    {
        return AudioEngineAC.setToneSendMode(audioChannelId, mode, duration);
    }

    public static int setTxAGC(boolean enable, AGCModeAC mode) {
        return AudioEngineAC.setTxAGC(enable, mode);
    }

    public static int setTxAGCConfig(AGCParamsAC agcParams) {
        return AudioEngineAC.setTxAGCConfig(agcParams);
    }

    public static int setTxJB(int audioChannelId, boolean useJB) {
        return AudioEngineAC.setTxJB(audioChannelId, useJB);
    }

    /**
     * Named SetTxNS with a capital S but forwards to setTxNS; getTxNS is its lower-case reader.
     */
    public static int SetTxNS(boolean enable, NSParamsAC params)
    {
        return AudioEngineAC.setTxNS(enable,params);
    }


    public static int SetTxSRTP(int audioChannelId, SRTPParamsAC srtpParams) {
        return AudioEngineAC.SetTxSRTP(audioChannelId, srtpParams);
    }

    public static int setVad(int audioChannelId, boolean useVAD, VADParamsAC vadParams) {
        return AudioEngineAC.setVad(audioChannelId, useVAD, vadParams);
    }

    public static int setVolumeRX(int volume)
    {
        return AudioEngineAC.setDigitalVolumeRX(volume);
    }
    
    public static int setVolumeTX(int volume)
    {
        return AudioEngineAC.setDigitalVolumeTX(volume);
    }

    /**
     * startAudioChannel and startSendAndReceive are separate engine calls on a channel, each with
     * its own stop method; this class enforces no order between them.
     */
    public static int startAudioChannel(int audioChannelId) {
        return AudioEngineAC.startAudioChannel(audioChannelId);
    }

    public static int startAudioRecording() {
        return AudioEngineAC.startAudioRecording();
    }

    public static int startDebugRecording(DebugRecordingParamsAC debugRecordingParamsAC)  {
          return AudioEngineAC.startDebugRecording(debugRecordingParamsAC);
    }

    public static int startPlayAndRecord()
    {
        return AudioEngineAC.startPlayAndRecord();
    }

    public static int startRecordingCall(RecordingParamsAC recordingParamsAC) {
        return AudioEngineAC.startRecordingCall( recordingParamsAC);
    }
    
    /**
     * Microphone and playout recording take the same file name, EnumsAC.FileType, length and
     * preProcessedOption, none checked here; each stops through its own no-argument method.
     */
    public static int startRecordingMicrophone(String fileName, EnumsAC.FileType fileType, int recordingLength, int preProcessedOption)
    {
        return AudioEngineAC.startRecordingMicrophone(fileName, fileType, recordingLength, preProcessedOption);
    }
    
    public static int startRecordingPlayout(String fileName, EnumsAC.FileType fileType, int recordingLength, int preProcessedOption)
    {
        return AudioEngineAC.startRecordingPlayout(fileName, fileType, recordingLength, preProcessedOption);
    }

    /**
     * maxSizeKB passes through as an int; the matching stop methods take a recordingType rather
     * than a channel id.
     */
    public static int startRecordingRxRTP(int audioChannelId, String fileName, int maxSizeKB) {
        return AudioEngineAC.startRecordingRxRTP(audioChannelId, fileName, maxSizeKB);
    }

    public static int startRecordingTxRTP(int audioChannelId, String fileName, int maxSizeKB) {
        return AudioEngineAC.startRecordingTxRTP(audioChannelId, fileName, maxSizeKB);
    }
    
    public static int startSendAndReceive(int audioChannelId) {
        return AudioEngineAC.startSendAndReceive(audioChannelId);
    }

    public static int stopAudioChannel(int audioChannelId) {
        return AudioEngineAC.stopAudioChannel(audioChannelId);
    }

    public static int stopAudioRecording() {
        return AudioEngineAC.stopAudioRecording();
    }

    public static int stopDebugRecording(int dataType, int mode)  {
        return AudioEngineAC.stopDebugRecording(dataType, mode);
    }

    public static int stopPlayAndRecord()
    {
        return AudioEngineAC.stopPlayAndRecord();
    }
    
    public static int stopPlayFile()
    {
        return AudioEngineAC.stopPlayFile();
    }

    public static int stopPlayTone()
    {
        return AudioEngineAC.stopPlayTone();
    }

    public static int stopRecordingCall() {
        return AudioEngineAC.stopRecordingCall();
    }

    public static int stopRecordingMicrophone()
    {
        return AudioEngineAC.stopRecordingMicrophone();
    }

    public static int stopRecordingPlayout()
    {
        return AudioEngineAC.stopRecordingPlayout();
    }

    /**
     * Takes recordingType, not the channel id given to startRecordingRxRTP, and forwards it
     * unchanged.
     */
    public static int stopRecordingRxRTP(int recordingType) {
        return AudioEngineAC.stopRecordingRxRTP(recordingType);
    }

    public static int stopRecordingTxRTP(int recordingType) {
        return AudioEngineAC.stopRecordingTxRTP(recordingType);
    }

    public static int stopSendAndReceive(int audioChannelId) {
        return AudioEngineAC.stopSendAndReceive(audioChannelId);
    }

    public static int stopSendFile(int audioChannelId)
    {
        return AudioEngineAC.stopSendFile(audioChannelId);
    }

    public static int stopSendTone(int audioChannelId)
    {
        return AudioEngineAC.stopSendTone(audioChannelId);
    }

    public static int StopRxSRTP(int audioChannelId) {
        return AudioEngineAC.StopRxSRTP(audioChannelId);
    }

    public static int StopTxSRTP(int audioChannelId) {
        return AudioEngineAC.StopTxSRTP(audioChannelId);
    }

    /**
     * Takes the class lock, so it waits for any synchronized channel, route, loudspeaker or
     * relative-volume call running in this class, but not for unsynchronized calls such as
     * stopAudioChannel.
     */
    public static synchronized int terminate() {
        return AudioEngineAC.terminate();
    }

}
