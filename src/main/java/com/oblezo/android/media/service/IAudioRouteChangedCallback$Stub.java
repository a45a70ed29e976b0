/*
 * Receives route-change calls over Binder. The constructor registers this object under DESCRIPTOR.
 * asInterface gives callers either that local object or a proxy around a remote binder, and
 * onTransact unpacks incoming calls into AudioRouteChangeWrapperCallback, which a subclass
 * implements.
 */
package com.oblezo.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IAudioRouteChangedCallback$Stub extends Binder implements IAudioRouteChangedCallback
{
	private static final String DESCRIPTOR = "com.oblezo.android.media.service.IAudioRouteChangedCallback";
	static final int TRANSACTION_AudioRouteChangeWrapperCallback = 1;

	public IAudioRouteChangedCallback$Stub()
	{
		// Registering here is what lets queryLocalInterface find this object when the caller runs
		// in the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IAudioRouteChangedCallback asInterface( IBinder obj )
	{
		if( obj == null ) return null;

		IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);

		// A binder from this process yields the object itself, with no proxy; a null binder has
		// already returned null.
		if((localInterface != null) && localInterface instanceof IAudioRouteChangedCallback)
			return (IAudioRouteChangedCallback) localInterface;

		return new AudioRouteChangedCallbackProxy( obj );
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

		// Before the single int route is read, enforceInterface throws if the sender's interface
		// token differs from DESCRIPTOR. Nothing is written to reply.
		case TRANSACTION_AudioRouteChangeWrapperCallback:
			data.enforceInterface( DESCRIPTOR );

			int route = data.readInt();

			this.AudioRouteChangeWrapperCallback( route );

			return true;

		default :
			break;
		}

		// Codes other than these two fall through to Binder's own handling.
		return super.onTransact( code, data, reply, flags );
	}
}
