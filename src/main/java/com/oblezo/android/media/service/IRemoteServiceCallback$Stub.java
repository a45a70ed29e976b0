/*
 * Receives channel-not-active notices over Binder. asInterface chooses either the local object or
 * a RemoteServiceCallbackProxy. onTransact decodes transaction 1 and calls channelNotActive, which
 * a subclass handles.
 */
package com.oblezo.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRemoteServiceCallback$Stub extends Binder implements IRemoteServiceCallback
{
	private static final String DESCRIPTOR = "com.oblezo.android.media.service.IRemoteServiceCallback";
	static final int TRANSACTION_channelNotActive = 1;

	public IRemoteServiceCallback$Stub()
	{
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IRemoteServiceCallback asInterface( IBinder obj )
	{
		// A null binder returns null. If queryLocalInterface finds an object of this type
		// registered in the process, that object is returned instead of a proxy.
		if( obj == null ) return null;

		IInterface localInterface = obj.queryLocalInterface( DESCRIPTOR );

		if((localInterface != null) && localInterface instanceof IRemoteServiceCallback)
			return (IRemoteServiceCallback) localInterface;

		return new RemoteServiceCallbackProxy( obj );
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
	{
		switch( code )
		{
		case INTERFACE_TRANSACTION:
			reply.writeString( DESCRIPTOR );
			return true;

		case TRANSACTION_channelNotActive:
			data.enforceInterface( DESCRIPTOR );

			int channelId = data.readInt();
			// The boolean travels as an int: 0 reads as false, and any other value, such as 1 or
			// 2, reads as true.
			boolean isLocalSrc = data.readInt() != 0;

			this.channelNotActive( channelId, isLocalSrc );

			return true;

		default :
			break;
		}

		return super.onTransact( code, data, reply, flags );
	}
}
