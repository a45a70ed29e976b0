/*
 * Client-side proxy that tells a remote IRemoteServiceCallback a channel is inactive. It sends the
 * mute duration and the in-call flag as a one-way transaction with code 1 over the stored binder.
 */
package com.oblezo.android.media.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteServiceCallbackProxy implements IRemoteServiceCallback {
    
    private IBinder binder;
    
    RemoteServiceCallbackProxy(IBinder binderParameter) {
        this.binder = binderParameter;
    }
    

    @Override
    public IBinder asBinder() {
        return this.binder;
    }


    @Override
    public void channelNotActive(int muteDuration, boolean inCall) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.oblezo.android.media.service.IRemoteServiceCallback");
            _data.writeInt(muteDuration);
            // Parcels have no boolean writer used here, so inCall goes as an int: 1 for true, 0
            // for false. The receiver must read it back as an int.
            _data.writeInt((inCall) ? 1 : 0);
            this.binder.transact(1, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
    
}
