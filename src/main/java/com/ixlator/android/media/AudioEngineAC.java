/*
 * Exposes a native voice engine to Java. A static initializer loads the AudioEngineAC library, and
 * nearly every public method forwards its arguments to a matching private native method and
 * returns that method's int unchanged. Every native except the three logging ones is static
 * synchronized, so engine calls and the synchronized Java helpers all serialize on the one
 * AudioEngineAC class lock. Enum arguments are turned into their getValue() numbers before they
 * cross to native code. A static flag records a successful init or initExtended so that repeat
 * calls skip native setup until terminate succeeds, and package-private helpers read device
 * properties and keep a private data file through a stored Context.
 */
package com.ixlator.android.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.util.Log;

import com.ixlator.android.media.auxiliary.AGCParamsAC;
import com.ixlator.android.media.auxiliary.AJBParamsAC;
import com.ixlator.android.media.auxiliary.AddressAC;
import com.ixlator.android.media.auxiliary.AudioInterruptionWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.AudioRouteChangeWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.AudioRoutesWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.BrokenConnectionParamsAC;
import com.ixlator.android.media.auxiliary.BrokenConnectionWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.CodecAC;
import com.ixlator.android.media.auxiliary.DebugRecordingParamsAC;
import com.ixlator.android.media.auxiliary.EndOfFileWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.EngineConfigurationParamsAC;
import com.ixlator.android.media.auxiliary.EnumsAC;
import com.ixlator.android.media.auxiliary.ExternalTransportWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.ICEWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.LogLevelParamsAC;
import com.ixlator.android.media.auxiliary.MLRParamsAC;
import com.ixlator.android.media.auxiliary.NSParamsAC;
import com.ixlator.android.media.auxiliary.NetworkStatisticsAC;
import com.ixlator.android.media.auxiliary.OPUSParamsAC;
import com.ixlator.android.media.auxiliary.QoEReportWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.QoSReportWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.RTAParamsAC;
import com.ixlator.android.media.auxiliary.RecordingParamsAC;
import com.ixlator.android.media.auxiliary.RtcpXrAlertWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.RtcpXrAlertsParamsAC;
import com.ixlator.android.media.auxiliary.RtcpXrReportWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.SILKParamsAC;
import com.ixlator.android.media.auxiliary.SRTPParamsAC;
import com.ixlator.android.media.auxiliary.SocketParamsAC;
import com.ixlator.android.media.auxiliary.TransportAddressAC;
import com.ixlator.android.media.auxiliary.UIModeWrapperCallbackAC;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Java entry points of the native AudioEngineAC media voice engine.
 */
public class AudioEngineAC {
	/**
	 * Banner text sent through nGeneralPrint each time init or initExtended actually reaches
	 * native setup. Calls made while the engine is already initialized do not print it.
	 */
	static String version = "**** ACMVE - JAR\t\t3.20.4.0 ****";

	// Device and OS information, read once when the class is loaded.
	private static final String model;
	/**
	 * VEgetOSVersion returns this copy of Build.VERSION.RELEASE and also logs it.
	 */
	private static final String OSVersionRelease;
	/**
	 * VEgetOSVersionSDK returns and logs this copy. VEsetContext and VEgetHwEcAvailible read
	 * Build.VERSION.SDK_INT directly instead.
	 */
	private static final int OSVersionSDK_INT;
	private static final String manufacturer;
	private static final String board;
	private static final String cpu_abi;
	private static final String device;
	private static final String product;

	/**
	 * Set by VEsetContext and cleared by terminate. VEgetStoredStats and VEsetStoredStats open the
	 * data file through it and catch only IOException, so when it is null they throw
	 * NullPointerException rather than returning 0.
	 */
	public static Context _context = null;

	/**
	 * Log tag, used only when loading the library fails in the static initializer.
	 */
	private static final String TAG = "AC_INFO";
	/**
	 * File name shared by VEgetStoredStats and VEsetStoredStats. It is public and mutable, so
	 * assigning a new name moves both the read and the write to that file.
	 */
	public static String AcmveStoredDataFileName = "AcmveStoredDataFile.dat";
	
	/**
	 * True from the moment nInit or nInitExtended returns 0 until nTerminate returns 0. init and
	 * initExtended read it to avoid running a second native setup.
	 */
	private static boolean voiceEngineInitialized = false;
	private static boolean debugPrintOn = false;
	
	static {
		// Load Media Voice Engine
		try {
			// If the library cannot be loaded, the Error is logged and swallowed, so class loading
			// still completes. The first later call to any native method then fails with
			// UnsatisfiedLinkError.
			System.loadLibrary("AudioEngineAC");
		} catch (Error e) {
			Log.e(TAG, "Cannot Load Native Library !!!",e);
		}
		// Build values are copied once per process into final fields. This runs after the
		// library-load attempt, whether or not that attempt succeeded.
		model = Build.MODEL;
		OSVersionRelease = Build.VERSION.RELEASE;
		OSVersionSDK_INT = Build.VERSION.SDK_INT;
		manufacturer = Build.MANUFACTURER;
		board = Build.BOARD;
		cpu_abi = Build.CPU_ABI;
		device = Build.DEVICE;
		product = Build.PRODUCT;
	}
	
	/**
	 * These two receive the device's preferred output buffer size and sample rate. Only
	 * VEsetContext calls them, and only on API 19 and above.
	 */
	private static synchronized native void setDeviceFavoriteBufferSize(int bufferSize);
	private static synchronized native void setDeviceFavoriteSampleRate(int sampleRate);

	/**
	 * The QA recording natives take a channel and a stream id. The public wrappers near the end
	 * pass their streamRxTx and streamName arguments straight into these two slots.
	 */
	private static synchronized native boolean nIsQaRecordingInitialized(int channel, int streamId);

	private static synchronized native int nStartQaRecording(int channel, int streamId);
	private static synchronized native int nStopQaRecording(int channel, int streamId);
	private static synchronized native int nPrepareQaRecording(int channel, int streamId, String destinationPath);

	/**
	 * These are public, so outside code can call them without a Java wrapper. Like the private
	 * natives, they take the class lock on entry.
	 */
	public static synchronized native int nStartQaSession();
	public static synchronized native int nStopQaSession();

	private static synchronized native int nTestRtpPacketLoss(int channel, boolean enable, int lossRate, int period);

	/**
	 * Receives the caller's Integer object itself rather than an int value. The public
	 * createAudioChannel passes that object through unchanged.
	 */
	private static synchronized native int nCreateAudioChannel(Integer channel);
	private static synchronized native int nDestroyAudioChannel(int channel);

	private static synchronized native int nIsSendFileActive(int channel, Boolean isFileActive);
	private static synchronized native int nIsPlayFileActive(Boolean isFileActive);

	/**
	 * Getter natives take a boxed Boolean or Integer, or a parameter object, where the value is
	 * reported. The public getters hand it the caller's own object and return the native int.
	 */
	private static synchronized native int nGetAudioRoute(Integer audioRoute);
	private static synchronized native int nGetBluetooth(Boolean flagOnBT);
	private static synchronized native int nGetLoudspeaker(Boolean flagOnSpeaker);
	private static synchronized native int nGetANC(Boolean flagANCOn, ANCParamsAC paramsANC);
	private static synchronized native int nGetEC(Boolean flagECOn, ECParamsAC paramsEC);
	private static synchronized native int nGetTxNS(Boolean flagNSOn, NSParamsAC paramsNS);
	private static synchronized native int nGetRxNS(Boolean flagRxNSOn, NSParamsAC paramsRxNS, int level);
	private static synchronized native int nGetTxAGC(Boolean flagTxAGCOn, AGCModeAC mode);
	private static synchronized native int nGetTxAGCConfig(AGCParamsAC agcParams);
	private static synchronized native int nGetTxJB(int channel, Boolean flagTxJBOn);
	private static synchronized native int nGetRxAGC(int channel, Boolean flagRxAGCOn, AGCModeAC mode);
	private static synchronized native int nGetRxAGCConfig(int channel, AGCParamsAC agcParams);
	private static synchronized native int nGetAJB(int channel, AJBParamsAC ajbParams);
	private static synchronized native int nGetVad(int channel, Boolean vadEnable, VADParamsAC vadParams);
	private static synchronized native int nGetCodecControl(int channel, Integer codecControl);
	private static synchronized native int nGetRTCPMode(int channel, Integer enableRTCP);
	private static synchronized native int nGetSendAudioCodec(int channel, CodecAC codec);
	private static synchronized native int nGetRecvAudioCodec(int channel, CodecAC codec);
	private static synchronized native int nGetMuteAudioState(int channel, Boolean nGetMuteAudioState);
	private static synchronized native int nGetHoldAudioChannelMode(int channel, Integer holdAudioChannelMode);

