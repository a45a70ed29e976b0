/*
 * Client-side proxy that sends an audio-route-change reason to a remote IAudioRouteChangedCallback
 * through the stored binder. The parcel holds the interface token and then the reason. Transaction
 * code 1 is sent one-way, so the call returns without waiting and no reply is read.
 */
package com.oblezo.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AudioRouteChangedCallbackProxy implements IAudioRouteChangedCallback {

    private IBinder binder;

    AudioRouteChangedCallbackProxy(final IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
    
    @Override
    public void AudioRouteChangeWrapperCallback(int reason) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.oblezo.android.media.service.IAudioRouteChangedCallback");
            _data.writeInt(reason);
            this.binder.transact(1, _data, null, Binder.FLAG_ONEWAY);
        } finally {
            // Recycling in finally returns the pooled parcel even if transact throws.
            _data.recycle();
        }        
    }    
}
