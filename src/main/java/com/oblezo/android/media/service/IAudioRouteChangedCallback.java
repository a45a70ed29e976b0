/*
 * Binder interface that reports a route change as a single int.
 */
package com.oblezo.android.media.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAudioRouteChangedCallback extends IInterface
{
void AudioRouteChangeWrapperCallback(int route) throws RemoteException;
}
