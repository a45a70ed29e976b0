/*
 * Tracks which audio output routes exist and which one is current, and sends route changes to the
 * audio engine service obtained from AudioEngineConnection. A single lazily created instance holds
 * the route state, while the two listener lists are static and shared by every caller. create()
 * registers this manager's route callbacks with AudioEngineConnection. setAudioRoute() either
 * toggles the ringtone speakerphone while ringback plays or passes a numeric route to the service.
 * Route state changes only through the setters, and the setters do not notify listeners
 * themselves.
 */
package com.oblezo.android.media;

import com.ixlator.android.media.auxiliary.EnumsAC;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.media.service.IAudioEngineService;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manages the audio output route: speaker, headset or bluetooth headset.
 */
public class AcAudioManager
{
	public enum AudioRoute
	{
		SPEAKER, HEADSET, BLUETOOTH
	}

	public interface AvailableAudioRoutesChanged
	{
		void availableRoutesChanged();
	}

	public interface CurrentAudioRouteChanged
	{
		void currentAudioRouteChanged();
	}

	protected static final String TAG = "AcAudioManager";

	/**
	 * These are raw lists, but the typed register methods are the only places that add entries,
	 * which keeps the casts in the notify loops valid.
	 */
	private static ArrayList availableAudioRoutesChangesCallbacks = new ArrayList();
	private static ArrayList currentAudioRouteChangeds = new ArrayList();
	public static AcAudioManager instance = null;

	/*
	 * State of the speaker in out of a call.
	 */
	private boolean outOfCallSpeakerState = false;

	/**
	 * Starts as HEADSET, which matches the default available routes added in the constructor.
	 */
	private AudioRoute currentAudioRoute = AudioRoute.HEADSET;
	/**
	 * Holds AudioRoute values. setAvailableAudioRoutes replaces the list object itself, so a list
	 * obtained earlier from getAvailableAudioRoutes is no longer the one read afterwards.
	 */
	private ArrayList availableAudioRoutes = new ArrayList();

	private String currentBluetooth = null;

	private AcAudioManager()
	{
		AppLogger.debug(TAG, "AcAudioManager constructor");
		/*
		 * Headset and speaker are available by default
		 */
		getAvailableAudioRoutes().add(AudioRoute.HEADSET);
		getAvailableAudioRoutes().add(AudioRoute.SPEAKER);
	}

	/**
	 * Gets the singleton instance
	 * 
	 * @return The singleton instance
	 */
	public static AcAudioManager getInstance()
	{
		// The instance is created on the first call, and later calls return the same object.
		if (instance == null)
		{
			instance = new AcAudioManager();
		}
		return instance;
	}

	/**
	 * Notifies every registered CurrentAudioRouteChanged listener, in registration order.
	 */
	protected void callAudioRoutesChanged()
	{
		for ( Iterator iterator = currentAudioRouteChangeds.iterator(); iterator.hasNext(); )
		{
			final CurrentAudioRouteChanged currentAudioRouteChanged = (CurrentAudioRouteChanged) iterator.next();
			currentAudioRouteChanged.currentAudioRouteChanged();
		}
	}

	/**
	 * Notifies every registered AvailableAudioRoutesChanged listener, in registration order.
	 * setAudioRoute calls this after changing the route during ringback.
	 */
	protected void callCurrentAudioChanged()
	{
		for ( Iterator iterator = availableAudioRoutesChangesCallbacks.iterator(); iterator.hasNext(); )
		{
			final AvailableAudioRoutesChanged availableAudioRoutesChanged = (AvailableAudioRoutesChanged) iterator
					.next();
			availableAudioRoutesChanged.availableRoutesChanged();
		}
	}

	public void create()
	{
		AppLogger.debug(TAG, "AcAudioManager create");
		// Both callbacks are given this manager, so engine route events can reach its state.
		AudioEngineConnection.registerIAudioRouteChangedCallback(new AudioRouteChangeListener(this));
		AudioEngineConnection.registerIAudioRoutesCallback(new AudioRoutesCallback(this));
	}

	public void destroy()
	{}

	public ArrayList getAvailableAudioRoutes()
	{
		return availableAudioRoutes;
	}

	public AudioRoute getCurrentAudioRoute()
	{
		return (currentAudioRoute);
	}

	public String getCurrentBluetooth()
	{
		return (currentBluetooth);
	}

	/**
	 * Gets the current speaker's state, out of a call.
	 * 
	 * @return true if speaker is on, false otherwise.
	 */
	public boolean getOutOfCallSpeakerState()
	{
		return (outOfCallSpeakerState);
	}

	public boolean isBluetoothAvailable()
	{
		return (isBluetoothAvailable(availableAudioRoutes));
	}

