/*
 * Connects a native audio engine to Android's audio, telephony and Bluetooth services through
 * static methods and callbacks. Native code calls the synchronized ...OS methods in a fixed order:
 * audioInitOS, initAudioSessionAndInterruptionOS, audioStartOS, audioStartPlayerOS and
 * audioStartRecorderOS, repeated audioHandlerOS calls, then the matching stop methods,
 * deInitAudioSessionAndInterruptionOS and audioTerminateOS. The native methods report route,
 * interruption, Bluetooth and foreground changes back to the engine. All state lives in static
 * fields that both the JNI-called methods and the broadcast receivers read and write. Bluetooth
 * routing is a state machine in mBluetoothState: AVAILABLE becomes CONNECTING when SCO is started,
 * then CONNECTED on an adapter broadcast; a phone call moves it to AVAILABLE_POSTGSM, and the end
 * of the call moves it back to CONNECTING.
 */
package com.ixlator.android.media;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * Every member is static, so the class holds one process-wide audio session rather than per-object
 * state.
 */
class AudioIF
{
	/**
	 * Each device flag is computed once at class load by matching Build.BRAND, or Build.MODEL for
	 * the last flag, exactly against two fixed spellings.
	 */
	private static final boolean isSamsung = (Build.BRAND.equals("Samsung") || Build.BRAND.equals("samsung"));
	private static final boolean isVerizon = (Build.BRAND.equals("Verizon") || Build.BRAND.equals("verizon"));
	private static final boolean isEvo = (Build.BRAND.equals("Evo") || Build.BRAND.equals("htc"));
	private static final boolean isMoto = (Build.BRAND.equals("MOTO") || Build.BRAND.equals("MOTOROLA"));
	private static final boolean isMotoDroidx = (Build.MODEL.equals("DROIDX") || Build.BRAND.equals("DROIDx"));
	private static final String model = Build.MODEL;
	private static final String LG_L5 = "LG-E610";
	/**
	 * API level as an integer; the version >= 8, 14 and 16 guards throughout compare against it.
	 */
	private static final int version = Integer.parseInt(Build.VERSION.SDK);
	/**
	 * The block sizes come from this value. At 16000 Hz a block is 16000 * 0.01 = 160 samples per
	 * read or write.
	 */
	private static final double BLOCK_LENGTH = 0.01; //Length of an audio block (in sec)
	/**
	 * AudioTrack and AudioRecord buffers are allocated at four times the minimum size the platform
	 * reports.
	 */
	private static final int MIN_BUFF_FACTOR = 4;
	/**
	 * The sample rates and block sizes below stay 0 until audioInitOS assigns them from the native
	 * arguments.
	 */
	private static int REC_AUDIO_SAMPLE_FREQ;
	private static int TRACK_AUDIO_SAMPLE_FREQ;
	private static int REC_BLOCK_SIZE;
	private static int TRACK_BLOCK_SIZE;
	/**
	 * Kept in a field so audioTerminateOS can remove the same listener instance it added.
	 */
	private static ForegroundDetectAC.Listener uiModeListener;
	/**
	 * Upper bound used by setVolume. Read in audioInitOS and read again by audioStartOS after it
	 * switches to communication mode.
	 */
	private static int maxVolume;
	/**
	 * Starts at 0 for the first AudioTrack. After that it holds the session id of the last track
	 * created, so later players join the same session.
	 */
	private static int sessionId = 0;
	/**
	 * Set to 1 only by audioStartOS when callType is 5. setAudioRouteOS refuses to act while this
	 * is 0.
	 */
	private static int isVoipSession = 0; //1 => Voip call

	/**
	 * Null before audioInitOS and after audioTerminateOS. Most methods dereference it without a
	 * check.
	 */
	static AudioManager mAudioManager  = null;
	/**
	 * Volatile because the audio thread reads these references through audioHandlerOS while start
	 * and stop calls replace them.
	 */
	private static volatile  AudioRecord recorder = null;
	private static volatile  AudioTrack player = null;
	private static BluetoothAdapter mBluetoothAdapter = null;
	private static TelephonyManager mTelephonyManager = null;
	private static BluetoothHeadset mBluetoothHeadset = null;
	private static BluetoothA2dp mBluetoothA2dp = null;
	/**
	 * Holds the sticky SCO-state intent returned at registration. The A2DP receiver later replaces
	 * it with a disconnect intent, and printDump reads its extras.
	 */
	private static Intent mAudioManagerEventCurrentValue = null;
	/**
	 * The last device reported by an ACL connect or disconnect broadcast. printDump and the A2DP
	 * receiver read it.
	 */
	static BluetoothDevice device = null;
	/**
	 * Set by audioStartOS and cleared by audioStopOS, audioTerminateOS and audioInitOS. The stop
	 * methods for the player and recorder require it to be true.
	 */
	static volatile boolean audioStarted = false;
	/**
	 * Latch that limits the missing-reset message in the AudioManager receiver to one log per
	 * process, because nothing sets it back to false.
	 */
	private static volatile boolean avoidReset = false;
	public static boolean speakerEnabled = false;
	//Callback from JNI
	public static native void AudioRouteChangeOS(int NewRoute);
	/**
	 * The interruption callback receives 0 when a call is ringing or off-hook and 1 when the call
	 * state is idle.
	 */
	public static native void InterruptionListenerOS(int StartInterruption);
	/**
	 * Receives 1 when a Bluetooth headset is usable or SCO has connected, and 0 when Bluetooth is
	 * not available.
	 */
	public static native void BluetoothListenerOS(int isBluetoothAvailable);
	/**
	 * Receives 0 when the application comes to the foreground and 1 when it moves to the
	 * background.
	 */
	public static native void uiModeDetectOS(int type);
	/**
	 * audioStartOS returns -1 while this is INTERRUPTED. The telephony receiver and both init
	 * methods update it from the call state.
	 */
	static AudioIF$InterruptionState interruptionState =  AudioIF$InterruptionState.NOT_INTERRUPTED;
	public static boolean flagUseVolumeUI = true;
	/**
	 * Route codes: 0 is the receiver, 1 the speaker and 2 Bluetooth. setAudioRouteOS stores every
	 * request here, even a rejected one.
	 */
	static int requiredAudioRoute = 0;
	//Bluetooth/A2DP playing handling variables
	static AudioIF$BluetoothState mBluetoothState = AudioIF$BluetoothState.NOT_AVAILABLE;

	//This flag indicates if there was an interruption during the call.
	static boolean wasInterruptedDuringCall = false;

	//This flag indicates if we are using Bluetooth to play and record.
	//It is set when a Bluetooth SCO connection is started in setAudioRouteOS.
	static boolean isBluetoothStarted = false;

	/**
	 * Result of the last focus request. Focus is abandoned only when this equals
	 * AUDIOFOCUS_REQUEST_GRANTED.
	 */
	private static int mAudioFocusState = 0;

	/**
	 * Set from A2DP playing and connection broadcasts and cleared on ACL disconnects. audioStartOS
	 * uses it to promote AVAILABLE to AVAILABLE_PLAYING.
	 */
	static boolean isA2dpPlaying = false;
	/**
	 * updateBluetoothNameOS returns "none" until a device name has been read from a broadcast or
	 * from setBluetoothAvailable.
	 */
	static String BluetoothName = "none";

	/**
	 * The route reported by getAudioRouteOS. setAudioRouteOS sets the receiver or speaker value,
	 * and only the delayed task in the A2DP receiver sets AUDIO_ROUTE_BT.
	 */
	static AudioIF$audioRouteState mAudioRoute = AudioIF$audioRouteState.AUDIO_ROUTE_RECEIVER;
	/**
	 * Tracks whether a headset is connected and whether its A2DP or SCO link is up. The
	 * AudioManager receiver ignores events while this is HS_disconnected_A2dp_disconnected.
	 */
	static AudioIF$BluetoothDeviceConnectionState mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected;

	static boolean isBTHSConnected = false;
	/**
	 * audioInitOS clears this, and no code here sets it back to true, so once cleared it stays
	 * false for the rest of the process.
	 */
	private static boolean supportBT = true;

	//Audio Streaming Debug Variables
	private static long startTime =0;
	/**
	 * When true, audioInitOS creates intentsList, the A2DP receiver records each action in it, and
	 * setBluetoothAvailable prints the list and a full dump.
	 */
	static boolean Debug = false;
	static ArrayList intentsList = null;
	/**
	 * True selects the AudioRecord and AudioTrack path. audioInitOS clears it for any positive
	 * AndroidAudioUnit, and audioTerminateOS restores it.
	 */
	private static boolean useAndroidAU = true;