	/**
	 * The setter natives take primitives or parameter objects. Their public wrappers convert any
	 * EnumsAC argument with getValue() first.
	 */
	private static synchronized native int nSetAudioRoute(int audioRoute);
	private static synchronized native int nSetBluetooth(boolean flagOnBT);
	private static synchronized native int nSetLoudspeaker(boolean flagOnSpeaker);
	private static synchronized native int nSetANC(boolean flagANCOn, ANCParamsAC paramsANC);
	private static synchronized native int nSetEC(boolean flagECOn, ECParamsAC paramsEC);
	private static synchronized native int nPlayTone(int channel, int toneID);
	private static synchronized native int nStartAudioChannel(int channel);
	private static synchronized native int nStopAudioChannel(int channel);
	private static synchronized native int nSetTxNS(boolean flagNSOn, NSParamsAC paramsNS);
	private static synchronized native int nSetRxNS(boolean flagRxNSOn, NSParamsAC paramsRxNS, int level);
	private static synchronized native int nSetDigitalVolumeTX(int volumeTX);
	private static synchronized native int nSetDigitalVolumeRX(int volumeRX);
	private static synchronized native int nSetRelativeVolumeRX(int volumeRXDiff);
	private static synchronized native int nSetTxAGC(boolean flagTxAGCOn, AGCModeAC mode);
	private static synchronized native int nSetTxAGCConfig(AGCParamsAC agcParams);
	private static synchronized native int nSetTxJB(int channel, boolean flagTxJBOn);
	private static synchronized native int nSetRxAGC(int channel, boolean flagRxAGCOn, AGCModeAC mode);
	private static synchronized native int nSetRxAGCConfig(int channel, AGCParamsAC agcParams);
	private static synchronized native int nSetAJB(int channel, AJBParamsAC ajbParams);
	private static synchronized native int nSetVad(int channel, boolean vadEnable, VADParamsAC vadParams);
	private static synchronized native int nSetCodecControl(int channel, int codecControl);
	private static synchronized native int nEnableRTCP(int channel, int enableRTCP);
	private static synchronized native int nSetSendAudioCodec(int channel, CodecAC codec);
	private static synchronized native int nSetRecvAudioCodecList(int channel, CodecAC recvCodecList);
	private static synchronized native int nSetRemoteAddress(int channel, AddressAC rtpRemoteAddress);
	private static synchronized native int nSetAudioCallbackStatus(int channel, boolean enableAudio);
	private static synchronized native int nSetToneFeedback(int channel, boolean enableToneFB);
	private static synchronized native int nRegisterUIModeWrapperCallback(UIModeWrapperCallbackAC barcodeIFCallback);
	private static synchronized native int nMuteAudio(int channel, boolean muteAudio);
	private static synchronized native int nHoldAudioChannel(int channel, int HoldMode);

	private static synchronized native int nSetBooleanValue(Boolean onOrOff, boolean isOn);
	private static synchronized native int nSetIntegerValue(Integer integer, int isInteger);
	private static synchronized native int nSetShortValue(Short shortV, short isShort);

	private static synchronized native int nSetAudioManagementMode(int isAudioManagementMode);

	private static synchronized native int nRemoveUIModeWrapperCallback();	
	private static synchronized native int nRegisterAudioCallback(AudioCallbackAC audioIFCallback);
	private static synchronized native int nRemoveAudioCallback();

	private static synchronized native int nGetLocalAddress(int channel, AddressAC rtpLocalAddress);

	private static synchronized native int nGetRemoteAddress(int channel, AddressAC rtpRemoteAddress);

	private static synchronized native int nStopPlayTone();
	private static synchronized native int nSetToneSendMode(int channel, int DTMFMode, int playoutMode);

	/**
	 * nVoiceEngineCall, nRead and nWrite exchange short-array sample buffers. Because they are
	 * synchronized natives, each waits for any other engine call that holds the class lock.
	 */
	public static synchronized native void nVoiceEngineCall(short[] playRecBufferTx, short[] playRecBufferRx);
	public static synchronized native int nGetVeStatistics();
	public static synchronized native void nRead(int voiceEngineChannel, short[] buf);
	public static synchronized native void nWrite(int voiceEngineChannel, int length, short[] buf);
	private static synchronized native int nStartSendAndReceive(int voiceEngineChannel);
	private static synchronized native int nStopSendAndReceive(int voiceEngineChannel);

	private static synchronized native int nSendTone(int channel, int toneID, int duration);
	private static synchronized native int nStopSendTone(int channel);

	/**
	 * File format and endpoint arrive as shorts. sendFile and playFile obtain both from EnumsAC
	 * getValue() calls.
	 */
	private static synchronized native int nSendFile(int channel, String sendFile, short sendFileFrmt, short endPointId, int loopAsNum);
	private static synchronized native int nStopSendFile(int channel);

	private static synchronized native int nPauseSendFile(int channel, boolean flagPause);
	private static synchronized native int nPausePlayFile(boolean flagPause);

	private static synchronized native int nPlayFile(String fileName, short format, short endPointId, int loopAsNum);
	private static synchronized native int nStopPlayFile();
	
	/**
	 * Reached only through init and initExtended, which call them only while
	 * voiceEngineInitialized is false.
	 */
	private static synchronized native int nInit(Context iContext);
	private static synchronized native int nInitExtended(EngineConfigurationParamsAC engineParamsAC, Context iContext);
	/**
	 * Called only from terminate, whose 0 result is the one thing that clears
	 * voiceEngineInitialized.
	 */
	private static synchronized native int nTerminate();

	public static synchronized native int nSetGainControl(int gain);
	public static synchronized native int nSetPredefinedGain(int gain);
	private static synchronized native int nWriteGainCtrlData(byte[] gainCtrlData);

	private static synchronized native int nStartAudioRecording();
	private static synchronized native int nStopAudioRecording();
	private static synchronized native int nSetLocalAddress(int channel, AddressAC rtpLocalAddress);
	private static synchronized native int nGetOPUSConfig(int channel, OPUSParamsAC ParamsOPUS);
	private static synchronized native int nSetOPUSConfig(int channel, OPUSParamsAC ParamsOPUS);
	private static synchronized native int nGetMLRedundancy(int channel, MLRParamsAC paramsMLR);
	private static synchronized native int nSetMLRedundancy(int channel, MLRParamsAC paramsMLR);
	private static synchronized native int nSetSILKRedundancyLevel(int channel, int silkRedundancyLevel);
	private static synchronized native int nGetSILKRedundancyLevel(int channel, Integer silkRedundancyLevel);
	private static synchronized native int nGetSILKConfig(int channel, SILKParamsAC ParamsSILK);
	private static synchronized native int nSetSILKConfig(int channel, SILKParamsAC ParamsSILK);
	private static synchronized native int nGetLogLevel(LogLevelParamsAC logLevelParams);
	private static synchronized native int nSetLogLevel(LogLevelParamsAC logLevelParams);

	private static synchronized native int nUnitTest(Context iContext);

	private static synchronized native int nStartRecordingMicrophone(String fileDestinationPath, short fileFormat, int micRecordEncoding, int samplingRate);
	private static synchronized native int nStopRecordingMicrophone();
	private static synchronized native int nStartRecordingPlayout(String fileDestinationPath, short fileFormat, int micRecordEncoding, int samplingRate);
	private static synchronized native int nStopRecordingPlayout();
	private static synchronized native int nStartRecordingCall(RecordingParamsAC recordingParameters);
	private static synchronized native int nStopRecordingCall();

	private static synchronized native int nStartRecordingTxRTP(int channel, String fileDestinationPath, int samplingRate);
	private static synchronized native int nStopRecordingTxRTP(int channel);
	private static synchronized native int nStartRecordingRxRTP(int channel, String fileDestinationPath, int samplingRate);
	private static synchronized native int nStopRecordingRxRTP(int channel);
		