	/**
	 * Check if bluetooth device is available.
	 * 
	 * @param availableAudioRoutes
	 *            The audio devices available list.
	 * @return True if bluetooth is detected.
	 */
	public boolean isBluetoothAvailable(ArrayList availableAudioRoutes)
	{
		boolean rc = false;
		// When the bluetoothSupported flag resource is off, this returns false without scanning,
		// even if BLUETOOTH is in the list.
		if (PicoUtils.getFlagResource(StringIds.bluetoothSupported))
		{
			// Scans the whole list without stopping at a match and logs every route. For example,
			// [HEADSET, SPEAKER, BLUETOOTH] logs three lines and returns true.
			for ( Iterator iterator = availableAudioRoutes.iterator(); iterator.hasNext(); )
			{
				AudioRoute audioRoute = (AudioRoute) iterator.next();
				AppLogger.debug(TAG, "availble route = " + audioRoute);
				if (audioRoute == AudioRoute.BLUETOOTH)
					rc = true;
			}
		}

		return (rc);
	}

	public void registerAvailableAudioRoutesChangedCallback(AvailableAudioRoutesChanged availableAudioRoutesChanged)
	{
		availableAudioRoutesChangesCallbacks.add(availableAudioRoutesChanged);
	}

	public void registerCurrentAudioRouteChanged(CurrentAudioRouteChanged currentAudioRouteChanged)
	{
		currentAudioRouteChangeds.add(currentAudioRouteChanged);
	}

	public void setAudioRoute(AudioRoute audioRoute)
	{
		// The flag is reset first, so only a SPEAKER request leaves it true. A missing service or
		// an exception leaves it false.
		outOfCallSpeakerState = false;
		try
		{
			int route = -1;
			IAudioEngineService audioEngineService = AudioEngineConnection.getService();
			if (audioEngineService != null)
			{// If the service is available.

				AppLogger.warning(TAG, "setting audioroute: " + audioRoute);

				// Maps the route to the engine's number: HEADSET is 0, SPEAKER is 1 and BLUETOOTH
				// is 2. The route stays -1 only if no case matches.
				switch (audioRoute)
				{
					case HEADSET:
						route = 0;
						break;
					case SPEAKER:
						route = 1;
						outOfCallSpeakerState = true;
						break;
					case BLUETOOTH:
						route = 2;
						break;
				}

				// During ringback the engine route is not touched. Only the speakerphone flag is
				// set and the local current route updated, so a BLUETOOTH request is recorded as
				// HEADSET.
				if (RingtoneController.isRingbackActive())
				{
					RingtoneController.setSpeakerphone(outOfCallSpeakerState);

					if (outOfCallSpeakerState)
						setCurrentAudioRoute(AudioRoute.SPEAKER);
					else
						setCurrentAudioRoute(AudioRoute.HEADSET);

					callCurrentAudioChanged();
				} else
				{
					// Outside ringback the current route field is not updated here. It changes
					// only when a caller uses setCurrentAudioRoute.
					audioEngineService.setAudioRoute(route);
				}
			} else
			{
				AppLogger.warning(TAG, "The Audio Engine Service is unavailable (crashed?)");
			}
		} catch (Exception e)
		{
			AppLogger.errorWithThrowable(TAG, "Could not set use speaker to " + audioRoute, e);
		}
	}

	public void setAvailableAudioRoutes(ArrayList availableAudioRoutes)
	{
		this.availableAudioRoutes = availableAudioRoutes;
	}

	public void setCurrentAudioRoute(AudioRoute currentAudioRoute)
	{
		this.currentAudioRoute = currentAudioRoute;
	}

	public void setCurrentBluetooth(String currentBluetooth)
	{
		this.currentBluetooth = currentBluetooth;
	}

	/**
	 * Sets the current speaker's state, out of a call.
	 * 
	 * @param outOfCallSpeakerState
	 *            Enabled (true) or disabled (false) out of a call speaker
	 *            state.
	 */
	public void setOutOfCallSpeakerState(boolean outOfCallSpeakerState)
	{
		this.outOfCallSpeakerState = outOfCallSpeakerState;
	}

	/**
	 * Starts the 'incoming call' beeping.
	 */
	public synchronized void startIncomingCallBeeping()
	{
		try
		{
			String waveFile = AppContext.getContext().getFileStreamPath("wait_call.wav")
					.getAbsolutePath();
			// The WAV file is mixed with the voice stream. If no service is connected, getService
			// returns null and the resulting exception is caught and ignored, like any other
			// failure.
			AudioEngineConnection.getService().startPlayFile(waveFile, EnumsAC.FileType.WAV.name(),
					EnumsAC.MixOption.MIX_WITH_VOICE.name(), -1);
		} catch (Exception e)
		{}
	}

	/**
	 * Stops the 'incoming call' beeping.
	 */
	public synchronized void stopIncomingCallBeeping()
	{
		try
		{
			// Failures, including a missing service, are caught and ignored without logging.
			AudioEngineConnection.getService().stopPlayFile();
		} catch (Exception e)
		{}
	}

	public void unregisterAvailableAudioRoutesChangedCallback(AvailableAudioRoutesChanged availableAudioRoutesChanged)
	{
		availableAudioRoutesChangesCallbacks.remove(availableAudioRoutesChanged);
	}

	public void unregisterCurrentAudioRouteChanged(CurrentAudioRouteChanged currentAudioRouteChanged)
	{
		currentAudioRouteChangeds.remove(currentAudioRouteChanged);
	}
}
