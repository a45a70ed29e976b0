/*
 * Declares the remote-call contract for an audio and voice-channel engine and a Binder stub that
 * serves it. Each of the 49 operations has a fixed transaction code. The stub's onTransact reads
 * the arguments from the incoming Parcel, calls the matching abstract method, and writes the
 * result into the reply Parcel. asInterface gives callers either the in-process object or an
 * AudioEngineServiceProxy wrapped around a remote binder. The order in which onTransact reads each
 * argument is the wire format, so any sender must write values in exactly that order, with
 * booleans as ints and nullable objects preceded by a presence flag.
 */
package com.oblezo.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a call may cross a process boundary through
 * Binder, and the transport can fail regardless of what the implementation does. Most methods
 * return an int that the stub copies into the reply unchanged; its meaning is set by the
 * implementation.
 */
public abstract interface IAudioEngineService
        extends IInterface {
    public abstract int setVolume(int volume) throws RemoteException;

    public abstract int changeVolume(int step) throws RemoteException;

    public abstract int getMaxVolume() throws RemoteException;

    public abstract int getMinVolume() throws RemoteException;

    /**
     * Unlike the other volume getters, this one takes an int selector. The stub reads that
     * selector from the Parcel before calling.
     */
    public abstract int getVolume(int volumeControl) throws RemoteException;

    public abstract int setLoudspeaker(boolean mode) throws RemoteException;

    public abstract boolean isLoudspeaker() throws RemoteException;

    /**
     * The stub reads these eleven parameters in declaration order. The four booleans each travel
     * as an int where any nonzero value means true, so a sender must keep the same positions and
     * the same encoding.
     */
    public abstract int startChannel(String destinationAddress, int sourcePort, int destinationPort,
                                     int channelMode, int payloadType, boolean enableRtcpMux, int jitterBuffer,
                                     int flushTimer, boolean enableEC, boolean enableNS, int channelType)
            throws RemoteException;

    /**
     * undoVoIP is decoded from an int the same way as every other boolean here, so 2 or -1 also
     * arrive as true.
     */
    public abstract int stopChannel(int channelNumber, boolean undoVoIP) throws RemoteException;

    public abstract int sendDtmf(int channelNumber, int keyCode, boolean outBand) throws RemoteException;

    public abstract int setHold(int channelNumber, boolean setHold) throws RemoteException;

    public abstract int setMute(int channelNumber, boolean setMute) throws RemoteException;

    public abstract int playDtmf(int keyCode, int length) throws RemoteException;

    /**
     * Three strings followed by one int. The stub reads them with readString, so a sender must
     * write strings in the same three positions.
     */
    public abstract int startPlayFile(String audioFileName, String actionType, String playLoc,
                                      int progressNotificationMs) throws RemoteException;

    public abstract int stopPlayFile() throws RemoteException;

    public abstract boolean isFilePlaying() throws RemoteException;

    public abstract int setEncryption(boolean enable) throws RemoteException;

    /**
     * A void method, so the reply holds only the no-exception header and no value after it.
     */
    public abstract void setTOS(boolean useSetSockOpt, int DSCP) throws RemoteException;

    /**
     * The channel number comes first, then the enable flag, the mode, and the DTX flag. The flags
     * are decoded as nonzero-int booleans.
     */
    public abstract void setVADStatus(int channelNumber, boolean enable, int vadMode, boolean disableDTX)
            throws RemoteException;

    public abstract void setNSStatus(boolean enable, int mode) throws RemoteException;

    public abstract void setAGCStatus(boolean enable, int mode) throws RemoteException;

    public abstract void setECStatus(boolean enable, int mode, int audioDeviceRouting, int delayLengthMs)
            throws RemoteException;

    /**
     * localStats acts as both input and output. The stub accepts it as null or as a parcelled
     * object and, after the call, writes whatever state it then holds back into the reply, so an
     * implementation can fill it in place.
     */
    public abstract int getNetworkStatistics(int networkClass, MVRTCPStatistics localStats) throws RemoteException;

    /**
     * The callback crosses the process boundary as a binder object. The stub rebuilds it with
     * IQosCallback$Stub.asInterface before the client id is read.
     */
    public abstract int registerQoSReportCallback(IQosCallback mCallBack, int m_clientId) throws RemoteException;

    public abstract int removeQoSReportCallback(int m_clientId) throws RemoteException;

    /**
     * callIndex is read before the callback binder, so senders must write the int first.
     */
    public abstract void setChannelNotActive(int callIndex, IRemoteServiceCallback mCallback) throws RemoteException;

    public abstract void addToConference(int callIndex) throws RemoteException;

    public abstract void removeFromConference(int callIndex) throws RemoteException;

    /**
     * m_SrtpParams may be null. On the wire it is preceded by an int presence flag, where zero
     * means null.
     */
    public abstract int setLocalSRTP(int channelNumber, MVSRTPParams m_SrtpParams) throws RemoteException;

    public abstract int setRemoteSRTP(int channelNumber, MVSRTPParams m_SrtpParams) throws RemoteException;

    public abstract int stopLocalSRTP(int channelNumber) throws RemoteException;

    public abstract int stopRemoteSRTP(int channelNumber) throws RemoteException;

    public abstract void setSilkNBPayloadType(int payloadType) throws RemoteException;

    public abstract int setLogLevel(int logLevel) throws RemoteException;

    public abstract int setUseIncomingRTP(int callIndex, boolean use) throws RemoteException;

    public abstract int registerAudioRoutesCallback(IAudioRoutesCallback callback) throws RemoteException;

    public abstract int unregisterAudioRoutesCallback() throws RemoteException;

    public abstract int registerAudioRouteChangeWrapperCallback(IAudioRouteChangedCallback callback) throws RemoteException;

    public abstract int unregisterAudioRouteChangeWrapperCallback() throws RemoteException;

    public abstract int getCurrentAudioRoute() throws RemoteException;

    public abstract int setAudioRoute(int audioRouteId) throws RemoteException;

    /**
     * A null configuration is allowed on the wire. The stub passes null through when the presence
     * flag is zero.
     */
    public abstract void setSilkCodecConfiguration(SilkCodecConfiguration silkCodecConfig) throws RemoteException;

    public abstract void setOpusCodecConfiguration(OpusCodecConfiguration opusCodecConfig) throws RemoteException;

    /**
     * May return null. The stub then writes a zero flag instead of the object.
     */
    public abstract OpusCodecConfiguration getOpusCodecConfiguration(int channelNumber) throws RemoteException;

    public abstract int setCodecControl(int codecInMask, boolean enable) throws RemoteException;

    public abstract int setDigitalGain(boolean isMaster, int gain) throws RemoteException;

    public abstract int getDigitalGain(boolean isMaster) throws RemoteException;

    /**
     * Returns a String, which the stub writes with writeString rather than writeInt.
     */
    public abstract String getLocalHost(int channelNumber) throws RemoteException;

    public abstract int getLocalPort(int channelNumber) throws RemoteException;

    /**
     * Server-side base class. A service implements the abstract methods in a subclass, and Binder
     * routes incoming transactions to onTransact, which unpacks the arguments and calls them.
     */
    public static abstract class Stub extends Binder implements IAudioEngineService {
        /**
         * Interface token that identifies this contract. The same literal is written inline in the
         * constructor, asInterface and every onTransact case, and all of these copies must stay
         * identical or token checks and local lookups stop matching.
         */
        private static final String DESCRIPTOR = "com.oblezo.android.media.service.IAudioEngineService";
        /**
         * Transaction codes from 1 to 49, one per method, that onTransact switches on. Changing or
         * reusing a number makes a caller that still sends the old code reach a different method
         * or fall through to the superclass.
         */
        static final int TRANSACTION_setVolume = 1;
        static final int TRANSACTION_changeVolume = 2;
        static final int TRANSACTION_getMaxVolume = 3;
        static final int TRANSACTION_getMinVolume = 4;
        static final int TRANSACTION_getVolume = 5;

        static final int TRANSACTION_setLoudspeaker = 6;
        static final int TRANSACTION_isLoudspeaker = 7;
        static final int TRANSACTION_startChannel = 8;
        static final int TRANSACTION_stopChannel = 9;

        static final int TRANSACTION_sendDtmf = 10;
        static final int TRANSACTION_setHold = 11;
        static final int TRANSACTION_setMute = 12;
        static final int TRANSACTION_playDtmf = 13;

        static final int TRANSACTION_startPlayFile = 14;
        static final int TRANSACTION_stopPlayFile = 15;
        static final int TRANSACTION_isFilePlaying = 16;
        static final int TRANSACTION_setEncryption = 17;

        static final int TRANSACTION_setTOS = 18;
        static final int TRANSACTION_setVADStatus = 19;
        static final int TRANSACTION_setNSStatus = 20;
        static final int TRANSACTION_setAGCStatus = 21;

        static final int TRANSACTION_setECStatus = 22;
        static final int TRANSACTION_getNetworkStatistics = 23;
        static final int TRANSACTION_registerQoSReportCallback = 24;
        static final int TRANSACTION_removeQoSReportCallback = 25;

        static final int TRANSACTION_setChannelNotActive = 26;
        static final int TRANSACTION_addToConference = 27;
        static final int TRANSACTION_removeFromConference = 28;

        static final int TRANSACTION_setLocalSRTP = 29;
        static final int TRANSACTION_setRemoteSRTP = 30;
        static final int TRANSACTION_stopLocalSRTP = 31;
        static final int TRANSACTION_stopRemoteSRTP = 32;

        static final int TRANSACTION_setSilkNBPayloadType = 33;
        static final int TRANSACTION_setLogLevel = 34;
        static final int TRANSACTION_setUseIncomingRTP = 35;
        static final int TRANSACTION_registerAudioRoutesCallback = 36;
        static final int TRANSACTION_unregisterAudioRoutesCallback = 37;
        static final int TRANSACTION_registerAudioRouteChangeWrapperCallback = 38;
        static final int TRANSACTION_unregisterAudioRouteChangeWrapperCallback = 39;
        static final int TRANSACTION_getCurrentAudioRoute = 40;
        static final int TRANSACTION_setAudioRoute = 41;
        static final int TRANSACTION_setSilkCodecConfiguration = 42;
        static final int TRANSACTION_setOpusCodecConfiguration = 43;
        static final int TRANSACTION_getOpusCodecConfiguration = 44;
        static final int TRANSACTION_setCodecControl = 45;
        static final int TRANSACTION_setDigitalGain = 46;
        static final int TRANSACTION_getDigitalGain = 47;
        static final int TRANSACTION_getLocalHost = 48;
        static final int TRANSACTION_getLocalPort = 49;


        /**
         * attachInterface records this object with the descriptor. Afterwards queryLocalInterface
         * with the same string returns this object, which lets asInterface skip marshalling for
         * callers in the same process.
         */
        public Stub() {
            attachInterface(this, "com.oblezo.android.media.service.IAudioEngineService");
        }

        /**
         * Picks how a caller reaches the service. A null binder gives null. A binder whose local
         * interface is an IAudioEngineService is cast and used directly. Any other binder is
         * wrapped in a proxy that sends transactions.
         */
        public static IAudioEngineService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns an object only when an interface was attached under this
            // exact descriptor in this process. For a binder from another process the result is
            // null.
            IInterface iin = binder.queryLocalInterface("com.oblezo.android.media.service.IAudioEngineService");
            if ((iin != null) && ((iin instanceof IAudioEngineService))) {
                return (IAudioEngineService) iin;
            }
            // This is the cross-process case: every call on the returned object goes through
            // Binder instead of running directly.
            return new AudioEngineServiceProxy(binder);
        }

        /**
         * The stub is its own Binder, so it hands itself out as the transport object.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each handled case follows the same order: check the interface token, read the arguments,
         * call the implementation, write the no-exception header, then write any result. Returning
         * true tells Binder the code was handled. All cases share one switch scope, so the locals
         * declared in early cases (_result, result) are reused by later ones.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Framework code for asking a binder which interface it serves. The descriptor is
                // sent back without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.oblezo.android.media.service.IAudioEngineService");
                    return true;
                case TRANSACTION_setVolume:
                    // enforceInterface compares the token the sender wrote at the front of the
                    // Parcel with this descriptor and throws SecurityException on a mismatch. This
                    // stops a transaction meant for another interface from being read as this one.
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // _result is declared here and reused by later cases, both for results and, in
                    // one case, for an argument.
                    int _result = setVolume(data.readInt());
                    // The reply must start with the exception header. A reader checks it before
                    // taking the int result, so writing the result first would shift every value.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_changeVolume:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = changeVolume(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_getMaxVolume:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = getMaxVolume();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_getMinVolume:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = getMinVolume();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_getVolume:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = getVolume(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setLoudspeaker:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // Booleans arrive as ints. For example, a sender writing 1 or 7 sets
                    // loudspeaker mode to true, and only 0 gives false.
                    _result = setLoudspeaker(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_isLoudspeaker:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // result is a shared boolean local, reused later by isFilePlaying.
                    boolean result = isLoudspeaker();
                    reply.writeNoException();
                    // Booleans are sent back as 1 or 0, matching how this stub decodes them on
                    // input.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_startChannel:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // Java evaluates arguments left to right, so the reads happen in parameter
                    // order. For example, a Parcel holding "host", 4000, 5000, 1, 0, 1, 60, 20, 0,
                    // 1, 2 gives sourcePort 4000, destinationPort 5000, enableRtcpMux true,
                    // enableEC false, enableNS true and channelType 2.
                    _result = startChannel(data.readString(), data.readInt(), data.readInt(),
                            data.readInt(), data.readInt(), data.readInt() != 0, data.readInt(),
                            data.readInt(), data.readInt() != 0, data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_stopChannel:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // The channel number is read first, then the hold-style flag. Senders must
                    // match this order.
                    _result = stopChannel(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_sendDtmf:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = sendDtmf(data.readInt(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setHold:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = setHold(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setMute:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = setMute(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_playDtmf:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = playDtmf(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_startPlayFile:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // Three strings are read in sequence, then the progress interval int. A null
                    // string written by the sender arrives here as null.
                    _result = startPlayFile(data.readString(), data.readString(),
                            data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_stopPlayFile:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = stopPlayFile();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_isFilePlaying:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    result = isFilePlaying();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_setEncryption:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = setEncryption(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setTOS:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // For void methods nothing follows writeNoException. A reader that expects a
                    // value here would read past the end.
                    setTOS(data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setVADStatus:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    setVADStatus(data.readInt(), data.readInt() != 0,
                            data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setNSStatus:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    setNSStatus(data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setAGCStatus:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    setAGCStatus(data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setECStatus:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    setECStatus(data.readInt() != 0, data.readInt(),
                            data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getNetworkStatistics:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // networkClass must be read into a local before the presence flag. If these
                    // were reordered, the flag would be taken from the wrong slot.
                    int networkClass = data.readInt();
                    MVRTCPStatistics localStats;
                    // Presence flag: zero means the caller sent null, anything else means a
                    // parcelled MVRTCPStatistics follows and is rebuilt through its CREATOR.
                    if (data.readInt() != 0) {
                        localStats = (MVRTCPStatistics) MVRTCPStatistics.CREATOR.createFromParcel(data);
                    } else {
                        localStats = null;
                    }
                    // The implementation receives the rebuilt object and may change it. Those
                    // changes are sent back below.
                    _result = getNetworkStatistics(networkClass, localStats);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // After the int result, the possibly updated statistics object is written back
                    // behind a 1 flag, or a 0 flag if it was null. The caller therefore reads the
                    // result first, then the flag, then the object. Flag 1 passed to writeToParcel
                    // is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    if (localStats != null) {
                        reply.writeInt(1);
                        localStats.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_registerQoSReportCallback:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // The callback is read as a strong binder and turned into an IQosCallback
                    // before the client id int is read. Arguments evaluate left to right, so the
                    // binder must come first on the wire.
                    _result = registerQoSReportCallback(IQosCallback$Stub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_removeQoSReportCallback:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = removeQoSReportCallback(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setChannelNotActive:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // The call index is read before the callback binder here, the reverse of the
                    // QoS registration order.
                    setChannelNotActive(data.readInt(), IRemoteServiceCallback$Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addToConference:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    addToConference(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeFromConference:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // Void call with one int argument. The reply carries only the exception
                    // header.
                    removeFromConference(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setLocalSRTP:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // In one expression the channel number is read first, then the presence flag,
                    // then, if the flag is nonzero, the MVSRTPParams body. A zero flag passes null
                    // to the implementation.
                    _result = setLocalSRTP(data.readInt(),
                            data.readInt() != 0 ? (MVSRTPParams) MVSRTPParams.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setRemoteSRTP:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // Same layout as setLocalSRTP: int, flag, then optional parameters object.
                    _result = setRemoteSRTP(data.readInt(),
                            data.readInt() != 0 ? (MVSRTPParams) MVSRTPParams.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_stopLocalSRTP:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = stopLocalSRTP(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_stopRemoteSRTP:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = stopRemoteSRTP(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setSilkNBPayloadType:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // Here _result holds the incoming payload type, not a return value. The method
                    // is void, so nothing follows the exception header.
                    _result = data.readInt();
                    setSilkNBPayloadType(_result);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setLogLevel:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = setLogLevel(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setUseIncomingRTP:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = setUseIncomingRTP(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_registerAudioRoutesCallback:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // The route callback is rebuilt from a strong binder. The unregister calls
                    // below take no arguments, so the service can only hold this registration
                    // without any per-client key.
                    _result = registerAudioRoutesCallback(IAudioRoutesCallback$Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_unregisterAudioRoutesCallback:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = unregisterAudioRoutesCallback();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_registerAudioRouteChangeWrapperCallback:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // Same pattern for the route-change callback, which is registered and
                    // unregistered separately from the routes callback.
                    _result = registerAudioRouteChangeWrapperCallback(IAudioRouteChangedCallback$Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_unregisterAudioRouteChangeWrapperCallback:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = unregisterAudioRouteChangeWrapperCallback();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_getCurrentAudioRoute:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = getCurrentAudioRoute();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setAudioRoute:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // The route id is passed through as a raw int, and the int status comes back.
                    _result = setAudioRoute(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setSilkCodecConfiguration:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    SilkCodecConfiguration silkConfig;
                    // The flag is compared against zero first. A nonzero value means a
                    // SilkCodecConfiguration follows and is rebuilt through its CREATOR.
                    if (0 != data.readInt()) {
                        silkConfig = (SilkCodecConfiguration) SilkCodecConfiguration.CREATOR.createFromParcel(data);
                    } else {
                        silkConfig = null;
                    }
                    setSilkCodecConfiguration(silkConfig);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setOpusCodecConfiguration:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    OpusCodecConfiguration opusConfig;
                    // Same presence-flag pattern for the Opus configuration. A zero flag passes
                    // null to the setter.
                    if (0 != data.readInt()) {
                        opusConfig = (OpusCodecConfiguration) OpusCodecConfiguration.CREATOR.createFromParcel(data);
                    } else {
                        opusConfig = null;
                    }
                    setOpusCodecConfiguration(opusConfig);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getOpusCodecConfiguration:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    OpusCodecConfiguration _opusCodecConfig;
                    // The channel number is the only argument. The returned configuration may be
                    // null.
                    _opusCodecConfig = getOpusCodecConfiguration(data.readInt());
                    reply.writeNoException();
                    // A returned object is sent as flag 1 followed by its parcelled fields, and
                    // null as a single 0. The caller must read the flag before trying to rebuild
                    // the object.
                    if (_opusCodecConfig != null) {
                        reply.writeInt(1);
                        _opusCodecConfig.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_setCodecControl:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = setCodecControl(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setDigitalGain:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // The boolean selector comes before the gain value, the opposite order from
                    // setCodecControl, whose int mask precedes its boolean.
                    _result = setDigitalGain(data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_getDigitalGain:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = getDigitalGain(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_getLocalHost:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    // The host comes back as a String. writeString also accepts null, so an
                    // implementation returning null reaches the caller as null.
                    String _ip = getLocalHost(data.readInt());
                    reply.writeNoException();
                    reply.writeString(_ip);
                    return true;
                case TRANSACTION_getLocalPort:
                    data.enforceInterface("com.oblezo.android.media.service.IAudioEngineService");
                    _result = getLocalPort(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
            }
            // Codes not matched above go to Binder.onTransact, which handles the framework's own
            // codes and otherwise reports the transaction as not handled.
            return super.onTransact(code, data, reply, flags);
        }

    }

}
