/*
 * Receives QoS reports over Binder. asInterface returns the local object when the binder lives in
 * this process and otherwise wraps it in QoSCallbackProxy. onTransact turns transaction 1 into a
 * QoSReportWrapperCallback call that a subclass handles.
 */
package com.oblezo.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IQosCallback$Stub extends Binder implements IQosCallback
{
	private static final String DESCRIPTOR = "com.oblezo.android.media.service.IQosCallback";
	static final int TRANSACTION_QoSReportWrapperCallback = 1;

	public IQosCallback$Stub()
	{
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IQosCallback asInterface( IBinder obj )
	{
		// A null binder gives null, and no proxy is built.
		if( obj == null ) return null;

		IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);

		if((localInterface != null) && localInterface instanceof IQosCallback)
			return (IQosCallback) localInterface;

		return new QoSCallbackProxy( obj );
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

		case TRANSACTION_QoSReportWrapperCallback:
			data.enforceInterface( DESCRIPTOR );

			// Three ints are read in a fixed order, fraction lost, jitter and then rtdmsec,
			// matching the parameter order. Nothing is written to reply.
			int fractionLost = data.readInt();
			int jitter = data.readInt();
			int rtdmsec = data.readInt();

			this.QoSReportWrapperCallback( fractionLost, jitter, rtdmsec );

			return true;

		default :
			break;
		}

		return super.onTransact( code, data, reply, flags );
	}
}
