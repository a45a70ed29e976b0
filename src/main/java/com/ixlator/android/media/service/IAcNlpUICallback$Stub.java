/*
 * Receiving side of IAcNlpUICallback, extended by the client to handle events sent from the
 * service. onTransact checks the token, decodes the int flag and strings in the order the proxy
 * wrote them, and calls the matching method. Nothing is written to reply because the proxy sends
 * these calls one-way with no reply parcel. asInterface returns the local object in-process and a
 * proxy otherwise.
 */
package com.ixlator.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IAcNlpUICallback$Stub
  extends Binder
  implements IAcNlpUICallback
{
  private static final String DESCRIPTOR = "com.ixlator.android.media.service.IAcNlpUICallback";
  /**
   * Codes 1 to 5, one per callback method, shared with the proxy through these constants.
   */
  static final int TRANSACTION_hotwordRecognized = 3;
  static final int TRANSACTION_listSetFinished = 5;
  static final int TRANSACTION_listening = 4;
  static final int TRANSACTION_prepared = 1;
  static final int TRANSACTION_recognized = 2;
  
  public IAcNlpUICallback$Stub()
  {
    attachInterface(this, "com.ixlator.android.media.service.IAcNlpUICallback");
  }
  
  public static IAcNlpUICallback asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.ixlator.android.media.service.IAcNlpUICallback");
    if ((localInterface != null) && ((localInterface instanceof IAcNlpUICallback))) {
      return (IAcNlpUICallback)localInterface;
    }
    return new IAcNlpUICallback$Stub$Proxy(binder);
  }
  
  public IBinder asBinder()
  {
    return this;
  }
  
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default: 
      return super.onTransact(code, data, reply, flags);
    // INTERFACE_TRANSACTION: report the interface descriptor
    case IBinder.INTERFACE_TRANSACTION: 
      reply.writeString("com.ixlator.android.media.service.IAcNlpUICallback");
      return true;
    case TRANSACTION_prepared: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpUICallback");
      // Java evaluates arguments left to right, so the int flag is read before the string,
      // matching the proxy's write order.
      prepared(data.readInt() != 0, data.readString());
      return true;
    case TRANSACTION_recognized: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpUICallback");
      boolean success;
      // Both branches make the same call and differ only in the flag; within each, result is read
      // before extra because arguments are evaluated left to right.
      if (data.readInt() != 0)
      {
        success = true;
        recognized(success, data.readString(), data.readString());
        return true;
      }
      success = false;
      recognized(success, data.readString(), data.readString());
      return true;
    case TRANSACTION_hotwordRecognized: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpUICallback");
      hotwordRecognized(data.readString());
      return true;
    case TRANSACTION_listening: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpUICallback");
      listening();
      return true;
    case TRANSACTION_listSetFinished: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpUICallback");
      listSetFinished(data.readInt() != 0, data.readString());
      return true;
    }
  }
}
