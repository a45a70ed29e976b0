/*
 * Runs an Android service that brings up a native audio engine when created and shuts it down when
 * destroyed, handing every binding client the same binder. onCreate loads CMS settings and
 * initializes the engine. For the AC engine type, that setup also builds the channels and their
 * codecs. It then optionally starts a Vocanom init thread and starts a watcher thread for the app
 * package. The static callback fields and QoS list are shared by all instances and by the
 * forwarder objects built with this service. onDestroy stops the watcher and, for AC, removes the
 * QoS callback and terminates channels before deinitializing the engine.
 */
package com.oblezo.android.media.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixlator.android.media.auxiliary.AudioRouteChangeWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.AudioRoutesWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.QoSReportWrapperCallbackAC;
import com.oblezo.android.media.AudioEngine;
import com.oblezo.android.media.RTPChannelNotActive;
import com.oblezo.android.infra.codec.CodecConfig;
import com.oblezo.android.pico.ArrayIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.voice.VocanomManager;
import com.oblezo.log.AppLogger;
import com.oblezo.sdp.Codec;
import com.oblezo.ws.cms.CmsSettings;

import java.util.ArrayList;
import java.util.List;

public class AudioEngineService extends Service {


    private static final String TAG = "AudioEngineService";
	private static final int DEFAULT_VOLUME = 200;

	/**
	 * Volatile so the watcher thread and lifecycle callbacks see the same reference; it is null
	 * before start and after stop.
	 */
	volatile Thread checkAppRunningthread;
	static ArrayList qosCallbacks = new ArrayList();
	static IRemoteServiceCallback rtpChannelServiceCallback = null;
	static IAudioRoutesCallback iAudioRoutesCallback = null;
	static IAudioRouteChangedCallback iAudioRouteChangedCallback = null;

	RTPChannelNotActive rtpChannelJniCallback = new AddContactClickListener(this);
	AudioRoutesWrapperCallbackAC audioRoutesWrapperCallbackAC = new AudioRoutesForwarder(this);
	AudioRouteChangeWrapperCallbackAC audioRouteChangeWrapperCallbackAC = new AudioRouteChangeForwarder(this);
	
	private final IBinder mBinder = new AudioEngineServiceImpl(this);


	/**
	 * Any exception, including NumberFormatException from a non-numeric setting, is caught below
	 * and only logged, so setup stops at the failing step and the service keeps running.
	 */
	private void initAudioEngine() {

		
		try {
			String veType = getString(StringIds.KEY_VOICE_ENGINE_TYPE);
			try {
				AudioEngine.setVeType(AudioEngine.VeType.valueOf(veType));
			}
			catch (IllegalArgumentException e) {
				AppLogger.warning(TAG, "Invalid Voice Engine type specified: " + veType + ". Using default type " + AudioEngine.getVeType());
			}


			// Mode settings go in before init for non-AC engines but after init for AC, so the two
			// paths must keep this order.
			if (AudioEngine.getVeType() != AudioEngine.VeType.AC) {
				setEngineModes();
			}

			int ret = AudioEngine.init(this);
			AudioEngine.setLogLevel(AppLogger.getLevel());
            int numberOfChannels = PicoUtils.getConfiguredInt();


			if (ret != 0) {
				AppLogger.error(TAG, "Audio engine initialization error: " + ret);
			}
			
			if(AudioEngine.getVeType() == AudioEngine.VeType.AC) {
				setEngineModes();


				// Each channel gets its own VAD settings and a full codec set, e.g. a count of 2
				// with 3 codecs makes 6 initCodec calls.
				for (int index = 0; index < numberOfChannels; index++) {
					int channel=AudioEngine.createChannel();
					setVadStatus(channel);
					// The codec list is reloaded on every channel pass.
					List<Codec> list = CodecConfig.loadCodecs( ArrayIds.CODECS );
					for(Codec codec: list) {
						// SILK narrowband and wideband each get their own payload type
						if(codec.getName().equals("SILK") && codec.getId() == PicoUtils.getIntResource(StringIds.SILK_NB_ID) ){
							AudioEngine.setSilkNBPayloadType(codec.getPayloadType());
						}

						else if(codec.getName().equals("SILK") && codec.getId() == PicoUtils.getIntResource(StringIds.SILK_WB_ID) ) {
							AudioEngine.setSilkWBPayloadType(codec.getPayloadType());
						}

						AudioEngine.initCodec(channel, codec.getName(), codec.getPayloadType());


					}
				}
				AppLogger.debug(TAG, "Setting up Qos for AC engine ");
				// iQosCallback is a field initializer, so it is already set when onCreate runs.
				AudioEngine.registerQoSReportCallback(iQosCallback);


			}
		} catch (Exception e) {
			   AppLogger.debugWithThrowable(TAG, "ERROR in Audio Engine initialization !!!" , e);
		}


	}

