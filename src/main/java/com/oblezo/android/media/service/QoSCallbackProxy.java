/*
 * Client-side proxy that delivers a QoS report to a remote IQosCallback through the stored binder.
 * Handle, level and score are written after the interface token, in that order. They are sent as
 * transaction code 1 one-way, so the sender is not held up by a slow client.
 */
package com.oblezo.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class QoSCallbackProxy implements IQosCallback {
    
    private IBinder binder;
    
    QoSCallbackProxy(IBinder binder) {
        this.binder = binder;
    }
    
    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
  
    @Override
    public final void QoSReportWrapperCallback(int handle, int qosLevel, int qosScore) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.oblezo.android.media.service.IQosCallback");
            _data.writeInt(handle);
            _data.writeInt(qosLevel);
            _data.writeInt(qosScore);
            this.binder.transact(1, _data, null, Binder.FLAG_ONEWAY);
        } finally {
            // The parcel is recycled whether or not transact succeeds.
            _data.recycle();
        }
    }
}