	//Requests the application to abandon the audio focus.
	//Must be called after all operations on the audio stream are finished.
	static void abandonAudioFocus()
	{
		// The audio focus calls used here exist only from API 8, so older devices skip the
		// abandon.
		if(version >= 8)
		{
			if(mAudioFocusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
			{
				AudioEngineAC.nDebugPrint(new String("Abandon Audio Focus"));
				// The null listener matches the null listener passed to requestAudioFocus in
				// audioStartOS.
				mAudioManager.abandonAudioFocus(null);
			}
		}
		return;
	}

	//JNI Methods
	synchronized static int audioGetMaxVolumeOS()
	{
		try
		{
			// Needs a completed audioInitOS, because mAudioManager is dereferenced directly. Only
			// IllegalStateException is mapped to -1.
			return (mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
		}
		catch(IllegalStateException e)
		{
			AudioEngineAC.nDebugPrint(new String("\nGetVolume - error\n"));
			return -1;
		}
	}

	synchronized static int audioGetVolumeOS()
	{
		try
		{
			return (mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		}
		catch(IllegalStateException e)
		{
			AudioEngineAC.nDebugPrint(new String("\nGetVolume - error\n"));
			return -1;
		}
	}

	/**
	 * Handles one 10 ms cycle: it writes a block to the player, then reads a block from the
	 * recorder. The result counts the halves that were skipped: 0 when both ran, 1 when one was
	 * skipped, 2 when neither ran. For example, a null player with an active recorder returns 1.
	 * Negative read or write results are only logged and do not change the return value.
	 */
	synchronized static int audioHandlerOS(short[] recorderBuffer, short[] recorderBuffer_len, short[] playerBuffer, short[] playerBuffer_len)
	{
		int ret = 0;
		int num = 0;
		// A half is skipped when its object is null or when the native length cell holds zero or
		// less.
		if(player != null && playerBuffer_len[0] > 0)
		{
			num = playAudioData(playerBuffer, playerBuffer_len);
			if(num < 0)
				AudioEngineAC.nDebugPrint(new String("***Failed to write tracker samples !!!" + num));
		}
		else
			ret = 1;

		if(recorder != null && recorderBuffer_len[0] > 0)
		{
			// getAudioData overwrites recorderBuffer_len[0] with REC_BLOCK_SIZE, whatever the read
			// actually returned.
			num = getAudioData(recorderBuffer, recorderBuffer_len);
			if(num < 0)
				AudioEngineAC.nDebugPrint(new String("***Failed to read recorder samples !!!" + num));
		}
		else
			ret += 1;
		return ret;
	}

	//This method Initializes the audio module.
	synchronized static int audioInitOS(int AndroidAudioUnit, int audioSamplingFreq, int streamingSamplingFreq, int manageBT)
	{
		// With Bluetooth support off, no Bluetooth receivers are registered and the Bluetooth
		// state is reported as NOT_AVAILABLE below.
		if((manageBT == 0) || (version < 16))
			supportBT = false;

		// Any positive value turns off the AudioRecord and AudioTrack path, so audioStartPlayerOS
		// and audioStartRecorderOS then return -1.
		if(AndroidAudioUnit > 0)
			useAndroidAU = false;

		TRACK_AUDIO_SAMPLE_FREQ = streamingSamplingFreq;
		REC_AUDIO_SAMPLE_FREQ = audioSamplingFreq;
		// Block length in samples, truncated: 16000 Hz gives 160 and 44100 Hz gives 441. These are
		// set before the context check, so they keep their values even when this method returns
		// -1.
		TRACK_BLOCK_SIZE= (int)(TRACK_AUDIO_SAMPLE_FREQ* BLOCK_LENGTH);
		REC_BLOCK_SIZE= (int)(REC_AUDIO_SAMPLE_FREQ* BLOCK_LENGTH);

		if(AudioEngineAC._context == null)
		{
			AudioEngineAC.nDebugPrint(new String("ERROR - audioInitOS:: Context Not Available"));
			return -1;
		}

		// The early returns above and here leave every Bluetooth, focus and audio state field as
		// it was before the call.
		mAudioManager = (AudioManager)AudioEngineAC._context.getSystemService(AudioEngineAC._context.AUDIO_SERVICE);
		if (mAudioManager == null)
		{
			AudioEngineAC.nDebugPrint(new String("ERROR - audioInitOS:: Audio Manager Not Initialized"));
			return -1;
		}

		mTelephonyManager = (TelephonyManager)AudioEngineAC._context.getSystemService (Context.TELEPHONY_SERVICE);
		if (mTelephonyManager == null)
			AudioEngineAC.nDebugPrint(new String("ERROR - audioInitOS:: Telephony Manager Not Initialized"));

		// A ringing or off-hook phone marks the session INTERRUPTED so audioStartOS refuses to
		// start. Unlike initAudioSessionAndInterruptionOS, no native callback fires here.
		if(mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK || mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING)
			interruptionState = AudioIF$InterruptionState.INTERRUPTED;
		else if(mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
			interruptionState = AudioIF$InterruptionState.NOT_INTERRUPTED;

		// Reset the audio mode to normal before startup
		mAudioManager.setMode(AudioManager.MODE_NORMAL);

		//Get the default Bluetooth adapter if Bluetooth is supported.
		if(mBluetoothAdapter == null  &&  supportBT)
		{
			try
			{
				// The adapter is fetched only while the field is null, so it is kept across
				// repeated inits until audioTerminateOS clears it.
				mBluetoothAdapter =  BluetoothAdapter.getDefaultAdapter();
			}
			catch(RuntimeException e)
			{
				AudioEngineAC.nDebugPrint(new String("ERROR - audioInitOS:: Can't get default bluetooth adapter"));
			}
		}

		//Set state to not started after reset
		isBluetoothStarted = false;
		// A re-init discards any A2DP or headset knowledge; later broadcasts rebuild it.
		isA2dpPlaying = false;
		mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected;

		//Bluetooth handling - Verify if device supports Bluetooth and inform the current Bluetooth state.
		//isBluetoothScoAvailableOffCall is supported in API 14 and above
		if(supportBT)
		{
			// Bluetooth counts as available only if the platform supports SCO outside calls and
			// isBluetoothAvailable finds a connected headset. Both failing cases report 0 to
			// native.
			if(mAudioManager.isBluetoothScoAvailableOffCall())
			{
				if(isBluetoothAvailable())
				{
					// AVAILABLE is the only state from which setAudioRouteOS starts an SCO
					// connection.
					mBluetoothState = AudioIF$BluetoothState.AVAILABLE;
					AudioEngineAC.nDebugPrint(new String("Bluetooth State: AVAILABLE "));
					BluetoothListenerOS(1);
				}
				else
				{
					mBluetoothState = AudioIF$BluetoothState.NOT_AVAILABLE;
					AudioEngineAC.nDebugPrint(new String("Bluetooth State: NOT_AVAILABLE "));
					BluetoothListenerOS(0);
				}
			}
			else
			{
				mBluetoothState = AudioIF$BluetoothState.NOT_AVAILABLE;
				AudioEngineAC.nDebugPrint(new String("Bluetooth State: NOT_AVAILABLE "));
				AudioEngineAC.nDebugPrint(new String("isBluetoothScoAvailableOffCall:" + mAudioManager.isBluetoothScoAvailableOffCall()));
				BluetoothListenerOS(0);
			}
		}
		else
		{
			mBluetoothState = AudioIF$BluetoothState.NOT_AVAILABLE;
			AudioEngineAC.nDebugPrint(new String("Bluetooth State: NOT_AVAILABLE version < 16"));

			BluetoothListenerOS(0);
		}

		// The list is created only here, so the Debug paths that use it depend on Debug being true
		// when this runs.
		if(Debug)
			intentsList = new ArrayList();

		//Set STREAM_VOICE_CALL max volume
		maxVolume = (mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));

		//Release any previous recorder & player objects
		if(useAndroidAU)
		{
			// Releasing objects left from a previous session frees the audio hardware before new
			// ones are created in the start methods.
			if(recorder != null)
			{
				recorder.release();
				recorder = null;
			}
			if(player != null)
			{
				player.release();
				player = null;
			}
		}

		//Register a foreground detector.
		//The callback will be invoked when the application moves to the background or to the foreground.
		if(version >= 14)
		{
			// The foreground detector and its listener are used only from API 14 on, matching the
			// guard in audioTerminateOS that removes the listener.
			uiModeListener = new ForegroundDetectAC.Listener(){

				public void onBecameForeground()
				{
					AudioEngineAC.nDebugPrint(new String("Base activity - onBecameForeground()"));
					// 0 tells the native side the app is in the foreground, and 1 that it is in
					// the background.
					uiModeDetectOS(0);
				}
	     	    public void onBecameBackground()
	     	    {
	     	    	AudioEngineAC.nDebugPrint(new String("Base activity - onBecameBackground()"));
	     	    	uiModeDetectOS(1);
	     	    }
	     	};

	     	// Setup handlers for ForegroundDetect callbacks
	     	ForegroundDetectAC.get(AudioEngineAC._context).addListener(uiModeListener);
		}

		// Only logs whether echo cancellation, gain control and noise suppression exist. No effect
		// is attached to the recorder here.
		if(version >= 16)
		{
			AudioEngineAC.nDebugPrint(new String("Device implements acoutic echo canceler: " + AcousticEchoCanceler.isAvailable()));
			AudioEngineAC.nDebugPrint(new String("Device implements automatic gain control: " + AutomaticGainControl.isAvailable()));
			AudioEngineAC.nDebugPrint(new String("Device implements noise suppresion: " + NoiseSuppressor.isAvailable()));
		}

		// Init always leaves the session stopped, so audioStartOS is needed before any audio
		// flows.
		audioStarted = false;
		AudioEngineAC.nDebugPrint(new String("Audio Initialized"));

		return 0;
	}

	synchronized static int audioIsLoudspeakerOS()
	{
		// Reflects the system speakerphone flag, which can differ from mAudioRoute.
		return mAudioManager.isSpeakerphoneOn() ? 1 : 0;
	}


	/**
	 * Only logs and returns 0; it changes no audio state.
	 */
	synchronized static int audioResetOS()
	{
		//This method Resets the audio module entities.

		AudioEngineAC.nDebugPrint(new String("Audio - Reset"));

		return 0;
	}

	/**
	 * Returns 0 without acting on the argument. Bluetooth routing goes through setAudioRouteOS
	 * with route 2.
	 */
	synchronized static int audioSetBluetoothOS(int iBluetooth)
	{
		return 0;
	}

	/**
	 * Returns 0 without changing the speaker. Speaker routing goes through setAudioRouteOS with
	 * route 1.
	 */
	synchronized static int audioSetLoudspeakerOS(int iSpeaker)
	{
		return 0;
	}

	/**
	 * Returns 0 without acting on the argument. Volume changes go through setVolume.
	 */
	synchronized static int audioSetVolumeOS(int newVolume)
	{
		return 0;
	}

	/**
	 * Starts a session. It returns -1 during a phone call and 0 without further action if audio is
	 * already started. Otherwise it takes audio focus, sets the audio mode and, for a VoIP call
	 * type, chooses and applies a route. The player and recorder are started separately
	 * afterwards.
	 */
	synchronized static int audioStartOS(int audioRoute, int callType)
	{
		int res = 0;
		// Cleared before the early returns, so repeating the call on a started VoIP session leaves
		// this at 0, and later setAudioRouteOS calls then return -1.
		isVoipSession = 0;
		//If device is interrupted by other application, then do not start the audio module.
		if(interruptionState == AudioIF$InterruptionState.INTERRUPTED)
		{
			AudioEngineAC.nDebugPrint(new String("audioStopOS: audio is interrupted"));
			return -1;
		}

		if(audioStarted)
		{
			AudioEngineAC.nDebugPrint(new String("***Failed: Audio already started !!!"));
			return res;
		}

		//A2DP is already playing while Bluetooth is available.
		if(isA2dpPlaying && mBluetoothState == AudioIF$BluetoothState.AVAILABLE)
		{
			// The promotion needs both the flag and the system's A2DP state. In the VoIP switch
			// AVAILABLE_PLAYING still maps to route 2, but setAudioRouteOS starts no SCO link for
			// that state.
			if(mAudioManager.isBluetoothA2dpOn())
			{
				mBluetoothState = AudioIF$BluetoothState.AVAILABLE_PLAYING;
				AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: AVAILABLE --> AVAILABLE_PLAYING"));
			}
		}

		//Request Audio Focus until it is granted.
		int i = 0;
		// Retries at most 2000 times with no delay and stops at the first grant. A first-try grant
		// logs "Number of AF Requests = 1". A start that never gains focus still continues.
		mAudioFocusState = 0;
		AudioEngineAC.nDebugPrint(new String("Request Audio Focus"));
		while(mAudioFocusState != AudioManager.AUDIOFOCUS_REQUEST_GRANTED  &&  i < 2000)
		{
			mAudioFocusState = mAudioManager.requestAudioFocus(null,  AudioManager.STREAM_VOICE_CALL,  AudioManager.AUDIOFOCUS_GAIN);
			i++;
		}

		// The switch only logs the outcome; a failed request does not stop the start.
		switch(mAudioFocusState)
		{
			case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
			{
				AudioEngineAC.nDebugPrint(new String("AudioManager.AUDIOFOCUS_REQUEST_FAILED"));
				break;
			}

			case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
			{
				AudioEngineAC.nDebugPrint(new String("AudioManager.AUDIOFOCUS_REQUEST_GRANTED"));
				break;
			}

			default:
				break;
		}
		AudioEngineAC.nDebugPrint(new String("Number of AF Requests = " + i));

		//Set audio mode in communication
		if(callType == 5)
		{
			// Call type 5 is the only one that switches to communication mode and enables routing.
			// maxVolume is read again in this mode so setVolume clamps against it.
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			isVoipSession = 1;
			maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		}
		else{
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		}
		// The route is reset to the receiver first. Non-VoIP starts keep that value because no
		// routing follows.
		mAudioRoute = AudioIF$audioRouteState.AUDIO_ROUTE_RECEIVER;
		// Set before routing, so the state is already marked started when setAudioRouteOS runs.
		audioStarted = true;

		if(isVoipSession == 1)
		{
			//Set audio route according to device type.
			switch(mBluetoothState)
			{
				//If device doesnt support BT, start audio using its default audio route.
				case NOT_AVAILABLE:	{
					// Without Bluetooth, a Bluetooth request falls back to the receiver, while a
					// speaker request (1) is kept.
					if(audioRoute == 2)
						audioRoute = 0;
					requiredAudioRoute = audioRoute;
					break;
				}
					//If device has BT device connected, start audio using BT.
				case AVAILABLE:
				case AVAILABLE_PLAYING:
				case CONNECTING:
				case CONNECTED:{
					// When Bluetooth is present the requested route is ignored and forced to 2.
					// For example, a speaker request of 1 in state AVAILABLE becomes 2.
					audioRoute = 2;
					requiredAudioRoute = audioRoute;
					break;
				}
					//If BT was requested before and there was an interruption, start audio using cellular's default audio route.
				case AVAILABLE_POSTGSM:{
					// After a call interrupted Bluetooth, the session starts on the receiver.
					// Resetting to AVAILABLE lets a later route-2 request start SCO again.
					requiredAudioRoute = 0;
					//Bluetooth state handling - Update AVAILABLE_POSTGSM --> AVAILABLE
					mBluetoothState = AudioIF$BluetoothState.AVAILABLE;
					break;
				}
					//If there is no BT, start audio using its default audio route.
				default:{
					// Handles any remaining state the same way as NOT_AVAILABLE.
					if(audioRoute == 2)
						audioRoute = 0;
					requiredAudioRoute = audioRoute;
					break;
				}
			}

			// Example: state AVAILABLE and audioRoute 1 give route 2, and setAudioRouteOS then
			// starts SCO and moves the state to CONNECTING.
			setAudioRouteOS(requiredAudioRoute);
		}
		return 0;
	}

	/**
	 * Creates a streaming mono 16-bit AudioTrack at the track rate on the given stream, in the
	 * shared session, and starts it. Returns -1 if the size query, construction, initialisation or
	 * play fails, or if the AudioTrack path is disabled.
	 */
	synchronized static int audioStartPlayerOS(int streamType)
	{
		int minBufferSize = 0;
		if(useAndroidAU)
		{
			try
			{
				// A negative result is a platform error code. A minimum of 1280 bytes, for
				// example, gives a 5120-byte track buffer.
				if((minBufferSize = AudioTrack.getMinBufferSize(TRACK_AUDIO_SAMPLE_FREQ,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)) < 0)
				{
					AudioEngineAC.nDebugPrint(new String("audioStartPlayerOS::Failed to get min tracker buffer size"));
					return -1;
				}
				else
				{
					player = new AudioTrack(streamType, TRACK_AUDIO_SAMPLE_FREQ, AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT,
							MIN_BUFF_FACTOR*minBufferSize, AudioTrack.MODE_STREAM, sessionId);
					// Saving the id makes the next AudioTrack reuse this session instead of
					// passing 0 again.
					sessionId = player.getAudioSessionId();
					player.setPlaybackRate(TRACK_AUDIO_SAMPLE_FREQ);
					// A constructed track can still be uninitialised; it is released and the field
					// cleared so audioHandlerOS skips playback.
					if(player.getState() != AudioTrack.STATE_INITIALIZED)
					{
						AudioEngineAC.nDebugPrint(new String("audioStartPlayerOS::Failed to initialize audio output"));
						player.release();
						player = null;
						return -1;
					}
					else
						AudioEngineAC.nDebugPrint(new String("audioStartPlayerOS::Audio Player intialized"));
				}
			}
			catch (IllegalArgumentException e)
			{
				AudioEngineAC.nDebugPrint(new String("audioStartPlayerOS::Failed to initialize audio track interface"));
				return -1;
			}

			try
			{
				AudioEngineAC.nDebugPrint(new String("audioStartPlayerOS::Start Player"));
				// Flushing before play discards anything queued in the stream buffer.
				player.flush();
				player.play();
			}
			catch (IllegalStateException e)
			{
				AudioEngineAC.nDebugPrint(new String("audioStartPlayerOS::Failed to start audio interface"));
				return -1;
			}
		}
		else
		{
			AudioEngineAC.nDebugPrint(new String("audioStartPlayerOS::Failed - useAndroidAU is not set"));
			return -1;
		}

		return 0;
	}

	/**
	 * Creates a mono 16-bit AudioRecord on the microphone at the record rate with four times the
	 * minimum buffer, then starts recording. Returns -1 on any failure or when the AudioRecord
	 * path is disabled.
	 */
	synchronized static int audioStartRecorderOS()
	{
		if(useAndroidAU)
		{
			// getMinBufferSize returns a negative error code for unsupported parameters, which the
			// check below turns into -1.
			int minBufferSize = AudioRecord.getMinBufferSize(REC_AUDIO_SAMPLE_FREQ,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			AudioEngineAC.nDebugPrint(new String("audioStartRecorderOS::AudioRecord buffer Size = " + minBufferSize));

			if(minBufferSize < 0)
			{
				AudioEngineAC.nDebugPrint(new String("audioStartRecorderOS::Failed to get min recorder buffer size"));
				return -1;
			}
			else
			{
				try
				{
					recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, REC_AUDIO_SAMPLE_FREQ,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
							MIN_BUFF_FACTOR*minBufferSize);
				}
				catch (IllegalArgumentException e)
				{
					AudioEngineAC.nDebugPrint(new String("audioStartRecorderOS::Failed to initialize audio record interface"));
					return -1;
				}

				// An uninitialised recorder is released and the field cleared so audioHandlerOS
				// stops reading from it.
				if(recorder.getState() != AudioRecord.STATE_INITIALIZED)
				{
						AudioEngineAC.nDebugPrint(new String("audioStartRecorderOS::Failed to initialize audio input"));
						recorder.release();
						recorder = null;
						return -1;
				}
				else
					AudioEngineAC.nDebugPrint(new String("audioStartRecorderOS::Audio Recorder intialized"));

				//Start Recording
				try
				{
					AudioEngineAC.nDebugPrint(new String("audioStartRecorderOS::Start Recorder"));
					// After this, audioHandlerOS reads REC_BLOCK_SIZE samples per cycle through
					// getAudioData.
					recorder.startRecording();
				}
				catch (IllegalStateException e)
				{
					AudioEngineAC.nDebugPrint(new String("audioStartRecorderOS::Failed to start audio interface"));
					return -1;
				}
			}
		}
		else{
			AudioEngineAC.nDebugPrint(new String("audioStartRecorderOS::Failed - useAndroidAU is not set"));
			return -1;
		}
		return 0;
	}

	/**
	 * Ends the session. If it was started, routing returns to the receiver and focus is released.
	 * The mode is always set back to normal and audioStarted cleared. The player and recorder are
	 * not touched, and the stop methods for them fail once audioStarted is false, so they must be
	 * called before this one.
	 */
	synchronized static int audioStopOS()
	{
		if(audioStarted)
		{
			// Restore back audio settings
			setAudioRouteOS(0);
			// Matches the grant check in abandonAudioFocus, so focus is only given up when it was
			// held.
			if(mAudioFocusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
			{
				AudioEngineAC.nDebugPrint(new String("Abandon Audio Focus"));
				mAudioManager.abandonAudioFocus(null);
			}
		}
		// Runs even when audio was not started, so a stop on an idle session still resets the
		// mode.
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		audioStarted = false;
		AudioEngineAC.nDebugPrint(new String("Audio Stopped"));

		return 0;
	}

	/**
	 * Pauses, flushes and releases the track and clears the field. It needs audioStarted to be
	 * true and the AudioTrack path on, and otherwise returns -1 leaving the player as it is.
	 */
	synchronized static int audioStopPlayerOS()
	{
		if(audioStarted && useAndroidAU)
		{
			try
			{
				AudioEngineAC.nDebugPrint(new String("audioStopPlayerOS::Stoping Player"));
				if(player != null)
				{
					// Pausing first lets flush drop the queued data, since flush acts only on a
					// paused or stopped track.
					player.pause();
					player.flush();
				}
			}
			catch (IllegalStateException e)
			{
				AudioEngineAC.nDebugPrint(new String("audioStopPlayerOS::Failed to stop Player"));
				return -1;
			}

			// Releases even when the player was already null, and always clears the field so
			// audioHandlerOS stops writing.
			if(player != null)
				player.release();
			player = null;

			AudioEngineAC.nDebugPrint(new String("audioStopPlayerOS::Player stopped and released"));

			return 0;
		}
		else{
			AudioEngineAC.nDebugPrint(new String("audioStopPlayerOS::Failed to stop Player - audio didnt start or useAndroidAU is not set"));
			return -1;
		}
	}

	/**
	 * Stops and releases the recorder under the same audioStarted and AudioRecord-path condition
	 * as audioStopPlayerOS, returning -1 otherwise.
	 */
	synchronized static int audioStopRecorderOS()
	{
		if(audioStarted && useAndroidAU)
		{
			try
			{
				AudioEngineAC.nDebugPrint(new String("audioStopRecordingOS::Stopping Recorder"));
				// A null recorder is skipped without error, so a stop without a prior start still
				// returns 0.
				if(recorder != null)
					recorder.stop();
			}
			catch (IllegalStateException e)
			{
				AudioEngineAC.nDebugPrint(new String("audioStopRecordingOS::Failed to stop recorder"));
				return -1;
			}

			if(recorder != null)
				recorder.release();

			AudioEngineAC.nDebugPrint(new String("audioStopPlayerOS::Recorder stopped and released"));
		}
		else{
			AudioEngineAC.nDebugPrint(new String("audioStopRecordingOS::Failed to stop Recorder - audio didnt start or useAndroidAU is not set"));
			return -1;
		}
		return 0;
	}

	//Stops audio and releases all audio resources.
	synchronized static int audioTerminateOS()
	{
		// Removes the foreground listener added by audioInitOS under the same API 14 guard.
		if(version >= 14)
			ForegroundDetectAC.get(AudioEngineAC._context).removeListener(uiModeListener);
		// Routes back, releases focus and resets the mode through audioStopOS before the objects
		// are released.
		if(audioStarted)
		{
			audioStopOS();
			AudioEngineAC.nDebugPrint(new String("deinit:: audioStarted == true"));
		}

		audioStarted = false;
		if(useAndroidAU)
		{
			if(recorder != null)
			{
				recorder.release();
				recorder = null;
			}
			if(player != null)
			{
				player.release();
				player = null;
			}
		}

		// Restores the default so the next audioInitOS decides the path again from its argument.
		// After the fields below are cleared, audioInitOS must run before any method that uses
		// mAudioManager.
		useAndroidAU = true;
		mBluetoothHeadset = null;
		mBluetoothA2dp = null;
		mAudioManager = null;
		mTelephonyManager = null;
		mBluetoothAdapter = null;

		AudioEngineAC.nDebugPrint(new String("Audio Released"));

		return 0;
	}

	//Unregisters the broadcast receivers registered by initAudioSessionAndInterruptionOS.
	public synchronized static int deInitAudioSessionAndInterruptionOS()
	{
		// Unregisters under the same API and supportBT conditions used at registration, so
		// supportBT must not have changed in between.
		AudioEngineAC.nDebugPrint(new String("deinitAudioSessionAndInterruptionOS:: start"));
		// The telephony receiver is registered without any Bluetooth condition, so it is
		// unregistered whenever the field exists.
		if(mTelephonyEventInterceptor != null)
			AudioEngineAC._context.unregisterReceiver(mTelephonyEventInterceptor);
		if(mBluetoothDeviceEventInterceptor != null  &&  version >= 16  &&  supportBT)
			AudioEngineAC._context.unregisterReceiver(mBluetoothDeviceEventInterceptor);
		if(mBluetoothAdapterEventInterceptor != null && version >= 16  &&  supportBT)
			AudioEngineAC._context.unregisterReceiver(mBluetoothAdapterEventInterceptor);
		if(mBluetoothHeadsetEventInterceptor != null  &&  version >= 16  &&  supportBT)
			AudioEngineAC._context.unregisterReceiver(mBluetoothHeadsetEventInterceptor);
		if(mAudioManagerEventInterceptor != null  &&  version >= 16  &&  supportBT)
			AudioEngineAC._context.unregisterReceiver(mAudioManagerEventInterceptor);
		if(mBluetoothA2dpEventInterceptor != null  &&  version >= 16  &&  supportBT)
			AudioEngineAC._context.unregisterReceiver(mBluetoothA2dpEventInterceptor);
		// These two receivers are unregistered without a null check because both fields are
		// assigned at class load.
		if(version >= 16  &&  supportBT)
			AudioEngineAC._context.unregisterReceiver(mScoAudioStateReceiver);
		if(version >= 16  &&  supportBT)
			AudioEngineAC._context.unregisterReceiver(mHeadsetConnectionReceiver);

		return 0;
	}

	//JNI Methods
	static int getAudioData(short[] bufferRead, short[] sizeRead)
	{
		// Blocks until REC_BLOCK_SIZE shorts are read into the caller's buffer, which must hold at
		// least that many. The result is a count of shorts or a negative error code, despite the
		// variable name.
		int bytes_read = recorder.read(bufferRead, 0, REC_BLOCK_SIZE);
		sizeRead[0] = (short) (REC_BLOCK_SIZE);
		return bytes_read;
	}

	synchronized static int getAudioRouteOS()
	{
		// Maps mAudioRoute to the native codes: 2 for Bluetooth, 1 for speaker, 0 for receiver and
		// 3 for anything else.
		if(mAudioRoute == AudioIF$audioRouteState.AUDIO_ROUTE_BT)
		{
			AudioEngineAC.nDebugPrint(new String("getAudioRouteOS - AUDIO_ROUTE_BT"));
			return 2;
		}
		else if(mAudioRoute == AudioIF$audioRouteState.AUDIO_ROUTE_SPEAKER)
		{
			AudioEngineAC.nDebugPrint(new String("getAudioRouteOS - AUDIO_ROUTE_SPEAKER"));
			return 1;
		}
		else if(mAudioRoute == AudioIF$audioRouteState.AUDIO_ROUTE_RECEIVER)
		{
			AudioEngineAC.nDebugPrint(new String("getAudioRouteOS - AUDIO_ROUTE_RECEIVER"));
			return 0;
		}
		else
		{
			AudioEngineAC.nDebugPrint(new String("getAudioRouteOS - AUDIO_ROUTE_UNDEFINED"));
			return 3;
		}
	}

	/**
	 * Returns the cached maximum rather than querying the stream again.
	 */
	static int getMaxVolume()
	{
		return maxVolume;
	}

	/**
	 * Unlike audioGetVolumeOS this is not synchronized and does not catch IllegalStateException.
	 */
	static int getVolume()
	{
		return mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}

	//Registers broadcast receivers for telephony and Bluetooth events and reports the current interruption state.
	public synchronized static int initAudioSessionAndInterruptionOS()
	{
		// Registers the receivers and reports the current call state to native. It uses
		// mTelephonyManager, so audioInitOS must have run first.
		AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: START"));
		if(AudioEngineAC._context == null)
		{
			AudioEngineAC.nDebugPrint(new String("ERROR - initAudioSessionAndInterruptionOS:: Context Not Available"));
			return -1;
		}

		//Register a receiver for incoming phone call events
		IntentFilter mTelephonyEventFilter = new IntentFilter();
		mTelephonyEventFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// The telephony receiver is registered on every device; only the Bluetooth receivers below
		// depend on the API level and supportBT.
		AudioEngineAC._context.registerReceiver(mTelephonyEventInterceptor, mTelephonyEventFilter);

		//If Bluetooth feature is on and device supports API 16, register receivers for Bluetooth events.
		if(version >= 16 && supportBT)
		{
			//Register a receiver for Bluetooth device events.
			IntentFilter mBluetoothDeviceEventFilter = new IntentFilter();
			// Each action gets its own registration of the same receiver. A single
			// unregisterReceiver call in deInitAudioSessionAndInterruptionOS removes all of them.
			mBluetoothDeviceEventFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			AudioEngineAC._context.registerReceiver(mBluetoothDeviceEventInterceptor, mBluetoothDeviceEventFilter);
			mBluetoothDeviceEventFilter = new IntentFilter();
			mBluetoothDeviceEventFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			AudioEngineAC._context.registerReceiver(mBluetoothDeviceEventInterceptor, mBluetoothDeviceEventFilter);
			mBluetoothDeviceEventFilter = new IntentFilter();
			mBluetoothDeviceEventFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
			AudioEngineAC._context.registerReceiver(mBluetoothDeviceEventInterceptor, mBluetoothDeviceEventFilter);
			mBluetoothDeviceEventFilter = new IntentFilter();
			mBluetoothDeviceEventFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			AudioEngineAC._context.registerReceiver(mBluetoothDeviceEventInterceptor, mBluetoothDeviceEventFilter);
			mBluetoothDeviceEventFilter = new IntentFilter();
			mBluetoothDeviceEventFilter.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
			AudioEngineAC._context.registerReceiver(mBluetoothDeviceEventInterceptor, mBluetoothDeviceEventFilter);
			mBluetoothDeviceEventFilter = new IntentFilter();
			mBluetoothDeviceEventFilter.addAction(BluetoothDevice.ACTION_FOUND);
			AudioEngineAC._context.registerReceiver(mBluetoothDeviceEventInterceptor, mBluetoothDeviceEventFilter);
			mBluetoothDeviceEventFilter = new IntentFilter();
			mBluetoothDeviceEventFilter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
			AudioEngineAC._context.registerReceiver(mBluetoothDeviceEventInterceptor, mBluetoothDeviceEventFilter);
			mBluetoothDeviceEventFilter = new IntentFilter();
			mBluetoothDeviceEventFilter.addAction(BluetoothDevice.ACTION_UUID);
			AudioEngineAC._context.registerReceiver(mBluetoothDeviceEventInterceptor, mBluetoothDeviceEventFilter);

			//Register a receiver for Bluetooth adapter events.
			IntentFilter mBluetoothAdapterEventFilter = new IntentFilter();
			mBluetoothAdapterEventFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			// registerReceiver returns the current sticky broadcast for the filter, or null, which
			// the line below treats as state 0 and only logs.
			Intent intent = AudioEngineAC._context.registerReceiver(mBluetoothAdapterEventInterceptor, mBluetoothAdapterEventFilter);

			//Log the current connection state delivered by the sticky intent, if any.
			int state =  intent == null ? 0 : intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0) ;
			// These checks only log the connection state; no state field changes here.
			if(state == BluetoothAdapter.STATE_CONNECTED)
				AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: current state = BluetoothAdapter.STATE_CONNECTED"));
			else if(state == BluetoothAdapter.STATE_CONNECTING)
				AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: current state = BluetoothAdapter.STATE_CONNECTING"));
			else if(state == BluetoothAdapter.STATE_DISCONNECTED)
				AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: current state = BluetoothAdapter.STATE_DISCONNECTED"));
			else if(state == BluetoothAdapter.STATE_DISCONNECTING)
				AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: current state = BluetoothAdapter.STATE_DISCONNECTING"));
			else
				AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED current state unknown"));

			mBluetoothAdapterEventFilter = new IntentFilter();
			mBluetoothAdapterEventFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			AudioEngineAC._context.registerReceiver(mBluetoothAdapterEventInterceptor, mBluetoothAdapterEventFilter);
			mBluetoothAdapterEventFilter = new IntentFilter();
			mBluetoothAdapterEventFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			AudioEngineAC._context.registerReceiver(mBluetoothAdapterEventInterceptor, mBluetoothAdapterEventFilter);
			mBluetoothAdapterEventFilter = new IntentFilter();
			mBluetoothAdapterEventFilter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
			AudioEngineAC._context.registerReceiver(mBluetoothAdapterEventInterceptor, mBluetoothAdapterEventFilter);
			mBluetoothAdapterEventFilter = new IntentFilter();
			mBluetoothAdapterEventFilter.addAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			AudioEngineAC._context.registerReceiver(mBluetoothAdapterEventInterceptor, mBluetoothAdapterEventFilter);
			mBluetoothAdapterEventFilter = new IntentFilter();
			mBluetoothAdapterEventFilter.addAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			AudioEngineAC._context.registerReceiver(mBluetoothAdapterEventInterceptor, mBluetoothAdapterEventFilter);
			mBluetoothAdapterEventFilter = new IntentFilter();
			mBluetoothAdapterEventFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			AudioEngineAC._context.registerReceiver(mBluetoothAdapterEventInterceptor, mBluetoothAdapterEventFilter);
			mBluetoothAdapterEventFilter = new IntentFilter();
			mBluetoothAdapterEventFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			AudioEngineAC._context.registerReceiver(mBluetoothAdapterEventInterceptor, mBluetoothAdapterEventFilter);

			//Register a receiver for Bluetooth Headset events
			IntentFilter mBluetoothHeadsetEventFilter = new IntentFilter();
			mBluetoothHeadsetEventFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
			AudioEngineAC._context.registerReceiver(mBluetoothHeadsetEventInterceptor, mBluetoothHeadsetEventFilter);
			mBluetoothHeadsetEventFilter = new IntentFilter();
			mBluetoothHeadsetEventFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			AudioEngineAC._context.registerReceiver(mBluetoothHeadsetEventInterceptor, mBluetoothHeadsetEventFilter);
			mBluetoothHeadsetEventFilter = new IntentFilter();
			mBluetoothHeadsetEventFilter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
			AudioEngineAC._context.registerReceiver(mBluetoothHeadsetEventInterceptor, mBluetoothHeadsetEventFilter);

			//Register a receiver for Bluetooth A2DP events
			IntentFilter mBluetoothA2dpEventFilter = new IntentFilter();
			mBluetoothA2dpEventFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
			AudioEngineAC._context.registerReceiver(mBluetoothA2dpEventInterceptor, mBluetoothA2dpEventFilter);
			mBluetoothA2dpEventFilter = new IntentFilter();
			mBluetoothA2dpEventFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
			AudioEngineAC._context.registerReceiver(mBluetoothA2dpEventInterceptor, mBluetoothA2dpEventFilter);

			//Register a receiver for AudioManager events: SCO audio state, becoming noisy and headset plug.
			IntentFilter mAudioManagerEventFilter = new IntentFilter();
			mAudioManagerEventFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
			// The returned sticky SCO intent is kept so printDump can later show its current and
			// previous state extras.
			mAudioManagerEventCurrentValue = AudioEngineAC._context.registerReceiver(mAudioManagerEventInterceptor, mAudioManagerEventFilter);
			mAudioManagerEventFilter = new IntentFilter();
			mAudioManagerEventFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
			AudioEngineAC._context.registerReceiver(mAudioManagerEventInterceptor, mAudioManagerEventFilter);
			mAudioManagerEventFilter = new IntentFilter();
			mAudioManagerEventFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			AudioEngineAC._context.registerReceiver(mAudioManagerEventInterceptor, mAudioManagerEventFilter);
			//Register the receiver that moves the route to and from Bluetooth as SCO audio connects and disconnects.
			AudioEngineAC._context.registerReceiver(mScoAudioStateReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
			//Register the receiver that tells the engine when a Bluetooth headset connects or disconnects.
			AudioEngineAC._context.registerReceiver(mHeadsetConnectionReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));

			//Log the current SCO audio state delivered by the sticky intent, if any.
			int stateAM =  mAudioManagerEventCurrentValue == null ? 0 : mAudioManagerEventCurrentValue.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0);
			// As with the adapter state above, the sticky SCO state is only logged.
			if(stateAM == AudioManager.SCO_AUDIO_STATE_CONNECTED)
				AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: current state = AudioManager.SCO_AUDIO_STATE_CONNECTED"));
			else if(stateAM == AudioManager.SCO_AUDIO_STATE_CONNECTING)
				AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: current state = AudioManager.SCO_AUDIO_STATE_CONNECTING"));
			else if(stateAM == AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
				AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: current state = AudioManager.SCO_AUDIO_STATE_DISCONNECTED"));
			else
				AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED current state unknown"));
		}

		//Verify if there is an interruption(Call) during initialization
		if(mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK  ||  mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING)
		{
			// The native side receives 0 for an ongoing call here, the same code the telephony
			// receiver sends when a call interrupts a running session.
			interruptionState = AudioIF$InterruptionState.INTERRUPTED;
			InterruptionListenerOS(0);
		}
		else if(mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
		{
			// An idle phone clears the interruption and sends 1, so the native side learns it may
			// start audio.
			interruptionState = AudioIF$InterruptionState.NOT_INTERRUPTED;
			InterruptionListenerOS(1);
		}
		AudioEngineAC.nDebugPrint(new String("initAudioSessionAndInterruptionOS:: END"));

		return 0;
	}

	/**
	 * Reads the flag without synchronization; audioStarted is volatile so the latest value is
	 * seen.
	 */
	static boolean isAudioActive()
	{
		return audioStarted;
	}

	//Checks whether a Bluetooth headset is connected; A2DP and health states are only logged.
	static boolean isBluetoothAvailable()
	{
		// Returns true only when the HEADSET profile is connected. An A2DP-only or health-only
		// connection is logged but gives false. Needs a non-null mBluetoothAdapter.
		boolean isBluetoothHead = false;

		//Check A2DP connection state
		int state =  mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
		if(state == BluetoothProfile.STATE_CONNECTED)
			AudioEngineAC.nDebugPrint(new String("BluetoothA2dpState: BluetoothProfile.STATE_CONNECTED "));
		else if(state == BluetoothProfile.STATE_CONNECTING)
			AudioEngineAC.nDebugPrint(new String("BluetoothA2dpState: BluetoothProfile.STATE_CONNECTING "));
		else
			AudioEngineAC.nDebugPrint(new String("BluetoothA2dpState: BluetoothProfile.STATE_DISCONNECTED "));

		//Check Headset connection state
		state =  mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
		if(state == BluetoothProfile.STATE_CONNECTED)
		{
			AudioEngineAC.nDebugPrint(new String("BluetoothHeadsetState: BluetoothProfile.STATE_CONNECTED "));
			isBluetoothHead = true;
		}
		else if(state == BluetoothProfile.STATE_CONNECTING)
			AudioEngineAC.nDebugPrint(new String("BluetoothHeadsetState: BluetoothProfile.STATE_CONNECTING "));
		else
			AudioEngineAC.nDebugPrint(new String("BluetoothHeadsetState: BluetoothProfile.STATE_DISCONNECTED "));

		//Check Health connection state
		state =  mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
		if(state == BluetoothProfile.STATE_CONNECTED)
			AudioEngineAC.nDebugPrint(new String("audioInitOS: BluetoothHealthState: BluetoothProfile.STATE_CONNECTED "));
		else if(state == BluetoothProfile.STATE_CONNECTING)
			AudioEngineAC.nDebugPrint(new String("audioInitOS: BluetoothHealthState: BluetoothProfile.STATE_CONNECTING "));
		else
			AudioEngineAC.nDebugPrint(new String("audioInitOS: BluetoothHealthState: BluetoothProfile.STATE_DISCONNECTED "));

		//Return true if a headset is connected
		return (isBluetoothHead);
	}

	/**
	 * Writes TRACK_BLOCK_SIZE shorts whatever length the caller passed, as long as it is positive;
	 * otherwise returns -1. Stream-mode writes block until the data fits in the buffer.
	 */
	static int playAudioData(short[] bufferWrite, short[] sizeBytes)
	{
		if(sizeBytes[0] > 0)
			return player.write(bufferWrite, 0, TRACK_BLOCK_SIZE);
		else
			return -1;
	}

	//Debug Methods
	static void printDump()
	{
		// Logs routing, mode, volume and Bluetooth profile state. It needs mAudioManager,
		// mAudioManagerEventCurrentValue and mBluetoothAdapter to be set. A printed -1 means the
		// SCO extra was absent from the stored intent.
		AudioEngineAC.nDebugPrint(new String("\n\n************** Audio Dump ****************"));
		AudioEngineAC.nDebugPrint(new String("Audio Route state:\n"));
		AudioEngineAC.nDebugPrint(new String("AudioManager.isBluetoothScoOn = " + mAudioManager.isBluetoothScoOn()));
		AudioEngineAC.nDebugPrint(new String("AudioManager.isSpkearphoneOn = " + mAudioManager.isSpeakerphoneOn()));
		AudioEngineAC.nDebugPrint(new String("AudioManager Extra SCO current state: " + mAudioManagerEventCurrentValue.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)));
		AudioEngineAC.nDebugPrint(new String("AudioManager Extra SCO previous state: " + mAudioManagerEventCurrentValue.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1)));
		AudioEngineAC.nDebugPrint(new String("\nAudio Configurations:\n"));
		AudioEngineAC.nDebugPrint(new String("AudioManager.isMicrophoneMute: " + mAudioManager.isMicrophoneMute()));
		AudioEngineAC.nDebugPrint(new String("AudioManager.getMode: " + mAudioManager.getMode()));
		AudioEngineAC.nDebugPrint(new String("AudioManager.getStreamVolume(STREAM_VOICE_CALL): " + mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)));

		// Device details are printed only after a broadcast or setBluetoothAvailable has supplied
		// a device.
		if(device != null)
		{
			BluetoothClass btclass = device.getBluetoothClass();
			AudioEngineAC.nDebugPrint(new String("\nBluetooth Device: \n"));
			AudioEngineAC.nDebugPrint(new String("Device Name: " + BluetoothName));
			AudioEngineAC.nDebugPrint(new String("Device Address: " + device.getAddress()));
			AudioEngineAC.nDebugPrint(new String("Device Bond state: " + device.getBondState()));
			AudioEngineAC.nDebugPrint(new String("BluetoothClass.getDeviceClass: " + btclass.getDeviceClass()));

		}

		AudioEngineAC.nDebugPrint(new String("\nBluetooth A2dp state:\n"));
		AudioEngineAC.nDebugPrint(new String("AudioManager.isBluetoothA2dpOn : " + mAudioManager.isBluetoothA2dpOn()));
		AudioEngineAC.nDebugPrint(new String("A2dp connection state : " + mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP)));

		if(mBluetoothA2dp != null && device != null)
		{
			AudioEngineAC.nDebugPrint(new String("BluetoothA2dp.getConnectionState: " + mBluetoothA2dp.getConnectionState(device)));
			AudioEngineAC.nDebugPrint(new String("BluetoothA2dp.isA2dpPlaying: " + mBluetoothA2dp.isA2dpPlaying(device)));
		}

		AudioEngineAC.nDebugPrint(new String("\nBluetooth Headset state:\n"));
		AudioEngineAC.nDebugPrint(new String("Headset Connection state : " + mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)));

