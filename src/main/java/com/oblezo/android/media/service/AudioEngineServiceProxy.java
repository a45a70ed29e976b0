/*
 * Turns each IAudioEngineService call into one synchronous binder transaction through transact,
 * which writes the varargs by runtime type after the interface token. str and callback replace a
 * null with an identity sentinel, so a null String or callback still fills its slot. transactInt
 * and transactVoid read or discard the reply and always recycle it; methods with richer replies
 * read the parcel themselves and recycle it in finally. A RemoteException, or an exception
 * rethrown from the reply, reaches the caller.
 */
package com.oblezo.android.media.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Client side of IAudioEngineService in another process: each call is one transaction with the
 * arguments written in the order that IAudioEngineService.Stub reads them (booleans as ints,
 * parcelables behind a 1/0 presence flag, callbacks as binders; a null parcelable is written as
 * absent, and a null string or callback as a null string or binder).
 */
final class AudioEngineServiceProxy implements IAudioEngineService {

    /**
     * Written as the interface token at the head of every transaction, so it must match the name
     * the service side expects.
     */
    private static final String DESCRIPTOR = "com.oblezo.android.media.service.IAudioEngineService";

    /**
     * Compared by identity in transact; without them a null argument would reach the final else
     * and be sent as a single 0 int instead of a null string or binder.
     */
    private static final Object NULL_STRING = new Object();
    private static final Object NULL_BINDER = new Object();

    /**
     * The service's binder, fixed for the proxy's lifetime; asBinder returns it and every call
     * goes through it.
     */
    private final IBinder binder;

    AudioEngineServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    private static Object str(String s) {
        return s != null ? s : NULL_STRING;
    }

    private static Object callback(IInterface cb) {
        return cb != null ? cb : NULL_BINDER;
    }