	private static synchronized native int nStartPlayAndRecord();
	private static synchronized native int nStopPlayAndRecord();

	private static synchronized native int nGetDigitalVolumeTX(Integer volumeTX);
	private static synchronized native int nGetDigitalVolumeRX(Integer volumeRX);

	private static synchronized native int nReceivedRTCPPacket(int channel, byte[] ptrData, int len);
	private static synchronized native int nReceivedRTPPacket(int channel, byte[] ptrData, int len);

	private static synchronized native int nSetRTAConfig(int channel, RTAParamsAC paramsRTA);
	private static synchronized native int nGetRTAConfig(int channel, RTAParamsAC paramsRTA);

	private static synchronized native int nAudioInterruptionNotifier(int audioState);
	private static synchronized native int nRegisterAudioInterruptionWrapperCallback(AudioInterruptionWrapperCallbackAC audioIFCallback);
	private static synchronized native int nRemoveAudioInterruptionWrapperCallback();

	private static synchronized native int nRegisterAudioRouteChangeWrapperCallback(AudioRouteChangeWrapperCallbackAC audioRouteChangeIFCallback);
	private static synchronized native int nRemoveAudioRouteChangeWrapperCallback();

	private static synchronized native int nRegisterAudioRoutesWrapperCallback(AudioRoutesWrapperCallbackAC audioRoutesIFCallback);
	private static synchronized native int nRemoveAudioRoutesWrapperCallback();

	private static synchronized native int nStartRecordingCallData(String filePath, int format);
	private static synchronized native int nStopRecordingCallData();

	private static synchronized native int nSetAdvancedJBEnable(int channel, boolean st);

	private static synchronized native int nGetQoSStatus(int channel, Integer nGetQoSStatus);
	private static synchronized native int nSetQoSStatus(int channel, boolean qaStatus);

	private static synchronized native int nGetNetworkStatistics(int channel, NetworkStatisticsAC networkStatistics);
	private static synchronized native int nSetQoEStatus(int channel, boolean qoeStatus);
	private static synchronized native int nGetQoEStatus(int channel, Integer qoeStatus);

	private static synchronized native int nRegisterQoEReportWrapperCallback(QoEReportWrapperCallbackAC qoEIFCallback);
	private static synchronized native int nRemoveQoEReportWrapperCallback();

	private static synchronized native int nRegisterQoSReportWrapperCallback(QoSReportWrapperCallbackAC qoSIFCallback);
	private static synchronized native int nRemoveQoSReportWrapperCallback();

	private static synchronized native int nGetAnalogVolumeRX(Integer analogVolumeRX);
	private static synchronized native int nSetAnalogVolumeRX(int analogVolumeRX);

	private static synchronized native int nGetMaxAnalogVolumeRX(Integer maxAnalogVolumeRX);

	private static synchronized native int nGetConference(int channel, Boolean flagConferenceOn, ConferenceParamsAC paramsConference);
	private static synchronized native int nSetConference(int channel, boolean flagConferenceOn, ConferenceParamsAC paramsConference);

	// ICE
	private static synchronized native int nSetICETransaction(int channel, Integer outTID, TransportAddressAC transportAddresses, SocketParamsAC sockParams, boolean createSocket);
	private static synchronized native int nSetICECandidate(int channel, int TID, int candidateIdx);
	private static synchronized native int nSendICEMessage(int channel, int TID, short[] msgData, int msgLen);

	private static synchronized native int nRegisterICEWrapperCallback(ICEWrapperCallbackAC iceCallBack);
	private static synchronized native int nRemoveICEWrapperCallback();

	private static synchronized native int nCloseICETransaction(int channel, int TID, boolean isKeepAllocation);

	// Broken Connection
	private static synchronized native int nGetBrokenConnection(int channel, Boolean flagBrokenConnectionOn, BrokenConnectionParamsAC paramsBrokenConnection);
	private static synchronized native int nSetBrokenConnection(int channel, boolean flagBrokenConnectionOn, BrokenConnectionParamsAC paramsBrokenConnection);

	private static synchronized native int nRegisterBrokenConnectionWrapperCallback(BrokenConnectionWrapperCallbackAC bcCallback);
	private static synchronized native int nRemoveBrokenConnectionWrapperCallback();

	// SRTP
	private static synchronized native int nRegisterEncryptionCallbacks(EncryptionCallbacksAC encryptionIFCallback);
	private static synchronized native int nRemoveEncryptionCallbacks();

	/**
	 * The key travels as its own char array argument. SetRxSRTP and SetTxSRTP take it from the key
	 * field of the same parameter object they pass alongside it.
	 */
	private static synchronized native int nSetRxSRTP(int channel, SRTPParamsAC paramsRxSRTP, char[] key);
	private static synchronized native int nStopRxSRTP(int channel);
	private static synchronized native int nSetTxSRTP(int channel, SRTPParamsAC paramsRxSRTP, char[] key);
	private static synchronized native int nStopTxSRTP(int channel);

	private static synchronized native int nSetEncryptionCallbacksStatus(int channel, boolean isEncrypted);

	private static synchronized native int nRegisterEndOfFileWrapperCallback(EndOfFileWrapperCallbackAC eofIFCallback);
	private static synchronized native int nRemoveEndOfFileWrapperCallback();

	// RTCPXR 
	private static synchronized native int nSetRTCPXR(int channel, boolean flagRtcpXROn, boolean ptpEnabled);
	private static synchronized native int nSetRTCPXRAlerts(int channel, boolean flagRtcpXROn, RtcpXrAlertsParamsAC paramsRtcpXrAlerts);

	private static synchronized native int nRegisterRtcpXrReportWrapperCallback(RtcpXrReportWrapperCallbackAC rtcpxrIFCallback);
	private static synchronized native int nRemoveRtcpXrReportWrapperCallback();

	private static synchronized native int nRegisterRtcpXrAlertWrapperCallback(RtcpXrAlertWrapperCallbackAC rtcpxrIFCallback);
	private static synchronized native int nRemoveRtcpXrAlertWrapperCallback();

	// External Transport 
	private static synchronized native int nRegisterExternalTransportWrapperCallback(int channel, ExternalTransportWrapperCallbackAC externalTransportWrapperCallback);
	private static synchronized native int nDeRegisterExternalTransportWrapperCallback(int channel);

	// Debug Recording
	private static synchronized native int nStartDebugRecording(DebugRecordingParamsAC nParams);
	private static synchronized native int nStopDebugRecording(int dmv, int status);

	// Native logging
	public static native void nDebugPrint(String message);
	/**
	 * The three logging natives are not synchronized and take no class lock. VEsetStoredStats and
	 * the VEget helpers call nInfoPrint while they already hold that lock.
	 */
	public static native void nGeneralPrint(String message, int level);
	public static native void nInfoPrint(String message);

	/**
	 * Maps a native status code to fixed text. 0 is success, -1 to -3 are the JNI, audio and
	 * busy-API errors, 1 to 16 are engine and channel errors, and 101 and 102 are Bluetooth
	 * support errors. deviceSupportBTvalidation produces 102. Any other value, for example 17 or
	 * -4, falls to the default and yields Unknown Error. Every case ends in break, so the order of
	 * cases in the switch has no effect.
	 */
	public static String ErrorCodeToString(int errorCode) {
		String errorStr;
		switch (errorCode) {
		case 0:
			errorStr = "No Error";
			break;
		case -1:
			errorStr = "JNI Error";
			break;
		case 1:
			errorStr = "Voice Engine Allocation Error";
			break;
		case 2:
			errorStr = "Voice Engine Not Initialized";
			break;
		case 3:
			errorStr = "Initialization Error";
			break;
		case 4:
			errorStr = "Channel Creation Error";
			break;
		case 5:
			errorStr = "Destroy Channel Error";
			break;
		case 6:
			errorStr = "No Channel Available";
			break;
		case 7:
			errorStr = "Channel Start Error";
			break;
		case 8:
			errorStr = "Channel Stop Error";
			break;
		case 9:
			errorStr = "Voice Engine Dtmf Error";
			break;
		case 10:
			errorStr = "Voice Engine Socket Error";
			break;
		case 11:
			errorStr = "Start Audio Error";
			break;
		case 12:
			errorStr = "Invalid Parameters";
			break;
		case 13:
			errorStr = "No Channel Created";
			break;
		case -2:
			errorStr = "Audio Error";
			break;
		case 14:
			errorStr = "Playback Manager Error";
			break;
		case -3:
			errorStr = "Another API Is In Process";
			break;
		case 16:
			errorStr = "Record Mananager Error";
			break;
		case 15:
			errorStr = "Channel Is Started";
			break;
		case 101:
			errorStr = "BT error: not supported device";
			break;
		case 102:
			errorStr = "BT error: not supported OS version";
			break;
		default:
			errorStr = "Unknown Error";
			break;
		}
		return errorStr;
	}
	
