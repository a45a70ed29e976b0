/*
 * Binder interface carrying one QoS report as three ints: fraction lost, jitter and rtdmsec.
 */
package com.oblezo.android.media.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IQosCallback extends IInterface
{
void QoSReportWrapperCallback(int fractionLost, int jitter, int rtdmsec) throws RemoteException;
}
