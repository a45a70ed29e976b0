/*
 * Implements the IAudioEngineService Binder stub for remote clients. Nearly every method forwards
 * its arguments to a static AudioEngine call and returns that call's result unchanged. The
 * callback registrations follow one pattern: the client's callback goes into a static field or
 * list on AudioEngineService, and the engine receives the service's own wrapper object. Engine
 * events then reach the client through that stored reference. Several settings are logged at debug
 * level before they are forwarded.
 */
package com.oblezo.android.media.service;

import com.ixlator.android.media.auxiliary.OPUSParamsAC;
import com.oblezo.android.media.AudioEngine;
import com.oblezo.log.AppLogger;

final class AudioEngineServiceImpl extends com.oblezo.android.media.service.IAudioEngineService.Stub {

    final AudioEngineService service;

    /**
     * Keeps the owning service so registrations can reach its wrapper callbacks and its
     * removeCallback method.
     */
    AudioEngineServiceImpl(final AudioEngineService audioEngineService) {
        this.service = audioEngineService;
    }

    /**
     * Starts a channel; ptime and timeOut are narrowed to short for the engine.
     */
    @Override
    public int startChannel(String remoteIP, int remotePort, int localPort, int codecType, int ptime, boolean useVAD,
            int payloadType, int timeOut, boolean enableDtx, boolean enableFEC, int fecDepth) {
        // The short casts keep only the low 16 bits. A ptime or timeOut above 32767 wraps
        // negative; for example, 40000 reaches the engine as -25536.
        return AudioEngine.startChannel(remoteIP, remotePort, localPort, codecType, (short) ptime, useVAD,
                payloadType, (short) timeOut, enableDtx, enableFEC, fecDepth);
    }
    
    @Override
    public int setLoudspeaker(boolean enable) {
        return AudioEngine.setLoudspeaker(enable);
    }
    
    @Override
    public boolean isLoudspeaker() {
        return AudioEngine.isLoudspeaker();
    }
    
    @Override
    public void setOpusCodecConfiguration(OpusCodecConfiguration configuration) {
        AudioEngine.setOpusConfiguration(configuration);
    }
    
    @Override
    public OpusCodecConfiguration getOpusCodecConfiguration(int channelId) {
        // The engine returns its own OPUSParamsAC type. It is wrapped in OpusCodecConfiguration
        // before being returned, so a type the Binder interface declares crosses the process
        // boundary.
        OPUSParamsAC acConfig = AudioEngine.getOpusConfiguration(channelId);
        return new OpusCodecConfiguration(acConfig);
    }
    
    @Override
    public void setSilkCodecConfiguration(SilkCodecConfiguration configuration) {
        AudioEngine.setSilkConfiguration(configuration);
    }

    @Override
    public void setSilkNBPayloadType(int payloadType) {
        AudioEngine.setSilkNBPayloadType(payloadType);
    }

    @Override
    public void setAGCStatus(boolean enable, int mode) {
        AppLogger.debug("AudioEngineService", "Setting AGC status: Enable = " + enable + ", Mode = " + mode);
        AudioEngine.setAGCStatus(enable, mode);
    }

    @Override
    public void setTOS(boolean enable, int tOS) {
        AppLogger.debug("AudioEngineService", "Setting TOS: Enable = " + enable + ", DSCP = " + tOS);
        AudioEngine.setTOS(enable, tOS);
    }

    /**
     * Set the AC Engine log level.
     */
    @Override
    public int setLogLevel(int logLevel) {
        return AudioEngine.setLogLevel(logLevel);
    }

    @Override
    public int setUseIncomingRTP(int handle, boolean useIncoming) {
        return AudioEngine.setUseIncomingRTP(handle, useIncoming);
    }

    @Override
    public void setNSStatus(boolean enable, int mode) {
        AppLogger.debug("AudioEngineService", "Setting Noise Suppression status: Enable = " + enable + ", Mode = " + mode);
        AudioEngine.setNSStatus(enable, mode);
    }

    @Override
    public void setECStatus(boolean enable, int mode, int aesMode, int attenuation) {
        AppLogger.debug("AudioEngineService", "Setting Echo Cancellation status: Enable = " + enable + ", Mode = " + mode + ", AES Mode = " + aesMode + ", Attenuation = " + attenuation);
        AudioEngine.setECStatus(enable, mode, aesMode, attenuation);
    }

    @Override
    public void setVADStatus(int channelHandle, boolean enable, int automatic, boolean useWebRTC) {
        AppLogger.debug("AudioEngineService", "Setting VAD status: Enable = " + enable + ", Mode = " + automatic + ", Disable DTX = " + useWebRTC);
        AudioEngine.setVADStatus(channelHandle, enable, automatic, useWebRTC);
    }

    @Override
    public int setVolume(int volume) {
        return AudioEngine.setVolume(volume);
    }

    @Override
    public int changeVolume(int direction) {
        return AudioEngine.changeVolume(direction);
    }

    @Override
    public int getVolume(int channel) {
        return AudioEngine.getVolume(channel);
    }

    @Override
    public int getMinVolume() {
        return AudioEngine.getMinVolume();
    }

    @Override
    public int getMaxVolume() {
        return AudioEngine.getMaxVolume();
    }

    @Override
    public int playDtmf(int DTMFChar, int channels) {
        return AudioEngine.playDtmf(DTMFChar, channels);
    }

