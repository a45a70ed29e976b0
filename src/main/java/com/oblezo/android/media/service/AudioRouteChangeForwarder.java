/*
 * Passes an audio route change code from the media layer to the static
 * AudioEngineService.iAudioRouteChangedCallback after logging the event. Nothing is forwarded when
 * that field is null.
 */
package com.oblezo.android.media.service;

import android.os.RemoteException;

import com.ixlator.android.media.auxiliary.AudioRouteChangeWrapperCallbackAC;
import com.oblezo.log.AppLogger;

final class AudioRouteChangeForwarder implements AudioRouteChangeWrapperCallbackAC
{
	final AudioEngineService engine;

	AudioRouteChangeForwarder( AudioEngineService p_Service )
	{
		this.engine = p_Service;
	}

	@Override
	public final void AudioRouteChangeWrapperCallback( short p_Route )
	{
		AppLogger.debug( "AudioEngineService", "AudioRouteChangeWrapperCallback" );

		if( AudioEngineService.iAudioRouteChangedCallback != null )
		{
			try
			{
				// The route value goes through unchanged, and any RemoteException from the
				// receiving side is swallowed.
				AudioEngineService.iAudioRouteChangedCallback.AudioRouteChangeWrapperCallback( p_Route );
			}
			catch( RemoteException e )
			{
			}
		}
	}
}
