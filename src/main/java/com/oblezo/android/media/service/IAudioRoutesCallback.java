/*
 * Binder interface reporting the input and output routes, a change reason and the current input
 * device name.
 */
package com.oblezo.android.media.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAudioRoutesCallback extends IInterface
{
void AudioRoutesWrapperCallback(int input, int output, int outchangereason, String current_input_device_name) throws RemoteException;
}
