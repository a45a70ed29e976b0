/*
 * Relays a channel-not-active notice from the media layer to the callback held in the static
 * AudioEngineService.rtpChannelServiceCallback field, logging the channel id and flag first. When
 * that field is null, only the log line runs.
 */
package com.oblezo.android.media.service;

import android.os.RemoteException;

import com.oblezo.android.media.RTPChannelNotActive;
import com.oblezo.log.AppLogger;

final class AddContactClickListener implements RTPChannelNotActive
{
	final AudioEngineService engine;

	AddContactClickListener( AudioEngineService p_Service )
	{
		this.engine = p_Service;
	}

	@Override
	public final void channelNotActive( int p_ChannelId, boolean p_IsLocalSrc )
	{
		AppLogger.debug( "AudioEngineService", "Broken Channel not active callback: channel - " + p_ChannelId + " active - " + p_IsLocalSrc );

		if( AudioEngineService.rtpChannelServiceCallback != null )
		{
			try
			{
				// A RemoteException raised by the receiving side is caught and dropped, so this
				// method always returns normally to the media layer.
				AudioEngineService.rtpChannelServiceCallback.channelNotActive( p_ChannelId, p_IsLocalSrc );
			}
			catch( RemoteException e )
			{
			}
		}
	}
}