    @Override
    public int registerQoSReportCallback(IQosCallback callback, int channelId) {
        // The service is asked to drop this channel's existing callback before the new entry is
        // added. This matters because QoSReportForwarder notifies every entry whose channel
        // matches.
        this.service.removeCallback(channelId);
        QoSCallbackEntry entry = new QoSCallbackEntry(this.service);
        entry.channel = channelId;
        entry.callback = callback;
        // The list is static on AudioEngineService, so entries are shared by every instance of
        // this stub.
        AudioEngineService.qosCallbacks.add(entry);

        // Always reports success. Nothing here can fail or be signalled back to the caller.
        return 0;
    }

    @Override
    public int removeQoSReportCallback(int channelId) {
        this.service.removeCallback(channelId);

        return 0;
    }

    @Override
    public void setChannelNotActive(int channelId, IRemoteServiceCallback callback) {
        // One static slot holds the client callback for all channels. A later call with another
        // channelId replaces the callback used for earlier ones.
        AudioEngineService.rtpChannelServiceCallback = callback;
        // The engine gets the service's rtpChannelJniCallback rather than the client's callback.
        // That service callback is what relays to the stored rtpChannelServiceCallback.
        AudioEngine.setChannelNotActive(channelId, this.service.rtpChannelJniCallback);
    }

    @Override
    public int setRemoteSRTP(int channelId, MVSRTPParams mvSRTPParams) {
        AppLogger.debug("BBB", "remote SRTP in AC = " + mvSRTPParams.toString());
        return AudioEngine.setRemoteSRTP(channelId, mvSRTPParams);
    }

    @Override
    public int setLocalSRTP(int channelId, MVSRTPParams mvSRTPParams) {
        AppLogger.debug("BBB", "local SRTP in AC = " + mvSRTPParams.toString());
        return AudioEngine.setLocalSRTP(channelId, mvSRTPParams);
    }

    @Override
    public int registerAudioRoutesCallback(IAudioRoutesCallback callback) {
        // The client callback is stored before the engine registration, so it is already in place
        // if the engine reports a route immediately.
        AudioEngineService.iAudioRoutesCallback = callback;
        // The engine's return code is passed back to the client as is.
        return AudioEngine.registerAudioRoutesCallback(this.service.audioRoutesWrapperCallbackAC);
    }

    @Override
    public int unregisterAudioRoutesCallback() {
        return AudioEngine.unregisterAudioRoutesCallback();
    }

    @Override
    public int getNetworkStatistics(int channelShortID, MVRTCPStatistics statistics) {
        return AudioEngine.getNetworkStatistics(channelShortID, statistics);
    }

    @Override
    public int registerAudioRouteChangeWrapperCallback(IAudioRouteChangedCallback callback) {
        // Same pattern as the routes callback: the single static slot is overwritten, and the
        // engine is handed the service's wrapper.
        AudioEngineService.iAudioRouteChangedCallback = callback;
        return AudioEngine.registerAudioRouteChangeWrapperCallback(this.service.audioRouteChangeWrapperCallbackAC);
    }

    @Override
    public int unregisterAudioRouteChangeWrapperCallback() {
        return AudioEngine.unregisterAudioRouteChangeWrapperCallback();
    }

    @Override
    public int setAudioRoute(int inRoute) {
        return AudioEngine.setAudioRoute(inRoute);
    }

    @Override
    public int setCodecControl(int codec, boolean cmd) {
        return AudioEngine.setCodecControl(codec, cmd);
    }

    @Override
    public int getLocalPort(int codec) {
        return AudioEngine.getLocalPort(codec);
    }

    @Override
    public String getLocalHost(int codec) {
        return AudioEngine.getLocalHost(codec);
    }

    @Override
    public int setDigitalGain(boolean cmd, int gain) {
        return AudioEngine.setDigitalGain(cmd, gain);
    }

    @Override
    public int getDigitalGain(boolean digGain) {
        return AudioEngine.getDigitalGain(digGain);
    }

    @Override
    public void addToConference(int conf) {
        AudioEngine.addToConference(conf);
    }

    @Override
    public void removeFromConference(int conf) {
        AudioEngine.removeFromConference(conf);
    }

    @Override
    public int stopChannel(int channel, boolean stop) {
        return AudioEngine.stopChannel(channel, stop);
    }

    @Override
    public int getCurrentAudioRoute() {
        return AudioEngine.getCurrentAudioRoute();
    }

    /**
     * The engine call's result is returned to the client unchanged.
     */
    @Override
    public int setHold(int channelHandle, boolean muteState) {
        return AudioEngine.setHold(channelHandle, muteState);
    }

    @Override
    public int setMute(int channelHandle, boolean muteState) {
        return AudioEngine.setMute(channelHandle, muteState);
    }

    @Override
    public int setEncryption(boolean encryptionState) {
        return AudioEngine.setEncryption(encryptionState);
    }

    @Override
    public int stopRemoteSRTP(int channelId) {
        return AudioEngine.stopRemoteSRTP(channelId);
    }

    @Override
    public int stopLocalSRTP(int channelId) {
        return AudioEngine.stopLocalSRTP(channelId);
    }

    // Play file controls:
    @Override
    public int startPlayFile(String fileName, String leg, String playFileDirectory, int autoRepeats) {
        // Arguments are forwarded without checks; the engine's return value is the only status the
        // caller sees.
        return AudioEngine.startPlayFile(fileName, leg, playFileDirectory, autoRepeats);
    }

    @Override
    public int stopPlayFile() {
        return AudioEngine.stopPlayFile();
    }

    @Override
    public boolean isFilePlaying() {
        return AudioEngine.isFilePlaying();
    }

    @Override
    public int sendDtmf(int dtmfChar, int channels, boolean playTone) {
        return AudioEngine.sendDtmf(dtmfChar, channels, playTone);
    }
}