	/**
	 * The level comes from parsing the Build.VERSION.SDK string, so "13" becomes 13, fails the
	 * test and yields 102, while "21" yields 0. A non-numeric string would make parseInt throw
	 * NumberFormatException out of this method.
	 */
	static synchronized int deviceSupportBTvalidation(){
		int nVersion, bSupport = 0;
		nVersion = Integer.parseInt(Build.VERSION.SDK);
		if (nVersion >= 14) // below API 14 the OS version is reported as not supported (102)
		{
			bSupport = 0;
		}
		else{
			bSupport =102;
		}
		return bSupport;
	}
	/**
	 * Copies exactly sizeOfDataToGet bytes from the private data file into dataReturned and
	 * returns 1. On any failure it returns 0 and leaves dataReturned untouched. The bytes land in
	 * a temporary buffer first, so a short or failed read never partly overwrites the caller's
	 * array. dataReturned must hold at least sizeOfDataToGet bytes, or the copy loop throws
	 * ArrayIndexOutOfBoundsException. A negative size throws NegativeArraySizeException before any
	 * file access.
	 */
	static synchronized int VEgetStoredStats(int sizeOfDataToGet, byte[] dataReturned) {
		boolean success = true;
		byte[] buffer = new byte[sizeOfDataToGet];

		try {
			// A missing file raises FileNotFoundException, which is an IOException, so when
			// nothing has been stored yet the method simply returns 0.
			FileInputStream fis = _context.openFileInput(AcmveStoredDataFileName);
			// One read call is checked against the full size. Asking for 16 bytes from a 10-byte
			// file makes read return 10, sets success to false and returns 0. An empty file
			// returns -1, which also mismatches. A size of 0 makes read return 0, so the method
			// returns 1 with nothing copied.
			if (fis.read(buffer) != sizeOfDataToGet)
				success = false;
			fis.close();
		} catch (IOException e) {
			success = false;
		}
		
		if ( success ) {
			// Runs only after the full size was read, so every index from 0 to sizeOfDataToGet-1
			// of buffer holds file data.
			for ( int i=0 ; i < sizeOfDataToGet ; i++ )	{
				dataReturned[i] = buffer[i];
			}
			return 1;
		}
		
		return 0;
	}

	/**
	 * Writes every byte of dataInput to the private data file and returns 1, or logs and returns 0
	 * on IOException. The file is opened without MODE_APPEND, so each call replaces the previous
	 * contents. A later VEgetStoredStats call that asks for more bytes than were written here
	 * returns 0, because its read comes up short.
	 */
	static synchronized int VEsetStoredStats(int sizeOfDataToSet, byte[] dataInput) {
		boolean success = true;
		FileOutputStream fos = null;

		try {
			fos = _context.openFileOutput(AcmveStoredDataFileName, Context.MODE_PRIVATE);
			fos.write(dataInput);
			fos.close();

		} catch (IOException e) {
			// The failure goes to the native logger rather than android.util.Log, and the
			// exception itself is not reported.
			nInfoPrint(new String("Failed to save ACMVE data"));
			success = false;
		}
		
		return success ? 1 : 0;
	}