	/**
	 * A flag is on only when its string is exactly "1"; any other value turns it off.
	 */
	private void setEngineModes() {
		AudioEngine.setTOS(getString(StringIds.KEY_AUDIO_DSCP_ENABLED).equals("1"),
				Integer.parseInt(getString(StringIds.KEY_AUDIO_DSCP_ENABLED)));		
		
		AudioEngine.setNSStatus(getString(StringIds.KEY_NOISE_SUPPRESSION_ENABLED).equals("1"),
				Integer.parseInt(getString(StringIds.KEY_NOISE_SUPPRESSION_LEVEL)));

		AudioEngine.setAGCStatus(getString(StringIds.KEY_AGC_ENABLED).equals("1"),
				Integer.parseInt(getString(StringIds.KEY_AGC_TARGET_LEVEL)));
		
		AudioEngine.setECStatus(getString(StringIds.KEY_ECHO_CANCELLATION_ENABLED).equals("1"),
				Integer.parseInt(getString(StringIds.KEY_ECHO_CANCELLATION_MODE)),
				Integer.parseInt(getString(StringIds.KEY_ECHO_CANCELLATION_NLP_MODE)),
				Integer.parseInt(getString(StringIds.KEY_ECHO_CANCELLATION_NLP_MAX_ATTENUATION)));
	}

	private void setVadStatus(int channel) {
		AudioEngine.setVADStatus(channel, getString(StringIds.KEY_VOICE_ACTIVITY_DETECTION_ENABLED).equals("1"),
				Integer.parseInt(getString(StringIds.KEY_VOICE_ACTIVITY_DETECTION_MAX_SILENCE_LENGTH)),			
				getString(StringIds.KEY_COMFORT_NOISE_GENERATION_ENABLED).equals("1"));
	}
	
	private void startCheckAppRunningThread() {

		String pkgName = getPackageName();
		checkAppRunningthread = new Thread(new AppRunningChecker(this, pkgName));
		checkAppRunningthread.start();

	}

	private void stopCheckAppRunningThread() {
		// The field is read once into a local, so the null check and the interrupt act on the same
		// thread even if the field changes meanwhile.
		Thread t = checkAppRunningthread;
		checkAppRunningthread = null;
		if(t != null) {
			t.interrupt();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		AppLogger.info(TAG, "AudioEngineService created");
        AppLogger.debug(TAG,"Calling AudioEngine.init()...");

		// The instance is fetched before the static isVocaEnabled query reads settings.
		CmsSettings.getInstance();
		boolean isVocaEnabled = CmsSettings.isVocaEnabled();
		AppLogger.debug(TAG, "Vocanom enabled" + isVocaEnabled);
		initAudioEngine();
		if(isVocaEnabled)
		{
			VocanomManager.startInitThread();
		}	
		// Started last, after engine setup has finished or failed.
		startCheckAppRunningThread();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		AppLogger.info(TAG, "AudioEngineService destroyed");
		stopCheckAppRunningThread();
        int numberOfChannels = PicoUtils.getConfiguredInt();


		if (AudioEngine.getVeType() == AudioEngine.VeType.AC) {
			AudioEngine.removeQoSReportCallback();
			// Terminates channel indices 0 to count minus one, using the same configured count as
			// setup.
			for (int index = 0; index < numberOfChannels; index++) {
				AudioEngine.terminateChannel(index);
			}
		}
		// Runs for every engine type, not only AC.
		AudioEngine.deinit();
		super.onDestroy();
	}

    // Removes the last registered entry for the given channel
    protected void removeCallback(int channel) {
        QoSCallbackEntry entry = null;
        // Each element is cast, so an object in the raw list that is not a QoSCallbackEntry throws
        // ClassCastException. No match leaves the list unchanged.
        for ( Object callbackObject : qosCallbacks) {
            QoSCallbackEntry qoSCallbackEntry = (QoSCallbackEntry) callbackObject;
            if(qoSCallbackEntry.channel == channel ){
                entry = qoSCallbackEntry;
            }
        }
        if (entry != null)
            qosCallbacks.remove(entry);
    }

	final void stopOpenChannels() {
		// Android then calls onDestroy, which terminates the channels.
		stopSelf();
	}

            private QoSReportWrapperCallbackAC iQosCallback = new QoSReportForwarder(this);


}
