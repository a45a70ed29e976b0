/*
 * Client-side proxy for IAcNlpService that turns each method call into a blocking binder
 * transaction. Each method writes the interface token and its arguments into a pooled data parcel
 * and sends it through mRemote with the matching code from IAcNlpService$Stub. It then rethrows
 * any exception the remote side reported and reads back an int, or a string for getEngineState.
 * Both parcels are recycled in finally, so they go back to the pool even when transact or
 * readException throws. Arguments must be written in the same order that
 * IAcNlpService$Stub.onTransact reads them.
 */
package com.ixlator.android.media.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IAcNlpService$Stub$Proxy
  implements IAcNlpService
{
  /**
   * Binder handed over by IAcNlpService$Stub.asInterface; every call in this class is sent through
   * it, and asBinder returns it.
   */
  private IBinder mRemote;
  
  IAcNlpService$Stub$Proxy(IBinder remote)
  {
    this.mRemote = remote;
  }
  
  public IBinder asBinder()
  {
    return this.mRemote;
  }
  
  public String getEngineState()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      // The stub's enforceInterface checks this token first, so a parcel meant for a different
      // interface is rejected before any argument is read.
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpService");
      // Flags 0 makes the call synchronous: transact blocks until the remote onTransact has filled
      // reply.
      this.mRemote.transact(IAcNlpService$Stub.TRANSACTION_getEngineState, data, reply, 0);
      // The stub writes a no-exception header before the result, so this must be read first;
      // reading the string directly would consume the header instead of the value.
      reply.readException();
      return reply.readString();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public String getInterfaceDescriptor()
  {
    return "com.ixlator.android.media.service.IAcNlpService";
  }
  
  public int init(String config, IAcNlpUICallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpService");
      data.writeString(config);
      // A null callback is sent as a null binder, which IAcNlpUICallback$Stub.asInterface on the
      // receiving side turns back into null.
      data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      this.mRemote.transact(IAcNlpService$Stub.TRANSACTION_init, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public int listSet(String list)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpService");
      data.writeString(list);
      this.mRemote.transact(IAcNlpService$Stub.TRANSACTION_listSet, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public int parameterSet(String params)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpService");
      data.writeString(params);
      this.mRemote.transact(IAcNlpService$Stub.TRANSACTION_parameterSet, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public int play(int id, String value)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpService");
      // Order is int then string, matching the stub's data.readInt() followed by data.readString()
      // for play.
      data.writeInt(id);
      data.writeString(value);
      this.mRemote.transact(IAcNlpService$Stub.TRANSACTION_play, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public int recognize(String value)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpService");
      data.writeString(value);
      this.mRemote.transact(IAcNlpService$Stub.TRANSACTION_recognize, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public int recognizeEnd(String value)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpService");
      data.writeString(value);
      this.mRemote.transact(IAcNlpService$Stub.TRANSACTION_recognizeEnd, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public int recognizePrepare(int id, String value)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpService");
      // Same int-then-string layout as play, mirrored by the recognizePrepare case in the stub.
      data.writeInt(id);
      data.writeString(value);
      this.mRemote.transact(IAcNlpService$Stub.TRANSACTION_recognizePrepare, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public int terminate(int code)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.ixlator.android.media.service.IAcNlpService");
      // Only the int code follows the token; the stub reads exactly one int for terminate.
      data.writeInt(code);
      this.mRemote.transact(IAcNlpService$Stub.TRANSACTION_terminate, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
