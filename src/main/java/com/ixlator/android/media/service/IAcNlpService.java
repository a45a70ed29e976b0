/*
 * Contract shared by the proxy and the stub for the NLP service. Every method except
 * getEngineState returns an int from the service. Any of them may throw RemoteException when the
 * binder call fails.
 */
package com.ixlator.android.media.service;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IAcNlpService
  extends IInterface
{
  public abstract String getEngineState()
    throws RemoteException;
  
  /**
   * The callback may be null, since the proxy sends a null binder for it and the stub converts it
   * back to null.
   */
  public abstract int init(String config, IAcNlpUICallback callback)
    throws RemoteException;
  
  public abstract int listSet(String list)
    throws RemoteException;
  
  public abstract int parameterSet(String params)
    throws RemoteException;
  
  public abstract int play(int id, String value)
    throws RemoteException;
  
  public abstract int recognize(String value)
    throws RemoteException;
  
  public abstract int recognizeEnd(String value)
    throws RemoteException;
  
  public abstract int recognizePrepare(int id, String value)
    throws RemoteException;
  
  public abstract int terminate(int code)
    throws RemoteException;
}
