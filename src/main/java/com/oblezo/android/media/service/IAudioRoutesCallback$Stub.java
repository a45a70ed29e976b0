/*
 * Receives route-detail callbacks over Binder. asInterface wraps a binder as either the local
 * object or an AudioRoutesCallbackProxy. onTransact decodes transaction 1 into three ints and a
 * string and passes them to the abstract AudioRoutesWrapperCallback. The local lookup and the
 * token check both depend on the DESCRIPTOR registered in the constructor.
 */
package com.oblezo.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IAudioRoutesCallback$Stub extends Binder implements IAudioRoutesCallback {
	private static final String DESCRIPTOR = "com.oblezo.android.media.service.IAudioRoutesCallback";
	static final int TRANSACTION_AudioRoutesWrapperCallback = 1;

	public IAudioRoutesCallback$Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IAudioRoutesCallback asInterface(IBinder obj) {
		if (obj == null)
			return null;

		IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);

		if ((localInterface != null) && localInterface instanceof IAudioRoutesCallback)
			return (IAudioRoutesCallback) localInterface;

		return new AudioRoutesCallbackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;

		case TRANSACTION_AudioRoutesWrapperCallback:
			// Throws when the token written by the sender does not match DESCRIPTOR.
			data.enforceInterface(DESCRIPTOR);

			// The values are read in the order input, output, impactedMode, then name. A sender
			// that wrote them in another order would shift values into the wrong parameters.
			int input = data.readInt();
			int output = data.readInt();
			int impactedMode = data.readInt();
			String current_input_device_name = data.readString();

			this.AudioRoutesWrapperCallback(input, output, impactedMode, current_input_device_name);

			return true;

		default:
			break;
		}

		return super.onTransact(code, data, reply, flags);
	}
}
