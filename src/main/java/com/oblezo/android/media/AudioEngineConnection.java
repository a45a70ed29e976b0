/*
 * Holds the process-wide link to AudioEngineService. Static fields keep the bound
 * IAudioEngineService, a listener, and lists of route and channel callbacks. startAudioService
 * starts and binds the service through one shared ServiceConnection and has AcAudioManager
 * register its route callbacks. unbindAudioService unbinds and clears the stored service
 * reference, after which getService returns null. The callback lists are filled and emptied only
 * through the register and unregister methods here.
 */
package com.oblezo.android.media;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.media.service.AudioEngineListener;
import com.oblezo.android.media.service.AudioEngineService;
import com.oblezo.android.media.service.IAudioEngineService;
import com.oblezo.android.media.service.IAudioRouteChangedCallback;
import com.oblezo.android.media.service.IAudioRoutesCallback;
import com.oblezo.android.media.service.IRemoteServiceCallback;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;

public class AudioEngineConnection
{
	public static interface ChannelNotActiveCallback
	{
		/**
		 * Notify an event for a channel inactivite.
		 * 
		 * @param channelIndex
		 *            The inactive channel index.
		 */
		public void channelNotActive(int channelIndex);
	}

	private static final String TAG = "AudioEngineConnection";

	/**
	 * Package-private and null until code in this package stores the bound interface. getService
	 * returns it unchanged, so callers must handle null.
	 */
	static IAudioEngineService service = null;
	static AudioEngineListener listener = null;
	/**
	 * These lists allow duplicates, and each unregister call removes only the first matching
	 * entry.
	 */
	static ArrayList<ChannelNotActiveCallback> channelNotActiveCallbackList = new ArrayList<ChannelNotActiveCallback>();

	static ArrayList<IAudioRoutesCallback> iAudioRoutesCallbacks = new ArrayList<IAudioRoutesCallback>();
	static ArrayList<IAudioRouteChangedCallback> iAudioRouteChangedCallbacks = new ArrayList<IAudioRouteChangedCallback>();

	public static IAudioRoutesCallback iAudioRoutesCallback = new AudioRoutesForwarder();
	public static IAudioRouteChangedCallback iAudioRouteChangedCallback = new AudioRouteChangeForwarder();
	public static IRemoteServiceCallback channelNotActiveCallback = new ChannelNotActiveForwarder();

	/**
	 * One connection object serves every bind and unbind call, which lets unbindService match the
	 * earlier bind.
	 */
	private final static ServiceConnection connection = new AudioEngineServiceConnection();

	public static void bindAudioService()
	{
		Context context = AppContext.getContext();
		Intent osipServiceIntent = new Intent(context, AudioEngineService.class);

		// Binds without starting the service, so unlike startAudioService the service runs only
		// while it is bound.
		context.bindService(osipServiceIntent, connection, Context.BIND_AUTO_CREATE);
	}

	public static ServiceConnection getConnection()
	{
		return connection;
	}

	public static IAudioEngineService getService()
	{
		return (service);
	}

	public static void registerChannelNotActiveCallback(ChannelNotActiveCallback channelNotActiveCallback)
	{
		channelNotActiveCallbackList.add(channelNotActiveCallback);
	}

	public static void registerIAudioRouteChangedCallback(IAudioRouteChangedCallback iAudioRouteChangedCallback)
	{
		iAudioRouteChangedCallbacks.add(iAudioRouteChangedCallback);
	}

	public static void registerIAudioRoutesCallback(IAudioRoutesCallback iAudioRoutesCallback)
	{
		iAudioRoutesCallbacks.add(iAudioRoutesCallback);
	}

	/**
	 * Removes the listener
	 */
	public static void removeListeners()
	{
		// Only the stored listener is cleared; the registered callback lists are left intact.
		listener = null;
	}

	/**
	 * Allows changing the listener
	 * 
	 * @param listener
	 *            The listener
	 */
	public static void setListener(AudioEngineListener listener)
	{
		AudioEngineConnection.listener = listener;
	}

	public static void startAudioService()
	{
		// Skipped once a service reference is stored, so later calls neither restart nor rebind.
		if (service == null)
		{
			Context context = AppContext.getContext();
			Intent osipServiceIntent = new Intent(context, AudioEngineService.class);

			// The service is started as well as bound, so it keeps running after unbinding until
			// stopService is called.
			context.startService(osipServiceIntent);
			context.bindService(osipServiceIntent, connection, Context.BIND_AUTO_CREATE);

			// Registers AcAudioManager's route callbacks right after bindService returns, which
			// may be before the asynchronous connection is established.
			AcAudioManager.getInstance().create();
		}
	}

	public static void stopService()
	{
		AppLogger.info(TAG, "stopService()");
		Context context = AppContext.getContext();
		// Does nothing when no application context is set.
		if (context != null)
		{
			AppLogger.info(TAG, "context.stopService()");
			Intent osipServiceIntent = new Intent(context, AudioEngineService.class);
			context.stopService(osipServiceIntent);
		}
	}

	public static void unbindAudioService()
	{
		AcAudioManager.getInstance().destroy();

		Context context = AppContext.getContext();
		if (connection != null)
		{
			// Unbinds only while a service reference is held. A failure is logged, and the
			// reference is cleared either way.
			if (service != null)
			{
				try
				{
					context.unbindService(connection);
				} catch ( Exception e )
				{
					AppLogger.errorWithThrowable(TAG, "Unbind service exception", e);
				}
				service = null;
			}
		}
	}

	public static void unregisterChannelNotActiveCallback(ChannelNotActiveCallback channelNotActiveCallback)
	{
		channelNotActiveCallbackList.remove(channelNotActiveCallback);
	}

	public static void unregisterIAudioRouteChangedCallback(IAudioRouteChangedCallback iAudioRouteChangedCallback)
	{
		iAudioRouteChangedCallbacks.remove(iAudioRouteChangedCallback);
	}

	public static void unregisterIAudioRoutesCallback(IAudioRoutesCallback iAudioRoutesCallback)
	{
		iAudioRoutesCallbacks.remove(iAudioRoutesCallback);
	}
}
