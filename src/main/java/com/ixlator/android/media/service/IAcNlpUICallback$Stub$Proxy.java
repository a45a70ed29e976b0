/*
 * Proxy used by the service side to report events to the client's callback. Unlike the
 * IAcNlpService proxy, every call is one-way: only a data parcel is obtained, no reply is read,
 * and transact does not wait for the receiver. Booleans travel as an int 1 or 0. The write order
 * must match the reads in IAcNlpUICallback$Stub.onTransact.
 */
package com.ixlator.android.media.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IAcNlpUICallback$Stub$Proxy
  implements IAcNlpUICallback
{
  private IBinder mRemote;
  
  IAcNlpUICallback$Stub$Proxy(IBinder remote)
  {
    this.mRemote = remote;
  }
  
  public IBinder asBinder()
  {
    return this.mRemote;
  }
  
  public String getInterfaceDescriptor()
  {
    return "com.ixlator.android.media.service.IAcNlpUICallback";
  }
  
  public void hotwordRecognized(String hotword)
    throws RemoteException
  {
    // No reply parcel is needed because one-way calls carry no result back.
    Parcel data = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpUICallback");
      data.writeString(hotword);
      // FLAG_ONEWAY: transact returns at once, and an exception thrown by the receiver
      // never reaches this caller.
      this.mRemote.transact(IAcNlpUICallback$Stub.TRANSACTION_hotwordRecognized, data, null, IBinder.FLAG_ONEWAY);
      return;
    }
    finally
    {
      data.recycle();
    }
  }
  
  public void listSetFinished(boolean success, String message)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpUICallback");
      // Encoded as 1 or 0; the stub decodes with != 0, so any nonzero value reads as true.
      data.writeInt(success ? 1 : 0);
      data.writeString(message);
      this.mRemote.transact(IAcNlpUICallback$Stub.TRANSACTION_listSetFinished, data, null, IBinder.FLAG_ONEWAY);
      return;
    }
    finally
    {
      data.recycle();
    }
  }
  
  public void listening()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpUICallback");
      // Carries nothing but the interface token; the stub reads no arguments for listening.
      this.mRemote.transact(IAcNlpUICallback$Stub.TRANSACTION_listening, data, null, IBinder.FLAG_ONEWAY);
      return;
    }
    finally
    {
      data.recycle();
    }
  }
  
  public void prepared(boolean success, String message)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpUICallback");
      data.writeInt(success ? 1 : 0);
      data.writeString(message);
      this.mRemote.transact(IAcNlpUICallback$Stub.TRANSACTION_prepared, data, null, IBinder.FLAG_ONEWAY);
      return;
    }
    finally
    {
      data.recycle();
    }
  }
  
  public void recognized(boolean success, String result, String extra)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpUICallback");
      data.writeInt(success ? 1 : 0);
      data.writeString(result);
      // Result before extra; the stub reads two strings in that same order.
      data.writeString(extra);
      this.mRemote.transact(IAcNlpUICallback$Stub.TRANSACTION_recognized, data, null, IBinder.FLAG_ONEWAY);
      return;
    }
    finally
    {
      data.recycle();
    }
  }
}
