/*
 * Binder interface telling a client that the channel with the given id is no longer active.
 */
package com.oblezo.android.media.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface
{
void channelNotActive(int channelId, boolean isLocalSrc) throws RemoteException;
}