		if(mBluetoothHeadset != null && device != null)
		{
			AudioEngineAC.nDebugPrint(new String("BluetoothHeadset.getConnectionState: " + mBluetoothHeadset.getConnectionState(device)));
			AudioEngineAC.nDebugPrint(new String("BluetoothHeadset.isAudioConnected: " + mBluetoothHeadset.isAudioConnected(device)));
		}

		AudioEngineAC.nDebugPrint(new String("\nOther:\n"));
		AudioEngineAC.nDebugPrint(new String("Health Connection state : " + mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH)));

		AudioEngineAC.nDebugPrint(new String("\n**************************************************\n"));
	}

	private static void printIntentsList()
	{
		// Needs intentsList, which exists only if Debug was true when audioInitOS ran.
		int sz = intentsList.size();
		String temp = null;
		AudioEngineAC.nDebugPrint(new String("\n*************** Intents Sequence ****************\n"));
		for(int i=0; i<sz; i++)
		{
			temp = (String)intentsList.get(i);
			AudioEngineAC.nDebugPrint((temp));
		}
		AudioEngineAC.nDebugPrint(new String("**********************************************\n"));
	}

	//Sets the required audio route (0 = receiver, 1 = speaker, 2 = Bluetooth).
	//Only applies during a VoIP session; otherwise -1 is returned.
	public synchronized static int setAudioRouteOS(int lastAudioRoute)
	{
		// Applies a route during a VoIP session and returns -1 otherwise. Routes 0 and 1 tear down
		// SCO if it was started and set the speakerphone. Route 2 starts SCO only from state
		// AVAILABLE and fails with -1 from NOT_AVAILABLE. Any other code only logs and returns 0.
		int retVal = 0;

		// Stored before the VoIP check, so a rejected request still changes requiredAudioRoute.
		requiredAudioRoute = lastAudioRoute;
		AudioEngineAC.nDebugPrint(new String("\nsetAudioRouteOS: requiredAudioRoute = " + requiredAudioRoute));
		if(isVoipSession != 1)
		{
			return -1;
		}
		//Receiver or speaker route: stop Bluetooth SCO if it was started, then set the speakerphone state.
		if(requiredAudioRoute == 0  ||  requiredAudioRoute == 1)
		{
			// Route 1 turns the speakerphone on and route 0 turns it off.
			boolean isSpeaker = (requiredAudioRoute == 0) ? false : true;

			//Update Audio State
			if(isBluetoothStarted)
			{
				// Clearing the flag makes the Bluetooth device, adapter and headset receivers
				// ignore further events.
				isBluetoothStarted = false;

				//Stop Bluetooth SCO audio connection
				if(mAudioManager.isBluetoothScoOn())
				{
					AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - Stop Bluetooth SCO"));
					mAudioManager.stopBluetoothSco();
				}
				// Dropping back to AVAILABLE lets the next route-2 request start SCO again;
				// AVAILABLE_POSTGSM and AVAILABLE_PLAYING are kept.
				if(mBluetoothState == AudioIF$BluetoothState.CONNECTING  ||  mBluetoothState == AudioIF$BluetoothState.CONNECTED)
					mBluetoothState = AudioIF$BluetoothState.AVAILABLE;
			}
			{
				//Set SpeakerPhone state
				mAudioManager.setSpeakerphoneOn(isSpeaker);
				AudioEngineAC.nDebugPrint(new String("setAudioRouteOS: " + requiredAudioRoute));
				// The native side is told the new route with the same code it requested, 1 or 0.
				if(isSpeaker)
				{
					mAudioRoute = AudioIF$audioRouteState.AUDIO_ROUTE_SPEAKER;
					AudioRouteChangeOS(1);

				}
				else
				{
					mAudioRoute = AudioIF$audioRouteState.AUDIO_ROUTE_RECEIVER;
					AudioRouteChangeOS(0);
				}
			}
		}
		else if( requiredAudioRoute == 2)//Bluetooth route - go to State Machine to check.
		{
			//Bluetooth handling - State Machine
			AudioEngineAC.nDebugPrint(new String("BluetoothState=" + mBluetoothState));	
			// Same transitions as the state machine in the AudioManager receiver, except that the
			// failing default returns -1 here.
			switch(mBluetoothState)
			{
				case AVAILABLE:
				{
					//Update State
					if(!isBluetoothStarted)
					{
						// Set before starting SCO so the receivers gated on it handle the
						// resulting connection broadcasts.
						isBluetoothStarted = true;

						//Start Bluetooth SCO audio connection
						AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - Start Bluetooth SCO"));
						if(isA2dpPlaying)
						{
							AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - SCO started while A2dp is Playing!"));
						}
						// The SCO link comes up asynchronously: the adapter receiver moves
						// CONNECTING to CONNECTED, and mAudioRoute becomes AUDIO_ROUTE_BT only in
						// the delayed task of the A2DP receiver.
						mAudioManager.startBluetoothSco();

						AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: AVAILABLE --> CONNECTING"));
						mBluetoothState = AudioIF$BluetoothState.CONNECTING;
					}

					AudioEngineAC.nDebugPrint(new String("setAudioRouteOS - AUDIO_ROUTE_BT"));
					break;
				}
				// These states start no new SCO link and return 0. In AVAILABLE_PLAYING that means
				// no SCO is started at all.
				case AVAILABLE_POSTGSM:
				case AVAILABLE_PLAYING:
				case CONNECTING:
				case CONNECTED:
				{
					//Bluetooth is already in use or being connected; nothing to do.
					AudioEngineAC.nDebugPrint(new String("setAudioRouteOS - AUDIO_ROUTE_BT"));
					break;
				}
				// Reached only in NOT_AVAILABLE, which makes a Bluetooth request fail with -1.
				default:
				{
					AudioEngineAC.nDebugPrint(new String("Failed: setAudioRouteOS - AUDIO_ROUTE_BT"));
					retVal = -1;
					break;
				}
			}
		}
		else
		{
			// Route codes other than 0, 1 and 2 change nothing but are still accepted with 0.
			AudioEngineAC.nDebugPrint(new String("setAudioRouteOS - AUDIO_ROUTE_UNDEFINED"));
		}
		return retVal;
	}

	//Called when a Bluetooth device becomes available
	static void setBluetoothAvailable(BluetoothDevice _device)
	{
		//Debug
		if(Debug)
		{
			// Debug output needs both intentsList and the fields printDump reads.
			printIntentsList();
			intentsList.clear();
			printDump();
		}

		// The device must be non-null. The state becomes AVAILABLE whatever it was before,
		// including CONNECTED, even though the log line names NOT_AVAILABLE.
		BluetoothName = _device.getName();

		AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: NOT_AVAILABLE --> AVAILABLE "));
		mBluetoothState = AudioIF$BluetoothState.AVAILABLE;
		BluetoothListenerOS(1);
	}

	//JNI Methods
	synchronized static void setThreadHighPriorityOS()
	{
		// The priority applies to the calling thread, so it must be called from the thread that
		// runs the audio loop.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		AudioEngineAC.nDebugPrint(new String("setThreadHighPriorityOS:: success"));
	}

	/**
	 * Clamps only from above: with maxVolume 5, a request of 7 sets 5. Negative values are passed
	 * to the platform unchanged.
	 */
	static int setVolume(int newVolume)
	{
		if(newVolume > maxVolume)
			newVolume = maxVolume;
		AudioEngineAC.nDebugPrint(new String("New Volume: " + Integer.toString(newVolume)));
		mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, newVolume, AudioManager.FLAG_VIBRATE);
		return 0;
	}

	/**
	 * Returns the last device name read from a broadcast or from setBluetoothAvailable, or "none".
	 */
	static  String updateBluetoothNameOS()
	{
		return BluetoothName;
	}
	/*
	 *Bluetooth Handling
	 */

	//Broadcast receiver for Bluetooth device events handling.
	//Fix for devices with version >15.
	static private BroadcastReceiver mBluetoothDeviceEventInterceptor = new BroadcastReceiver()
	{
		// Acts only while an SCO start is in progress or active. ACL connects and disconnects of
		// handsfree, headphone, wearable-headset or car-audio class devices set the headset state
		// and clear isA2dpPlaying; other actions are only logged.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - Broadcast Receiver: Bluetooth Device Event Occurred - "+ intent.getAction()));


			//We only want to catch the event if BT is STARTED. 
			if(!isBluetoothStarted)
				return;

			String action = intent.getAction();

			if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
					// The device and name are overwritten by every connect, so printDump and the
					// A2DP receiver see the most recent device.
					AudioIF.device  = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					BluetoothName =  device.getName();
					BluetoothClass btclass = device.getBluetoothClass();
					
					// A device with no class returns after its name and device have already been
					// stored.
					if(btclass == null)
						return;

					int deviceClass = btclass.getDeviceClass();
					if((deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) | (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES)
						    | (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) | (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO))
					{
						mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected;
						isA2dpPlaying = false;
					}
            		}
					else if ( BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) ) {
						AudioIF.device  = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						BluetoothName =  AudioIF.device.getName();
						BluetoothClass btclass = device.getBluetoothClass();
						
						if(btclass == null)
							return;

						int deviceClass = btclass.getDeviceClass();

						if((deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) | (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES)
									| (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) | (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO))
						{
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected;
							isA2dpPlaying = false;
						}
					}
		}
	};

	/**
	 * Acts only while an SCO start is in progress or active. Its only transition is CONNECTING to
	 * CONNECTED on an adapter STATE_CONNECTED, which also reports Bluetooth as available to
	 * native. An unknown state logs an empty message.
	 */
	static private BroadcastReceiver mBluetoothAdapterEventInterceptor = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - Broadcast Receiver: Bluetooth Adapter Event Occurred - "+ intent.getAction()));

			//We only wish to catch the event if BT is STARTED.
			if(!isBluetoothStarted)
				return;

			final String action = intent.getAction();

			if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				String message = "";

				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
				switch (state) {
					case BluetoothAdapter.STATE_CONNECTED:
						message = "Connected";
					break;
					case BluetoothAdapter.STATE_CONNECTING:
						message = "Connecting";
					break;
					case BluetoothAdapter.STATE_DISCONNECTED:
						message = "Disconnected";
					break;
					case BluetoothAdapter.STATE_DISCONNECTING:
						message = "Disconnecting";
					break;
				}

				AudioEngineAC.nDebugPrint(new String("Profile Connection State:" + message));

				//Handle State Change
				if( mBluetoothState == AudioIF$BluetoothState.CONNECTING  &&  state == BluetoothAdapter.STATE_CONNECTED)
				{
					mBluetoothState = AudioIF$BluetoothState.CONNECTED;

					//Inform the native layer that Bluetooth is available
					BluetoothListenerOS(1);

				}
			}
		}
	};

	//Broadcast receiver for Bluetooth HEADSET events handling.
	//Fix for devices with version >15.
	static private BroadcastReceiver mBluetoothHeadsetEventInterceptor = new BroadcastReceiver()
	{
		// Acts only while SCO is started. The default extra differs from both STATE_CONNECTED and
		// STATE_DISCONNECTED, so a missing extra, like a connecting state, leaves the headset
		// state unchanged.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - Broadcast Receiver: Bluetooth Headset Event Occurred - "+ intent.getAction()));

			//We only want to catch the event if BT is STARTED. 
			if(!isBluetoothStarted)
				return;

			String action = intent.getAction();
			if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action))
				{
					int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE ,
							BluetoothHeadset.STATE_AUDIO_DISCONNECTED);

					// Connection state update
					if (state == BluetoothHeadset.STATE_CONNECTED)
					{
						mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected;
			    }
					else if (state == BluetoothHeadset.STATE_DISCONNECTED)
					{
						mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected;
					}
					AudioEngineAC.nDebugPrint(new String("Headset state for action = " + action + "updated to:" +mBluetoothDeviceConnectionState));

			}
		}
	};

	//Broadcast receiver for Bluetooth A2DP events handling.
	//Fix for devices with version >15.
	static private BroadcastReceiver mBluetoothA2dpEventInterceptor = new BroadcastReceiver()
	{
		// Unlike the other Bluetooth receivers this one is not gated on isBluetoothStarted, so
		// A2DP state is tracked even before SCO is used.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - Broadcast Receiver: Bluetooth A2dp Event Occurred - "+ intent.getAction()));

			String action = intent.getAction();
			//Debug
			if(Debug)
				intentsList.add(action);

			if (BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED.equals(action))
			{
				// The branch is chosen by the current playing state, and a missing extra counts
				// as playing.
				int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE,
						BluetoothA2dp.STATE_PLAYING);

				if (state == BluetoothA2dp.STATE_PLAYING)
				{
					state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE,
							BluetoothA2dp.STATE_NOT_PLAYING);
					// Playback marks A2DP as playing, which audioStartOS uses to promote AVAILABLE
					// to AVAILABLE_PLAYING.
					isA2dpPlaying = true;

					if (mBluetoothHeadset != null)
					{
						if (mBluetoothDeviceConnectionState == AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected)
						{
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_connected;
							AudioEngineAC.nDebugPrint(new String("A2dp is Start Playing and BluetoothDeviceConnectionState is updated to: " + mBluetoothDeviceConnectionState));
						}
					}

					AudioEngineAC.nDebugPrint(new String("ACTION_PLAYING_STATE_CHANGED: A2DP is playing"));
				}
				else if(state == BluetoothA2dp.STATE_NOT_PLAYING)
				{
					state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE,
							BluetoothA2dp.STATE_PLAYING);
					// Stopping playback clears the flag that audioStartOS checks.
					isA2dpPlaying = false;

					if (mBluetoothHeadset != null)
					{
							if (mBluetoothDeviceConnectionState != AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected )
							{
								mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected;
								AudioEngineAC.nDebugPrint(new String("A2dp is Stop Playing and BluetoothDeviceConnectionState is updated to: " + mBluetoothDeviceConnectionState));
							}
					}
            		AudioEngineAC.nDebugPrint(new String("ACTION_PLAYING_STATE_CHANGED: A2DP is stopped"));
				}
			}
		else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action))
			{
				// A missing extra counts as disconnected.
				int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE,
						BluetoothA2dp.STATE_DISCONNECTED);

				if(state == BluetoothA2dp.STATE_CONNECTED)
				{
					// A connection alone sets isA2dpPlaying, even before any playback broadcast.
					isA2dpPlaying = true;
					if (mBluetoothHeadset != null )
					{
						if (mBluetoothDeviceConnectionState == AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected )
						{
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_connected;
							AudioEngineAC.nDebugPrint(new String("A2dp is STATE_CONNECTED and BluetoothDeviceConnectionState is updated to: " + mBluetoothDeviceConnectionState));
						}
					}
				}
				else if(state == BluetoothA2dp.STATE_DISCONNECTED)
				{
					// A disconnect clears the playing flag before the headset-state checks.
					isA2dpPlaying = false;
					// Without a known A2DP proxy or device the receiver returns early, so no
					// delayed routing task is scheduled for this disconnect.
					if(mBluetoothA2dp == null  ||  device == null)
					{
						if (mBluetoothHeadset != null)
							 if (mBluetoothDeviceConnectionState != AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected )
						{
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected;
							AudioEngineAC.nDebugPrint(new String("A2dp is STATE_DISCONNECTED and BluetoothDeviceConnectionState is updated to: " + mBluetoothDeviceConnectionState));
						}
          				return;
					}
          			else if (!mBluetoothA2dp.isA2dpPlaying(device)	)
					{
						if (mBluetoothHeadset != null)
							if (mBluetoothDeviceConnectionState != AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected )
						{
							mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected;
							AudioEngineAC.nDebugPrint(new String("A2dp is STATE_DISCONNECTED and BluetoothDeviceConnectionState is updated to: " + mBluetoothDeviceConnectionState));
						}

					}

					//Update latest Intent value
					mAudioManagerEventCurrentValue = intent;

					if(mBluetoothA2dp == null  ||  device == null)
						return;
				}

					//Route audio to Bluetooth shortly after the change if SCO is on while connected
					final AudioManager fAudioManager = mAudioManager;

					// The Handler posts to the looper of the thread running onReceive, and 50 ms
					// later it reads mBluetoothState as it is then. Only in CONNECTED with SCO on
					// is the speaker turned off and the route marked Bluetooth, and no route
					// callback is sent to native.
					new Handler().postDelayed(new Runnable(){
							public void run(){
								switch(mBluetoothState){
                     			case CONNECTED:
                     				if(fAudioManager.isBluetoothScoOn()){
                         				// Reasserts SCO routing on the manager that was captured
                         				// at receive time, which still works if the field has been
                         				// cleared before the task runs.
                         				fAudioManager.setBluetoothScoOn(true);
                         				fAudioManager.setSpeakerphoneOn(false);
                         				mAudioRoute = AudioIF$audioRouteState.AUDIO_ROUTE_BT;
                     				}
									break;
    							}
                    		}
             		},50);
			}
		}
	};

	//Broadcast receiver for Bluetooth AudioManager events handling.
	//Fix for devices with version >15.
	static private BroadcastReceiver mScoAudioStateReceiver = new ScoAudioStateReceiver();
	/**
	 * Both receivers are created at class load and registered by initAudioSessionAndInterruptionOS
	 * under the same API and supportBT condition that deInitAudioSessionAndInterruptionOS checks
	 * before unregistering.
	 */
	static private BroadcastReceiver mHeadsetConnectionReceiver = new BluetoothHeadsetEventInterceptor();

	/**
	 * Handles SCO state, becoming-noisy and headset-plug broadcasts. It updates the headset
	 * connection state from SCO updates and then runs the same Bluetooth state machine as
	 * setAudioRouteOS. Nothing happens when supportBT is off or no headset is known.
	 */
	static private BroadcastReceiver mAudioManagerEventInterceptor = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			//First, get the SCO state.
			int state = mAudioManager.isBluetoothScoOn() ? 1 : 0;
			AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - Broadcast Receiver: AUDIO_MANAGER Event Occurred - "+ intent.getAction()));
			AudioEngineAC.nDebugPrint(new String("mAudioManager.getBluetoothScoOn() = " + state));

			//Evaluate SCO state and update the headset state accordingly.
			if(supportBT)
			{
				// No headset means no SCO or routing decision, so the event is dropped after
				// logging.
				if(mBluetoothDeviceConnectionState == AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected )
					return;
			String action = intent.getAction();
			if(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action))
			{
				// For SCO updates the local state now holds the extra, whose CONNECTED value is 1,
				// so the check at the end means connected for these events and SCO on for the
				// others. A missing extra counts as connected.
				state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
						AudioManager.SCO_AUDIO_STATE_CONNECTED);

				if(state == AudioManager.SCO_AUDIO_STATE_CONNECTED)
				{
					if (mBluetoothDeviceConnectionState == AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected )
					{
						mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_connected;
						AudioEngineAC.nDebugPrint(new String("SCO is STATE_CONNECTED and BluetoothDeviceConnectionState is updated to: " + mBluetoothDeviceConnectionState));
					}
				}
				else if(state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
				{
					if (mBluetoothDeviceConnectionState != AudioIF$BluetoothDeviceConnectionState.HS_disconnected_A2dp_disconnected )
					{ 
						mBluetoothDeviceConnectionState = AudioIF$BluetoothDeviceConnectionState.HS_connected_A2dp_disconnected;
						AudioEngineAC.nDebugPrint(new String("SCO is STATE_DISCONNECTED and BluetoothDeviceConnectionState is updated to: " + mBluetoothDeviceConnectionState));
					}

				}
			}

			//Bluetooth handling - State Machine
			AudioEngineAC.nDebugPrint(new String("BluetoothState=" + mBluetoothState));	
			// Unlike setAudioRouteOS this is not gated on a VoIP session or a route-2 request. Any
			// of these broadcasts in state AVAILABLE with a known headset starts SCO.
			switch(mBluetoothState)
			{

				case AVAILABLE:
				{
					//Update State
					if(!isBluetoothStarted)
					{
						isBluetoothStarted = true;

						//Start Bluetooth SCO audio connection
						AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - Start Bluetooth SCO"));
						if(isA2dpPlaying)
						{
							AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - SCO started while A2dp is Playing!"));
						}
						mAudioManager.startBluetoothSco();

						AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: AVAILABLE --> CONNECTING"));
						mBluetoothState = AudioIF$BluetoothState.CONNECTING;
					}

					AudioEngineAC.nDebugPrint(new String("setAudioRouteOS - AUDIO_ROUTE_BT"));
					break;
				}
				case AVAILABLE_POSTGSM:
				case AVAILABLE_PLAYING:
				case CONNECTING:
				case CONNECTED:
				{
					//Bluetooth is already in use or being connected; nothing to do.
					AudioEngineAC.nDebugPrint(new String("setAudioRouteOS - AUDIO_ROUTE_BT"));
					break;
				}
				default:
				{
					AudioEngineAC.nDebugPrint(new String("Failed: setAudioRouteOS - AUDIO_ROUTE_BT"));
					break;
				}
			}

		    //Report a missing audio reset when SCO is on but the Bluetooth state is not CONNECTED
		     if((state == 1)&&(mBluetoothState != AudioIF$BluetoothState.CONNECTED)) {
		      // The latch is never cleared, so this message is logged at most once per process.
		      if(avoidReset == false) {
		        avoidReset = true;
		        AudioEngineAC.nDebugPrint(new String("ERROR - mAudioManagerEventInterceptor: StopAcAudio IMPLEMENTATION MISSING !!!"));
		      }
		    }
			}
		}
	};

	//Broadcast receiver for telephony interruption events handling.
	static private BroadcastReceiver mTelephonyEventInterceptor = new BroadcastReceiver()
	{
		// A ringing or off-hook phone interrupts only a started session, and moves an SCO link
		// that is connecting or connected to AVAILABLE_POSTGSM. An idle phone always clears the
		// interruption and notifies native. It restarts SCO only when the session is still started
		// and the call had interrupted Bluetooth.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			//Interruption handling - an ongoing phone call interrupts the audio, the end of the call resumes it.
			String action = intent.getAction();
			if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action))
			{
				String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) || TelephonyManager.EXTRA_STATE_RINGING.equals(state))
				{
						if(audioStarted)
						{
							AudioEngineAC.nDebugPrint(new String("audioStopOS: StartInterruption"));

							//Bluetooth handling - If Bluetooth is available the state changes to AVAILABLE_POSTGSM.
							if(isBluetoothStarted  &&  (mBluetoothState == AudioIF$BluetoothState.CONNECTING  ||  mBluetoothState == AudioIF$BluetoothState.CONNECTED))
							{
								AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: CONNECTED --> AVAILABLE_POSTGSM"));
								// AVAILABLE_POSTGSM makes audioStartOS start on the receiver and
								// makes setAudioRouteOS leave Bluetooth alone until the call ends.
								mBluetoothState = AudioIF$BluetoothState.AVAILABLE_POSTGSM;
								// This flag together with AVAILABLE_POSTGSM is what lets the idle
								// branch below restart SCO.
								wasInterruptedDuringCall = true;
							}

							interruptionState = AudioIF$InterruptionState.INTERRUPTED;
							InterruptionListenerOS(0);
						}
				}
				else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
				{

						// Set on every idle broadcast, even when no interruption was recorded, so
						// the native side may receive 1 more than once.
						interruptionState = AudioIF$InterruptionState.NOT_INTERRUPTED;

						InterruptionListenerOS(1);
						//Bluetooth handling - If BT is available when the call ends, start BT.
						AudioEngineAC.nDebugPrint(new String("onReceive:CALL IDLE: wasInterruptedDuringCall:"+ wasInterruptedDuringCall));

						AudioEngineAC.nDebugPrint(new String("onReceive:CALL IDLE: isA2dpPlaying:"+ isA2dpPlaying));
						AudioEngineAC.nDebugPrint(new String("onReceive:CALL IDLE: mBluetoothState:"+ mBluetoothState));
						
						// isBluetoothStarted is still true from before the call, so the gated
						// receivers keep handling the new SCO connection.
						if(audioStarted && wasInterruptedDuringCall && mBluetoothState ==  AudioIF$BluetoothState.AVAILABLE_POSTGSM){
							//Start Bluetooth SCO audio connection
							AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - CallIdle  -Start Bluetooth SCO"));
							mAudioManager.startBluetoothSco();

							AudioEngineAC.nDebugPrint(new String("Bluetooth Handling - State: AVAILABLE_POSTGSM --> CONNECTING"));
							mBluetoothState = AudioIF$BluetoothState.CONNECTING;
							// Cleared so a later idle broadcast does not start SCO a second time.
							wasInterruptedDuringCall = false;
						}
				}
			}
		}
	};
}