	/**
	 * Stores the caller's Context for the data-file helpers. On API 19 and above it asks
	 * AudioManager for the output's preferred frames per buffer and sample rate and forwards both
	 * to native code. A null context is still stored, and then nothing else happens. Below API 19
	 * the native side receives neither value, so it keeps whatever it had.
	 */
	static synchronized void VEsetContext(Context callerContext) {
		_context = callerContext;
		if (_context != null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				// pass the device's native output buffer size and sample rate to the engine
				AudioManager am = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE); 
				// getProperty returns a string or null. Null keeps the default of 64, while a
				// non-numeric string would make Integer.parseInt throw NumberFormatException out
				// of this method before either native call.
				String bufSizeStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
				int nativeBufferSize = 64; // typical default
				if (bufSizeStr != null) {
				    nativeBufferSize = Integer.parseInt(bufSizeStr);
				}
				
				int nativeSampleRate = 44100; // typical default
				// The same local is reused for the sample-rate property. For example, a reported
				// "48000" replaces the 44100 default with 48000.
				bufSizeStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
				if (bufSizeStr != null) {
				    nativeSampleRate = Integer.parseInt(bufSizeStr);
				}
				// Both natives run only after both properties have been parsed, so a parse failure
				// on either property leaves the native side without either value.
				setDeviceFavoriteSampleRate(nativeSampleRate);
				setDeviceFavoriteBufferSize(nativeBufferSize);
			}
		}
	}
	
	/**
	 * The three VEget getters return values captured once in the static initializer. Each call
	 * also writes one line through nInfoPrint.
	 */
	static synchronized int VEgetOSVersionSDK() {
		nInfoPrint(new String("Android API: " + OSVersionSDK_INT +"\n"));
		return OSVersionSDK_INT;
	}

	static synchronized String VEgetOSVersion() {
		nInfoPrint(new String("Android Version: " + OSVersionRelease + "\n"));
		return OSVersionRelease;
	}

	static synchronized String VEgetModel() {
		nInfoPrint(new String("Android Device: " + model  + "\n"));
		return model;
	}

	/**
	 * Like most public methods below, this returns the native call's int unchanged. init treats 0
	 * as success, and any result can be turned into text with ErrorCodeToString.
	 */
	public static int muteAudio(int channel, boolean flagMuteAudioOn) {
		return nMuteAudio(channel, flagMuteAudioOn);
	}

	/**
	 * Getters pass the caller's own Boolean or Integer object to the native getter, not a copy of
	 * its value. The int returned is the native status.
	 */
	public static int getMuteAudioState(int channel, Boolean flagMuteAudioOn) {
		return nGetMuteAudioState(channel, flagMuteAudioOn);
	}

	/**
	 * Synchronized here as well as in the native, so the class lock is already held when the
	 * native is entered. Java monitors are reentrant, so the nested acquisition does not block.
	 */
	public static synchronized int setLoudspeaker(boolean flagOnSpeaker) {
		return nSetLoudspeaker(flagOnSpeaker);
	}

	public static int getLoudspeakerMode(Boolean flagOnSpeaker) {
		return nGetLoudspeaker(flagOnSpeaker);
	}
	
	public static synchronized int setBluetooth(boolean flagOnBT) {
		return nSetBluetooth(flagOnBT);
	}
	
	public static int getBluetooth(Boolean flagOnBT) {
		return nGetBluetooth(flagOnBT);
	}

	/**
	 * A null enum throws NullPointerException at getValue() before anything reaches native code.
	 * The same holds for every wrapper that converts an EnumsAC value.
	 */
	public static int setAudioRoute(EnumsAC.audioRouteState audioRoute) {
		return nSetAudioRoute(audioRoute.getValue());
	}

	public static int getAudioRoute(Integer audioRoute) {
		return nGetAudioRoute(audioRoute);
	}

	/**
	 * Runs under the class lock, so nTerminate and the clearing of _context finish before any
	 * other synchronized method, such as VEgetStoredStats, can run. _context is dropped even when
	 * nTerminate fails, but voiceEngineInitialized is cleared only on 0. After a failed terminate,
	 * init therefore still reports the engine as already initialized and does not call nInit
	 * again.
	 */
	public synchronized static int terminate() {
		int iReturn = nTerminate();
		_context = null;
		if (iReturn == 0)
			voiceEngineInitialized = false;
		return iReturn;
	}
	
	/**
	 * seedRate and repeat fill the native lossRate and period slots unchanged.
	 */
	public static int testRtpPacketLoss(int voiceEngineChannel, boolean voiceEngineOnOrOff, int seedRate, int repeat) {
		return nTestRtpPacketLoss(voiceEngineChannel, voiceEngineOnOrOff, seedRate, repeat);
	}

	/**
	 * When the engine is already initialized, this returns 0 without touching native code and only
	 * logs the fact. Otherwise it prints the version banner, calls nInit with the given Context,
	 * and marks the engine initialized only on a 0 result. This Context goes only to nInit; the
	 * data-file helpers use the one stored by VEsetContext.
	 */
	public static int init(Context callerContext) {
		int errorCode = 0;
		if (voiceEngineInitialized) {
			errorCode = 0;
			nInfoPrint(new String("AC Voice Engine Already Initialized"));
		} else {
			nGeneralPrint(new String(version), 4);
			errorCode = nInit(callerContext);
			// The flag is set only when nInit returned 0. After this, later calls to init or
			// initExtended skip the native call until terminate succeeds.
			if (errorCode == 0)
				voiceEngineInitialized = true;
		}
		return errorCode;
	}

	/**
	 * Calls the native test directly, without checking or changing voiceEngineInitialized.
	 */
	public static int UnitTest(Context callerContext) {
		return nUnitTest(callerContext);
	}

	/**
	 * Uses the same guard as init. Once either init or initExtended has succeeded, the other
	 * returns 0 and its arguments are ignored until terminate succeeds. For example, calling init
	 * and then initExtended with a new configuration leaves the first setup in place.
	 */
	public static int initExtended(EngineConfigurationParamsAC xvlEngConfigParams, Context callerContext) {
		int errorCode = 0;
		if (voiceEngineInitialized) {
			errorCode = 0;
			nInfoPrint(new String("AC Voice Engine Already Initialized"));
		} else {
			nGeneralPrint(new String(version), 4);
			errorCode = nInitExtended(xvlEngConfigParams, callerContext);
			if (errorCode == 0)
				voiceEngineInitialized = true;
		}

		return errorCode;
	}

	/**
	 * The boxed channel Integer passes straight through. In ErrorCodeToString, a result of 4 reads
	 * Channel Creation Error and 6 reads No Channel Available.
	 */
	public static synchronized int createAudioChannel(Integer voiceEngineChannel) {
		return nCreateAudioChannel(voiceEngineChannel);
	}

	/**
	 * Takes the channel as a plain int. In ErrorCodeToString, a result of 5 reads Destroy Channel
	 * Error.
	 */
	public static synchronized int destroyAudioChannel(int voiceEngineChannel) {
		return nDestroyAudioChannel(voiceEngineChannel);
	}
	
	/**
	 * Address calls pass one AddressAC object per channel. The local and remote getters and
	 * setters below all share this shape.
	 */
	public static int setRemoteAddress(int voiceEngineChannel, AddressAC rtpServerAddressAC) {
		return nSetRemoteAddress(voiceEngineChannel, rtpServerAddressAC);
	}

	public static int getRemoteAddress(int voiceEngineChannel, AddressAC rtpServerAddressAC) {
		return nGetRemoteAddress(voiceEngineChannel, rtpServerAddressAC);
	}

	public static int setLocalAddress(int voiceEngineChannel, AddressAC rtpServerAddressAC) {
		return nSetLocalAddress(voiceEngineChannel, rtpServerAddressAC);
	}

	public static int getLocalAddress(int voiceEngineChannel, AddressAC rtpServerAddressAC) {
		return nGetLocalAddress(voiceEngineChannel, rtpServerAddressAC);
	}
	
	/**
	 * Jitter-buffer settings travel as one parameter object per channel, for both the get and the
	 * set.
	 */
	public static int getAJB(int voiceEngineChannel, AJBParamsAC xvlAdaptiveJitterBufferParamsAC) {
		return nGetAJB(voiceEngineChannel, xvlAdaptiveJitterBufferParamsAC);
	}
	
	public static int setAJB(int voiceEngineChannel, AJBParamsAC xvlAdaptiveJitterBufferParamsAC) {
		return nSetAJB(voiceEngineChannel, xvlAdaptiveJitterBufferParamsAC);
	}
	
	public static int setAdvancedJBEnable(int voiceEngineChannel, boolean st) {
		return nSetAdvancedJBEnable(voiceEngineChannel, st);
	}

	public static int setANC(boolean flagANCOn, ANCParamsAC paramsANC) {
		return 0;
	}
	
	public static int getANC(Boolean flagANCOn, ANCParamsAC paramsANC) {
		return 0;
	}
	
	public static int setEC(boolean flagECOn, ECParamsAC paramsEC) {
		return nSetEC(flagECOn, paramsEC);
	}
	
	public static int getEC(Boolean flagECOn, ECParamsAC paramsEC) {
		return nGetEC(flagECOn, paramsEC);
	}

	/**
	 * Returns 1 only when running on API 16 or later and the platform reports an
	 * AcousticEchoCanceler; otherwise it returns 0. && binds tighter than ?:, and its short
	 * circuit keeps AcousticEchoCanceler.isAvailable() from being called on older releases, where
	 * that class does not exist.
	 */
	public static synchronized int VEgetHwEcAvailible() {
		return 
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
				&&
				AcousticEchoCanceler.isAvailable() ? 1 : 0;
	}


	public static int setTxNS(boolean flagNSOn, NSParamsAC paramsTxNS) {
		return nSetTxNS(flagNSOn, paramsTxNS);
	}
	
	public static int getTxNS(Boolean flagNSOn, NSParamsAC paramsTxNS) {
		return nGetTxNS(flagNSOn, paramsTxNS);
	}
	
	/**
	 * dmv passes unchanged into the native level argument. getRxNS below does the same.
	 */
	public static int setRxNS(boolean flagRxNSOn, NSParamsAC paramsRxNS, int dmv) {
		return nSetRxNS(flagRxNSOn, paramsRxNS, dmv);
	}

	public static int getRxNS(Boolean flagRxNSOn, NSParamsAC paramsRxNS, int dmv) {	
		return nGetRxNS(flagRxNSOn, paramsRxNS,dmv);
	}
	
	public static int playTone(int voiceEngineChannel, int toneID) {
		return nPlayTone(voiceEngineChannel, toneID);
	}
	
	/**
	 * Takes no channel, unlike playTone, so it addresses tone playback engine-wide.
	 */
	public static int stopPlayTone() {
		return nStopPlayTone();
	}

	/**
	 * Starts a created channel. In ErrorCodeToString, 7 reads Channel Start Error, 8 Channel Stop
	 * Error and 15 Channel Is Started.
	 */
	public static int startAudioChannel(int voiceEngineChannel) {
		return nStartAudioChannel(voiceEngineChannel);
	}

	public static int stopAudioChannel(int voiceEngineChannel) {
		return nStopAudioChannel(voiceEngineChannel);
	}

	/**
	 * The enum is sent as its getValue() int, while getCodecControl below returns through a boxed
	 * Integer.
	 */
	public static int setCodecControl(int voiceEngineChannel, EnumsAC.CodecControl codecControl) {
		return nSetCodecControl(voiceEngineChannel, codecControl.getValue());
	}
	
	public static int getCodecControl(int voiceEngineChannel, Integer enumCodecControl) {
		return nGetCodecControl(voiceEngineChannel, enumCodecControl);
	}

	public static int enableRTCP(int voiceEngineChannel, int enableRTCP) {
		return nEnableRTCP(voiceEngineChannel, enableRTCP);
	}
	
	public static int getRTCPMode(int voiceEngineChannel, Integer enableRTCP) {
		return nGetRTCPMode(voiceEngineChannel, enableRTCP);
	}

	/**
	 * Send codec, receive codec list and the getters each pass one CodecAC object per channel.
	 */
	public static int setSendAudioCodec(int voiceEngineChannel, CodecAC codec) {
		return nSetSendAudioCodec(voiceEngineChannel, codec);
	}

	public static int getSendAudioCodec(int voiceEngineChannel, CodecAC codec) {
		return nGetSendAudioCodec(voiceEngineChannel, codec);
	}

	public static int setRecvAudioCodecList(int voiceEngineChannel, CodecAC codecsArray) {
		return nSetRecvAudioCodecList(voiceEngineChannel, codecsArray);
	}

	public static int getRecvAudioCodec(int voiceEngineChannel, CodecAC codec) {
		return nGetRecvAudioCodec(voiceEngineChannel, codec);
	}
	
	/**
	 * Codec-specific settings are per channel and are passed as parameter objects to native get or
	 * set calls; the same holds for the redundancy and SILK calls below.
	 */
	public static int GetOPUSConfig(int voiceEngineChannel, OPUSParamsAC OPUSParamsAC) {
		return nGetOPUSConfig(voiceEngineChannel, OPUSParamsAC);
	}

	public static int SetOPUSConfig(int voiceEngineChannel, OPUSParamsAC OPUSParamsAC) {
		return nSetOPUSConfig(voiceEngineChannel, OPUSParamsAC);
	}
	
	public static int GetMLRedundancy(int voiceEngineChannel, MLRParamsAC MLRParamsAC){
		return nGetMLRedundancy(voiceEngineChannel, MLRParamsAC);
	}
	
	public static int SetMLRedundancy(int voiceEngineChannel, MLRParamsAC MLRParamsAC){
		return nSetMLRedundancy(voiceEngineChannel, MLRParamsAC);
	}
	public static int SetSILKRedundancyLevel(int iChannelID, int silkRedundancyLevel){
		return nSetSILKRedundancyLevel(iChannelID, silkRedundancyLevel);
	}
	public static int GetSILKRedundancyLevel(int iChannelID, Integer silkRedundancyLevel){
		return nGetSILKRedundancyLevel(iChannelID, silkRedundancyLevel);
	}
	public static int GetSILKConfig(int voiceEngineChannel, SILKParamsAC silkParamsAC){
		return nGetSILKConfig(voiceEngineChannel, silkParamsAC);
	}
	public static int SetSILKConfig(int voiceEngineChannel, SILKParamsAC silkParamsAC){
		return nSetSILKConfig(voiceEngineChannel, silkParamsAC);
	}
	   
	public static int GetLogLevel(LogLevelParamsAC logLevelParams){
		
		return nGetLogLevel(logLevelParams);
	}
	public static int SetLogLevel(LogLevelParamsAC logLevelParams){
		return nSetLogLevel(logLevelParams);
	}
	
	public static int GetRTAConfig(int voiceEngineChannel, RTAParamsAC rtaParamsAC){
		return nGetRTAConfig(voiceEngineChannel, rtaParamsAC);
	}
	public static int SetRTAConfig(int voiceEngineChannel,RTAParamsAC rtaParameters){
		return nSetRTAConfig(voiceEngineChannel, rtaParameters);
	}
	
	/**
	 * The transmit-side AGC calls name no channel, whereas the receive-side AGC calls below take
	 * one.
	 */
	public static int setTxAGC(boolean flagTxAGCOn, AGCModeAC mode) {
		return nSetTxAGC(flagTxAGCOn, mode);
	}
	
	public static int getTxAGC(Boolean flagTxAGCOn, AGCModeAC mode) {
		return nGetTxAGC(flagTxAGCOn, mode);
	}
	
	public static int setTxAGCConfig(AGCParamsAC agcParams) {
		return nSetTxAGCConfig(agcParams);
	}
	
	public static int getTxAGCConfig(AGCParamsAC agcParams) {
		return nGetTxAGCConfig(agcParams);
	}
	
	/**
	 * Unlike the transmit AGC, the transmit jitter-buffer switch is set per channel.
	 */
	public static int setTxJB(int voiceEngineChannel,
			boolean flagTxJBOn) {
		return nSetTxJB(voiceEngineChannel, flagTxJBOn);
	}
	
	public static int getTxJB(int voiceEngineChannel,
			Boolean flagTxJBOn) {
		return nGetTxJB(voiceEngineChannel, flagTxJBOn);
	}

	public static int setRxAGC(int voiceEngineChannel, boolean flagRxAGCOn, AGCModeAC mode) {
		return nSetRxAGC(voiceEngineChannel, flagRxAGCOn, mode);
	}
	
	public static int getRxAGC(int voiceEngineChannel, Boolean flagRxAGCOn, AGCModeAC mode){
		return nGetRxAGC(voiceEngineChannel, flagRxAGCOn, mode);
	}
	
	public static int setRxAGCConfig(int voiceEngineChannel, AGCParamsAC agcParams) {
		return nSetRxAGCConfig(voiceEngineChannel, agcParams);
	}
	
	public static int getRxAGCConfig(int voiceEngineChannel, AGCParamsAC agcParams) {
		return nGetRxAGCConfig(voiceEngineChannel, agcParams);
	}
	
	public static int setVad(int voiceEngineChannel, boolean enable, VADParamsAC vadParams) {
		return nSetVad(voiceEngineChannel, enable, vadParams);
	}
	
	public static int getVad(int voiceEngineChannel, Boolean vadEnable, VADParamsAC vadParams) {
		return nGetVad(voiceEngineChannel, vadEnable, vadParams);
	}
	
	/**
	 * The digital volume setters take no channel; their getters pass a boxed Integer.
	 */
	public static int setDigitalVolumeRX(int volume) {
		return nSetDigitalVolumeRX(volume);
	}
	
	public static int setDigitalVolumeTX(int volume) {
		return nSetDigitalVolumeTX(volume);
	}
	
	public static int getDigitalVolumeTX(Integer volume) {
		return nGetDigitalVolumeTX(volume);
	}
	
	public static int getDigitalVolumeRX(Integer volume) {
		return nGetDigitalVolumeRX(volume);
	}
	
	/**
	 * The hold mode enum is sent as its getValue() int, and getHoldAudioChannelMode reports
	 * through a boxed Integer.
	 */
	public static int holdAudioChannel(int voiceEngineChannel, EnumsAC.HoldMode holdAudioChannelMode){
		return nHoldAudioChannel(voiceEngineChannel, holdAudioChannelMode.getValue());
	}
	
	public static int getHoldAudioChannelMode(int voiceEngineChannel, Integer holdAudioChannelMode) {
		return nGetHoldAudioChannelMode(voiceEngineChannel, holdAudioChannelMode);
	}
	
	public static int SetAnalogVolumeRX(int volume){
		return nSetAnalogVolumeRX(volume);
	}
	
	/**
	 * Only assigns the static AudioIF.flagUseVolumeUI field. It makes no native call and always
	 * returns 0.
	 */
	public static int setAnalogVolumeUIFlag(boolean flagUseVolumeUI){
		AudioIF.flagUseVolumeUI = flagUseVolumeUI;
		return 0;
	}

	public static int setAudioManagementMode(EnumsAC.audioManagementMode AMEnum){
		return nSetAudioManagementMode(AMEnum.getValue());
	}

	/**
	 * Statistics are exchanged through the caller's NetworkStatisticsAC object, per channel.
	 */
	public static int getNetworkStatistics(
			int voiceEngineChannel, NetworkStatisticsAC networkStatisticsAlias) {
		return nGetNetworkStatistics(voiceEngineChannel, networkStatisticsAlias);
	}
	
	public static int setQoEStatus(int voiceEngineChannel,
			boolean qoeStatus) {
		return nSetQoEStatus(voiceEngineChannel, qoeStatus);
	}
	
	public static int getQoEStatus(
			int voiceEngineChannel, Integer qoeStatus) {
		return nGetQoEStatus(voiceEngineChannel, qoeStatus);
	}
	
	public static int setQoSStatus(
			int voiceEngineChannel, boolean status) {
		return nSetQoSStatus(voiceEngineChannel, status);
		
	}
	
	public static int getQoSStatus(
			int voiceEngineChannel, Integer qaStatus) {
		return nGetQoSStatus(voiceEngineChannel, qaStatus);	
	}

	/**
	 * DTMFVal fills the native toneID slot and silenceLength fills the duration slot, unchanged.
	 */
	public static int sendTone(int voiceEngineChannel, int DTMFVal, int silenceLength){
		return nSendTone(voiceEngineChannel, DTMFVal, silenceLength);
	}

	public static int setConference(int voiceEngineChannel, boolean flagConferenceOn, ConferenceParamsAC paramsConference){
		return nSetConference(voiceEngineChannel, flagConferenceOn, paramsConference);
	}
	
	public static int getConference(int voiceEngineChannel, Boolean flagConferenceOn, ConferenceParamsAC paramsConference){
		return nGetConference(voiceEngineChannel, flagConferenceOn, paramsConference);
	}

	public static int SetRelativeVolumeRX(int iRelativeVolumeRX){
		return nSetRelativeVolumeRX(iRelativeVolumeRX);
	}

	public static int registerICEWrapperCallback(ICEWrapperCallbackAC iceCallBack){
		return nRegisterICEWrapperCallback(iceCallBack);
	}

	public static int removeICEWrapperCallback(){
		return nRemoveICEWrapperCallback();
	}

	public static int setICECandidate(int voiceEngineChannel, int candidateIdx, int ICEOnOrOff){
		return nSetICECandidate(voiceEngineChannel, candidateIdx, ICEOnOrOff);
	}

	/**
	 * The transaction id slot is a boxed Integer here, while closeICETransaction and
	 * sendICEMessage take the id as a plain int.
	 */
	public static int setICETransaction(int voiceEngineChannel, Integer iceTransactionIdx, TransportAddressAC transportAddresses, SocketParamsAC sockParams, boolean createSocket){
		return nSetICETransaction(voiceEngineChannel, iceTransactionIdx, transportAddresses, sockParams, createSocket);
	}
	
	public static int closeICETransaction(int voiceEngineChannel, int transactionId, boolean unregisterSocket){
		return nCloseICETransaction(voiceEngineChannel, transactionId, unregisterSocket);
	}
	
	/**
	 * msgLen is passed separately from msgData and is not checked here against the array length.
	 */
	public static int sendICEMessage(int voiceEngineChannel, int transactionId, short[] msgData, int msgLen){
		return nSendICEMessage(voiceEngineChannel, transactionId, msgData, msgLen);
	}
	
	public static int getBrokenConnection(int voiceEngineChannel, Boolean flagBrokenConnectionOn, BrokenConnectionParamsAC paramsBrokenConnection){
		return nGetBrokenConnection(voiceEngineChannel, flagBrokenConnectionOn, paramsBrokenConnection);
	}
	
	public static int setBrokenConnection(int voiceEngineChannel, boolean flagBrokenConnectionOn, BrokenConnectionParamsAC paramsBrokenConnection){
		return nSetBrokenConnection(voiceEngineChannel, flagBrokenConnectionOn, paramsBrokenConnection);
	}
	
	public static int registerBrokenConnectionWrapperCallback(BrokenConnectionWrapperCallbackAC bcCallBack){
		return nRegisterBrokenConnectionWrapperCallback(bcCallBack);
	}
	
	public static int removeBrokenConnectionWrapperCallback(){
		return nRemoveBrokenConnectionWrapperCallback();
	}
	
	/**
	 * The key is read from paramsRxSRTP.key in Java, so a null paramsRxSRTP throws
	 * NullPointerException before the native call. A null key field is passed through as null.
	 */
	public static int SetRxSRTP(int voiceEngineChannel, SRTPParamsAC paramsRxSRTP) {
		return nSetRxSRTP(voiceEngineChannel, paramsRxSRTP, paramsRxSRTP.key);
	}
	
	public static int StopRxSRTP(int voiceEngineChannel) {
		return nStopRxSRTP(voiceEngineChannel);
	}
	
	/**
	 * Follows the same pattern as SetRxSRTP for the transmit direction, including the
	 * NullPointerException on a null parameter object.
	 */
	public static int SetTxSRTP(int voiceEngineChannel, SRTPParamsAC paramsTxSRTP) {
		return nSetTxSRTP(voiceEngineChannel, paramsTxSRTP, paramsTxSRTP.key);
	}
	
	public static int StopTxSRTP(int voiceEngineChannel) {
		return nStopTxSRTP(voiceEngineChannel);
	}
	
	public static int registerEndOfFileWrapperCallback(EndOfFileWrapperCallbackAC eofIFCallback){
		return nRegisterEndOfFileWrapperCallback(eofIFCallback);
	}

	public static int removeEndOfFileWrapperCallback(){
		return nRemoveEndOfFileWrapperCallback();
	}
	
	public static int GetMaxAnalogVolumeRX(Integer maxAnalogVolumeRX){
		return nGetMaxAnalogVolumeRX(maxAnalogVolumeRX);
	}
	
	public static int GetAnalogVolumeRX(Integer analogVolumeRX){
		return nGetAnalogVolumeRX(analogVolumeRX);
	}
	
	public static int setToneFeedback(int voiceEngineChannel,boolean enable){
		return nSetToneFeedback(voiceEngineChannel,enable);
	}
	
	/**
	 * Only the mode is converted with getValue(). HoldAudioChannelType passes through as the
	 * native playout int.
	 */
	public static int setToneSendMode(int voiceEngineChannel, EnumsAC.DtmfMode DMVOrAudioMode, int HoldAudioChannelType){
		return nSetToneSendMode(voiceEngineChannel,DMVOrAudioMode.getValue(),HoldAudioChannelType);
	}
	
	public static int isSendFileActive(int voiceEngineChannel, Boolean isSendFileActive){
		return nIsSendFileActive(voiceEngineChannel, isSendFileActive);
	}
	
	public static int isPlayFileActive(Boolean isPlayFileActive){
		return nIsPlayFileActive(isPlayFileActive);
	}
	
	/**
	 * Both enums are converted with getValue() into the native short parameters, and loopAsNum
	 * passes through unchanged.
	 */
	public static int sendFile(int voiceEngineChannel, String sendFile, EnumsAC.FileType sendFileFrmt, EnumsAC.MixOption endPointId, int loopAsNum){
		return nSendFile(voiceEngineChannel, sendFile, sendFileFrmt.getValue(), endPointId.getValue(), loopAsNum);
	}
	
	public static int pauseSendFile(int voiceEngineChannel, boolean flagPause) {
		return nPauseSendFile(voiceEngineChannel, flagPause);
	}
	
	public static int stopSendFile(int voiceEngineChannel){
		return nStopSendFile(voiceEngineChannel);
	}
	
	public static int stopSendTone(int voiceEngineChannel){
		return nStopSendTone(voiceEngineChannel);
	}
	
	/**
	 * Local playback names no channel. The mix option fills the native endpoint slot.
	 */
	public static int playFile(String fileName, EnumsAC.FileType fileFormat, EnumsAC.MixOption mixOption, int playRepeat){
		return nPlayFile(fileName, fileFormat.getValue(), mixOption.getValue(), playRepeat);
	}

	public static int pausePlayFile(boolean flagPause) {
		return nPausePlayFile(flagPause);
	}
	
	public static int stopPlayFile() {
		return nStopPlayFile();
	}

	/**
	 * Both gain setters wrap public natives that outside code may also call directly.
	 */
	public static int setGainControl(int gainControl){
		return nSetGainControl(gainControl);
	}
	public static int setPredefinedGain(int gainControl){
		return nSetPredefinedGain(gainControl);
	}

	public static int startAudioRecording(){
		return nStartAudioRecording();
	}
	
	public static int stopAudioRecording(){
		return nStopAudioRecording();
	}
	
	/**
	 * FileFormat is converted with getValue(), and the remaining ints pass through in order.
	 */
	public static int startRecordingMicrophone(String fileName, EnumsAC.FileType FileFormat, int NumChannels, int SamplesPerSec) {
		return nStartRecordingMicrophone(fileName, FileFormat.getValue(), NumChannels, SamplesPerSec);
	}
	
	public static int stopRecordingMicrophone(){
		return nStopRecordingMicrophone();
	}
	
	public static int startRecordingPlayout(String fileName, EnumsAC.FileType FileFormat, int NumChannels, int SamplesPerSec) {
		return nStartRecordingPlayout(fileName, FileFormat.getValue(), NumChannels, SamplesPerSec);
	}
	
	public static int stopRecordingPlayout(){
		return nStopRecordingPlayout();
	}
	
	/**
	 * All call-recording settings travel in the one RecordingParamsAC object.
	 */
	public static int startRecordingCall(RecordingParamsAC RecordingParamsAC) {
		return nStartRecordingCall(RecordingParamsAC);
	}
	
	public static int stopRecordingCall(){
		return nStopRecordingCall();
	}
	
	public static int startRecordingRxRTP(int voiceEngineChannel, String fileName, int samplesPerSecond){
		
		return nStartRecordingRxRTP(voiceEngineChannel, fileName, samplesPerSecond);
	}
	
	public static int stopRecordingRxRTP(int voiceEngineChannel){
		return nStopRecordingRxRTP(voiceEngineChannel);
	}
	
	public static int startRecordingTxRTP(int voiceEngineChannel, String fileName, int samplesPerSecond){
		
		return nStartRecordingTxRTP(voiceEngineChannel, fileName, samplesPerSecond);
	}
	
	public static int stopRecordingTxRTP(int voiceEngineChannel){
		return nStopRecordingTxRTP(voiceEngineChannel);
	}
	
	public static int startPlayAndRecord(){
		return nStartPlayAndRecord();
	}
	
	public static int stopPlayAndRecord(){
		return nStopPlayAndRecord();
	}
	
	/**
	 * Enables or disables RTCP XR per channel, passing ptpEnabled alongside.
	 */
	public static int SetRTCPXR(int voiceEngineChannel,
			boolean flagOnRtcpXR, boolean ptpEnabled) {
		return nSetRTCPXR(voiceEngineChannel, flagOnRtcpXR, ptpEnabled);
	}
	
	public static int SetRTCPXRAlerts(int voiceEngineChannel,
			boolean flagRtcpXROn, RtcpXrAlertsParamsAC paramsRtcpXrAlerts) {
		return nSetRTCPXRAlerts(voiceEngineChannel, flagRtcpXROn,
				paramsRtcpXrAlerts);
	}
	
	public static int startRecordingCallData(String filePath, int sessions){
		return nStartRecordingCallData(filePath, sessions);
	}
	
	public static int stopRecordingCallData(){
		return nStopRecordingCallData();
	}
    
    /**
     * streamRxTx, streamName and streamDesc fill the native channel, streamId and destinationPath
     * slots.
     */
    public static int prepareQaRecording(int streamRxTx, int streamName, String streamDesc){
		return nPrepareQaRecording(streamRxTx, streamName, streamDesc);
	}
	
	public static int startQaRecording(int streamRxTx, int streamName){
		return nStartQaRecording(streamRxTx, streamName);
	}
	
	public static int stopQaRecording(int streamRxTx, int streamName){
		return nStopQaRecording(streamRxTx, streamName);
	}

	/**
	 * Returns the native boolean directly, unlike the other wrappers, which return an int status.
	 */
	public static boolean isQaRecordingInitialized(int streamRxTx, int streamName){
		return nIsQaRecordingInitialized(streamRxTx, streamName);
	}
	
	/**
	 * Each register wrapper has a remove counterpart that takes no arguments.
	 */
	public static int registerAudioRoutesWrapperCallback(AudioRoutesWrapperCallbackAC audioRouteIFCallback){
		return nRegisterAudioRoutesWrapperCallback(audioRouteIFCallback);
	}
	
	public static int removeAudioRoutesWrapperCallback(){
		return nRemoveAudioRoutesWrapperCallback();
	}
	
	public static int registerAudioInterruptionWrapperCallback(AudioInterruptionWrapperCallbackAC audioInterruptionIFCallback){
		return nRegisterAudioInterruptionWrapperCallback(audioInterruptionIFCallback);
	}
	
	public static int removeAudioInterruptionWrapperCallback(){
		return nRemoveAudioInterruptionWrapperCallback();
	}
	
	
	public static int registerAudioRouteChangeWrapperCallback(AudioRouteChangeWrapperCallbackAC audioRouteChangeIFCallback){
		return nRegisterAudioRouteChangeWrapperCallback(audioRouteChangeIFCallback);
	}
	
	public static int removeAudioRouteChangeWrapperCallback(){
		return nRemoveAudioRouteChangeWrapperCallback();
	}
	
	/**
	 * The interruption state is reduced to its getValue() int before the native call.
	 */
	public static int audioInterruptionNotifier(EnumsAC.audioInterruptionState audioInterruptionState){
		int nSwitch = audioInterruptionState.getValue();
		return nAudioInterruptionNotifier(nSwitch);
	}
	
	/**
	 * buffer and length are passed unchanged; no bounds check is made here.
	 */
	public static int ReceivedRTCPPacket(int voiceEngineChannel,byte[] buffer,int length){
		return nReceivedRTCPPacket(voiceEngineChannel,buffer, length);
	}

	public static int ReceivedRTPPacket(int voiceEngineChannel,byte[] buffer,int length){
		return nReceivedRTPPacket(voiceEngineChannel,buffer, length);
	}

	public static int RegisterQoEReportWrapperCallback(
			QoEReportWrapperCallbackAC qoECallBack) {
		return nRegisterQoEReportWrapperCallback(qoECallBack);
	}

	public static int RemoveQoEReportWrapperCallback() {
		return nRemoveQoEReportWrapperCallback();
	}

	public static int RegisterQoSReportWrapperCallback(
			QoSReportWrapperCallbackAC QoSCallBack) {
		return nRegisterQoSReportWrapperCallback(QoSCallBack);
	}

	public static int RemoveQoSReportWrapperCallback() {
		return nRemoveQoSReportWrapperCallback();
	}

	public static int RegisterRtcpXrReportWrapperCallback(
			RtcpXrReportWrapperCallbackAC rtcpxrIFCallback) {
		return nRegisterRtcpXrReportWrapperCallback(rtcpxrIFCallback);
	}

	public static int RemoveRtcpXrReportWrapperCallback() {
		return nRemoveRtcpXrReportWrapperCallback();
	}

	public static int RegisterRtcpXrAlertWrapperCallback(
			RtcpXrAlertWrapperCallbackAC rtcpxrAlertIFCallback) {
		return nRegisterRtcpXrAlertWrapperCallback(rtcpxrAlertIFCallback);
	}

	public static int RemoveRtcpXrAlertWrapperCallback() {
		return nRemoveRtcpXrAlertWrapperCallback();
	}

	/**
	 * Registration and deregistration of external transport are per channel, unlike the other
	 * callback kinds.
	 */
	public static int RegisterExternalTransportWrapperCallback(int voiceEngineChannel, ExternalTransportWrapperCallbackAC externalTransportWrapperCallback){
		return nRegisterExternalTransportWrapperCallback(voiceEngineChannel, externalTransportWrapperCallback);
	} 

	public static int DeRegisterExternalTransportWrapperCallback(int voiceEngineChannel){
		return nDeRegisterExternalTransportWrapperCallback(voiceEngineChannel);
	}
	
	public static int RegisterAudioCallback(AudioCallbackAC audioCallback) {
		return nRegisterAudioCallback(audioCallback);
	}
	
	public static int RemoveAudioCallback() {
		return nRemoveAudioCallback();
	}
	
	public static int RegisterUIModeWrapperCallback(UIModeWrapperCallbackAC barcodeIFCallback) {
		return nRegisterUIModeWrapperCallback(barcodeIFCallback);
	}

	public static int RemoveUIModeWrapperCallback() {
		return nRemoveUIModeWrapperCallback();
	}
	
	/**
	 * Encryption callbacks are registered engine-wide, while SetEncryptionCallbacksStatus below
	 * switches them per channel.
	 */
	public static int RegisterEncryptionCallbacks(EncryptionCallbacksAC encryptionIFCallback){
		return nRegisterEncryptionCallbacks(encryptionIFCallback);
	}
	
	public static int RemoveEncryptionCallbacks(){
		return nRemoveEncryptionCallbacks();
	}
	
	public static int SetEncryptionCallbacksStatus(int voiceEngineChannel, boolean isEncrypted){
		return nSetEncryptionCallbacksStatus(voiceEngineChannel, isEncrypted);
	}
	
	/**
	 * Switches the registered audio callback on or off per channel.
	 */
	public static int SetAudioCallbackStatus(int voiceEngineChannel, boolean enableAudio){
		return nSetAudioCallbackStatus(voiceEngineChannel, enableAudio);
	}
	
	/**
	 * Start takes a parameter object, while stop passes control and command into the native dmv
	 * and status slots.
	 */
	public static int startDebugRecording(DebugRecordingParamsAC params){
		return nStartDebugRecording(params);
	}
	
	public static int stopDebugRecording(int control, int command){
		return nStopDebugRecording(control, command);
	}

	/**
	 * Starts send and receive on one channel; stopSendAndReceive below takes the same channel id.
	 */
	public static int startSendAndReceive(int voiceEngineChannel) {
		return nStartSendAndReceive(voiceEngineChannel);
	}

	public static int stopSendAndReceive(int voiceEngineChannel) {
		return nStopSendAndReceive(voiceEngineChannel);
	}

};