    /** Sends the arguments and returns the reply, positioned after the exception header. */
    private Parcel transact(int code, Object... args) throws RemoteException {
        // Both parcels come from the pool: data is always recycled in finally, reply only when an
        // exception escapes, because on success it is handed to the caller.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            for (Object arg : args) {
                // The instanceof chain decides the encoding, so an object that is both IInterface
                // and Parcelable is sent as a binder; the sentinels come last because they match
                // none of the types.
                if (arg instanceof Integer) {
                    data.writeInt((Integer) arg);
                } else if (arg instanceof Boolean) {
                    data.writeInt((Boolean) arg ? 1 : 0);
                } else if (arg instanceof String) {
                    data.writeString((String) arg);
                } else if (arg instanceof IInterface) {
                    data.writeStrongBinder(((IInterface) arg).asBinder());
                } else if (arg instanceof Parcelable) {
                    data.writeInt(1);
                    ((Parcelable) arg).writeToParcel(data, 0);
                } else if (arg == NULL_STRING) {
                    data.writeString(null);
                } else if (arg == NULL_BINDER) {
                    data.writeStrongBinder(null);
                } else {
                    // Also reached by any type not listed above, which likewise becomes a lone 0
                    // int.
                    data.writeInt(0);
                }
            }
            // Flags 0 make this a two-way call that blocks until the service has replied.
            binder.transact(code, data, reply, 0);
            // Rethrows any exception the service wrote, before any result is read, so callers
            // never see a result from a failed call.
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw e;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /**
     * Reads the first int after the exception header, which holds the service's result or a
     * boolean as 0 or 1.
     */
    private int transactInt(int code, Object... args) throws RemoteException {
        Parcel reply = transact(code, args);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    /**
     * For calls whose reply carries only the exception header; it still waits, so remote
     * exceptions are rethrown.
     */
    private void transactVoid(int code, Object... args) throws RemoteException {
        transact(code, args).recycle();
    }

    public int setVolume(int volume) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setVolume, volume);
    }

    public int changeVolume(int step) throws RemoteException {
        return transactInt(Stub.TRANSACTION_changeVolume, step);
    }

    public int getMaxVolume() throws RemoteException {
        return transactInt(Stub.TRANSACTION_getMaxVolume);
    }

    public int getMinVolume() throws RemoteException {
        return transactInt(Stub.TRANSACTION_getMinVolume);
    }

    public int getVolume(int volumeControl) throws RemoteException {
        return transactInt(Stub.TRANSACTION_getVolume, volumeControl);
    }

    public int setLoudspeaker(boolean mode) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setLoudspeaker, mode);
    }

    public boolean isLoudspeaker() throws RemoteException {
        // Any nonzero reply counts as true.
        return transactInt(Stub.TRANSACTION_isLoudspeaker) != 0;
    }

    public int startChannel(String destinationAddress, int sourcePort, int destinationPort, int channelMode,
                            int payloadType, boolean enableRtcpMux, int jitterBuffer, int flushTimer,
                            boolean enableEC, boolean enableNS, int channelType) throws RemoteException {
        // destinationAddress goes through str so a null keeps its slot; the ten values after it
        // are written as ints, booleans as 1 or 0, in parameter order.
        return transactInt(Stub.TRANSACTION_startChannel, str(destinationAddress), sourcePort, destinationPort,
                channelMode, payloadType, enableRtcpMux, jitterBuffer, flushTimer, enableEC, enableNS, channelType);
    }

    public int stopChannel(int channelNumber, boolean undoVoIP) throws RemoteException {
        return transactInt(Stub.TRANSACTION_stopChannel, channelNumber, undoVoIP);
    }

    public int sendDtmf(int channelNumber, int keyCode, boolean outBand) throws RemoteException {
        return transactInt(Stub.TRANSACTION_sendDtmf, channelNumber, keyCode, outBand);
    }

    public int setHold(int channelNumber, boolean setHold) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setHold, channelNumber, setHold);
    }

    public int setMute(int channelNumber, boolean setMute) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setMute, channelNumber, setMute);
    }

    public int playDtmf(int keyCode, int length) throws RemoteException {
        return transactInt(Stub.TRANSACTION_playDtmf, keyCode, length);
    }

    public int startPlayFile(String audioFileName, String actionType, String playLoc, int progressNotificationMs)
            throws RemoteException {
        // All three strings pass through str, so a null in any of them keeps the later ones and
        // the int in their positions.
        return transactInt(Stub.TRANSACTION_startPlayFile, str(audioFileName), str(actionType), str(playLoc),
                progressNotificationMs);
    }

    public int stopPlayFile() throws RemoteException {
        return transactInt(Stub.TRANSACTION_stopPlayFile);
    }

    public boolean isFilePlaying() throws RemoteException {
        return transactInt(Stub.TRANSACTION_isFilePlaying) != 0;
    }

    public int setEncryption(boolean enable) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setEncryption, enable);
    }

    public void setTOS(boolean useSetSockOpt, int DSCP) throws RemoteException {
        transactVoid(Stub.TRANSACTION_setTOS, useSetSockOpt, DSCP);
    }

    public void setVADStatus(int channelNumber, boolean enable, int vadMode, boolean disableDTX) throws RemoteException {
        transactVoid(Stub.TRANSACTION_setVADStatus, channelNumber, enable, vadMode, disableDTX);
    }

    public void setNSStatus(boolean enable, int mode) throws RemoteException {
        transactVoid(Stub.TRANSACTION_setNSStatus, enable, mode);
    }

    public void setAGCStatus(boolean enable, int mode) throws RemoteException {
        transactVoid(Stub.TRANSACTION_setAGCStatus, enable, mode);
    }

    public void setECStatus(boolean enable, int mode, int audioDeviceRouting, int delayLengthMs) throws RemoteException {
        transactVoid(Stub.TRANSACTION_setECStatus, enable, mode, audioDeviceRouting, delayLengthMs);
    }

    /** The service's statistics are read back into localStats. */
    public int getNetworkStatistics(int networkClass, MVRTCPStatistics localStats) throws RemoteException {
        // localStats is also sent, behind the presence flag, before the call.
        Parcel reply = transact(Stub.TRANSACTION_getNetworkStatistics, networkClass, localStats);
        try {
            int result = reply.readInt();
            // The reply holds the result, then a flag; the statistics follow only when it is
            // nonzero, and are left unread when localStats is null.
            if (reply.readInt() != 0 && localStats != null) {
                localStats.readFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
        }
    }

    public int registerQoSReportCallback(IQosCallback mCallBack, int m_clientId) throws RemoteException {
        // A null mCallBack is sent as a null binder through callback(); m_clientId follows it.
        return transactInt(Stub.TRANSACTION_registerQoSReportCallback, callback(mCallBack), m_clientId);
    }

    public int removeQoSReportCallback(int m_clientId) throws RemoteException {
        return transactInt(Stub.TRANSACTION_removeQoSReportCallback, m_clientId);
    }

    public void setChannelNotActive(int callIndex, IRemoteServiceCallback mCallback) throws RemoteException {
        transactVoid(Stub.TRANSACTION_setChannelNotActive, callIndex, callback(mCallback));
    }

    public void addToConference(int callIndex) throws RemoteException {
        transactVoid(Stub.TRANSACTION_addToConference, callIndex);
    }

    public void removeFromConference(int callIndex) throws RemoteException {
        transactVoid(Stub.TRANSACTION_removeFromConference, callIndex);
    }

    public int setLocalSRTP(int channelNumber, MVSRTPParams m_SrtpParams) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setLocalSRTP, channelNumber, m_SrtpParams);
    }

    public int setRemoteSRTP(int channelNumber, MVSRTPParams m_SrtpParams) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setRemoteSRTP, channelNumber, m_SrtpParams);
    }

    public int stopLocalSRTP(int channelNumber) throws RemoteException {
        return transactInt(Stub.TRANSACTION_stopLocalSRTP, channelNumber);
    }

    public int stopRemoteSRTP(int channelNumber) throws RemoteException {
        return transactInt(Stub.TRANSACTION_stopRemoteSRTP, channelNumber);
    }

    public void setSilkNBPayloadType(int payloadType) throws RemoteException {
        transactVoid(Stub.TRANSACTION_setSilkNBPayloadType, payloadType);
    }

    public int setLogLevel(int logLevel) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setLogLevel, logLevel);
    }

    public int setUseIncomingRTP(int callIndex, boolean use) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setUseIncomingRTP, callIndex, use);
    }

    public int registerAudioRoutesCallback(IAudioRoutesCallback callback) throws RemoteException {
        // The parameter named callback does not hide the static callback method, since Java keeps
        // method and variable names apart, so the call resolves to the helper.
        return transactInt(Stub.TRANSACTION_registerAudioRoutesCallback, callback(callback));
    }

    public int unregisterAudioRoutesCallback() throws RemoteException {
        return transactInt(Stub.TRANSACTION_unregisterAudioRoutesCallback);
    }

    public int registerAudioRouteChangeWrapperCallback(IAudioRouteChangedCallback callback) throws RemoteException {
        return transactInt(Stub.TRANSACTION_registerAudioRouteChangeWrapperCallback, callback(callback));
    }

    public int unregisterAudioRouteChangeWrapperCallback() throws RemoteException {
        return transactInt(Stub.TRANSACTION_unregisterAudioRouteChangeWrapperCallback);
    }

    public int getCurrentAudioRoute() throws RemoteException {
        return transactInt(Stub.TRANSACTION_getCurrentAudioRoute);
    }

    public int setAudioRoute(int audioRouteId) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setAudioRoute, audioRouteId);
    }

    public void setSilkCodecConfiguration(SilkCodecConfiguration silkCodecConfig) throws RemoteException {
        transactVoid(Stub.TRANSACTION_setSilkCodecConfiguration, silkCodecConfig);
    }

    public void setOpusCodecConfiguration(OpusCodecConfiguration opusCodecConfig) throws RemoteException {
        transactVoid(Stub.TRANSACTION_setOpusCodecConfiguration, opusCodecConfig);
    }

    public OpusCodecConfiguration getOpusCodecConfiguration(int channelNumber) throws RemoteException {
        Parcel reply = transact(Stub.TRANSACTION_getOpusCodecConfiguration, channelNumber);
        try {
            // A zero flag means no configuration was returned, giving null; otherwise CREATOR
            // rebuilds it from the rest of the reply.
            return reply.readInt() != 0 ? (OpusCodecConfiguration) OpusCodecConfiguration.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }

    public int setCodecControl(int codecInMask, boolean enable) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setCodecControl, codecInMask, enable);
    }

    public int setDigitalGain(boolean isMaster, int gain) throws RemoteException {
        return transactInt(Stub.TRANSACTION_setDigitalGain, isMaster, gain);
    }

    public int getDigitalGain(boolean isMaster) throws RemoteException {
        return transactInt(Stub.TRANSACTION_getDigitalGain, isMaster);
    }

    public String getLocalHost(int channelNumber) throws RemoteException {
        Parcel reply = transact(Stub.TRANSACTION_getLocalHost, channelNumber);
        try {
            // Returns null when the service wrote a null string.
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    public int getLocalPort(int channelNumber) throws RemoteException {
        return transactInt(Stub.TRANSACTION_getLocalPort, channelNumber);
    }
}
