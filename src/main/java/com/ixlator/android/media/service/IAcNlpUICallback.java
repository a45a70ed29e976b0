/*
 * Events the service reports back to a client that registered this callback through
 * IAcNlpService.init. Every method returns void because the proxy sends each one one-way, so the
 * sender never waits for the handler.
 */
package com.ixlator.android.media.service;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IAcNlpUICallback
  extends IInterface
{
  public abstract void hotwordRecognized(String hotword)
    throws RemoteException;
  
  public abstract void listSetFinished(boolean success, String message)
    throws RemoteException;
  
  public abstract void listening()
    throws RemoteException;
  
  public abstract void prepared(boolean success, String message)
    throws RemoteException;
  
  public abstract void recognized(boolean success, String result, String extra)
    throws RemoteException;
}
