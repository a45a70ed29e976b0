/*
 * Forwards audio route details, namely inputs, output, impacted mode and the current device id,
 * from the media layer to the static AudioEngineService.iAudioRoutesCallback. Each call is logged
 * first, and nothing is forwarded when that field is null.
 */
package com.oblezo.android.media.service;

import android.os.RemoteException;

import com.ixlator.android.media.auxiliary.AudioRoutesWrapperCallbackAC;
import com.oblezo.log.AppLogger;

final class AudioRoutesForwarder implements AudioRoutesWrapperCallbackAC
{
	final AudioEngineService engine;

	AudioRoutesForwarder( AudioEngineService p_Service )
	{
		this.engine = p_Service;
	}

	@Override
	public final void AudioRoutesWrapperCallback( short inputts, short output, short impactedMode, String currentDeviceId )
	{
		AppLogger.debug( "AudioEngineService", "AudioRoutesWrapperCallback: " + inputts + ", " + output + ", " + impactedMode + ":" + currentDeviceId );

		if( AudioEngineService.iAudioRoutesCallback != null )
		{
			try
			{
				// The arguments keep the order they arrived in, and a RemoteException is caught
				// and ignored.
				AudioEngineService.iAudioRoutesCallback.AudioRoutesWrapperCallback( inputts, output, impactedMode, currentDeviceId );
			}
			catch( RemoteException e )
			{
			}
		}
	}
}
