/*
 * Client-side proxy that forwards audio-route updates to a remote IAudioRoutesCallback over the
 * stored binder. It sends the current route, the routes available, the change flag and a reason
 * string as a single one-way transaction.
 */
package com.oblezo.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AudioRoutesCallbackProxy implements IAudioRoutesCallback{
    
    private IBinder binder;
    
    AudioRoutesCallbackProxy(final IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
    
    @Override
    public void AudioRoutesWrapperCallback(int inRoute, int routesAvailable, int routeChanged, String reason)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            // The receiving stub reads the fields in the order written: token, three ints, then
            // the string. Changing this order breaks decoding on the other side.
            _data.writeInterfaceToken("com.oblezo.android.media.service.IAudioRoutesCallback");
            _data.writeInt(inRoute);
            _data.writeInt(routesAvailable);
            _data.writeInt(routeChanged);
            _data.writeString(reason);
            // FLAG_ONEWAY with a null reply parcel means delivery is not awaited and no result
            // comes back.
            this.binder.transact(1, _data, null, Binder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

}
