/*
 * Service-side base for IAcNlpService, which a concrete service extends by implementing the nine
 * methods. onTransact receives each incoming binder call and checks its interface token. It reads
 * the arguments in the order the proxy wrote them, calls the subclass method, then writes a
 * no-exception header followed by the result. asInterface gives callers the local object when the
 * binder lives in the same process and wraps it in IAcNlpService$Stub$Proxy otherwise.
 */
package com.ixlator.android.media.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IAcNlpService$Stub
  extends Binder
  implements IAcNlpService
{
  private static final String DESCRIPTOR = "com.ixlator.android.media.service.IAcNlpService";
  /**
   * Transaction codes 1 to 9, one per method and all distinct; the proxy sends these same
   * constants, so changing one changes both sides together.
   */
  static final int TRANSACTION_getEngineState = 9;
  static final int TRANSACTION_init = 1;
  static final int TRANSACTION_listSet = 3;
  static final int TRANSACTION_parameterSet = 4;
  static final int TRANSACTION_play = 8;
  static final int TRANSACTION_recognize = 6;
  static final int TRANSACTION_recognizeEnd = 7;
  static final int TRANSACTION_recognizePrepare = 5;
  static final int TRANSACTION_terminate = 2;
  
  public IAcNlpService$Stub()
  {
    // Registering this object under the descriptor lets queryLocalInterface in asInterface return
    // it directly in-process, so no parceling happens there.
    attachInterface(this, "com.ixlator.android.media.service.IAcNlpService");
  }
  
  /**
   * Null binder gives null; a same-process binder that registered this descriptor gives the
   * service object itself; any other binder gets a new proxy.
   */
  public static IAcNlpService asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.ixlator.android.media.service.IAcNlpService");
    if ((localInterface != null) && ((localInterface instanceof IAcNlpService))) {
      return (IAcNlpService)localInterface;
    }
    return new IAcNlpService$Stub$Proxy(binder);
  }
  
  public IBinder asBinder()
  {
    return this;
  }
  
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    int result;
    String engineState;
    switch (code)
    {
    default: 
      // Codes outside this interface are passed to Binder's own handling.
      return super.onTransact(code, data, reply, flags);
    // INTERFACE_TRANSACTION: report the interface descriptor
    case IBinder.INTERFACE_TRANSACTION: 
      reply.writeString("com.ixlator.android.media.service.IAcNlpService");
      return true;
    case TRANSACTION_init: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpService");
      // The callback binder is rebuilt through IAcNlpUICallback$Stub.asInterface, so a callback
      // from another process becomes a proxy whose calls are one-way.
      result = init(data.readString(), IAcNlpUICallback$Stub.asInterface(data.readStrongBinder()));
      // Header goes before the result because the proxy calls readException before reading the
      // int.
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    case TRANSACTION_terminate: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpService");
      result = terminate(data.readInt());
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    case TRANSACTION_listSet: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpService");
      result = listSet(data.readString());
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    case TRANSACTION_parameterSet: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpService");
      result = parameterSet(data.readString());
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    case TRANSACTION_recognizePrepare: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpService");
      result = recognizePrepare(data.readInt(), data.readString());
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    case TRANSACTION_recognize: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpService");
      result = recognize(data.readString());
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    case TRANSACTION_recognizeEnd: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpService");
      result = recognizeEnd(data.readString());
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    case TRANSACTION_play: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpService");
      result = play(data.readInt(), data.readString());
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    case TRANSACTION_getEngineState: 
      data.enforceInterface("com.ixlator.android.media.service.IAcNlpService");
      // The only case that replies with a string instead of an int.
      engineState = getEngineState();
      reply.writeNoException();
      reply.writeString(engineState);
      return true;
    }
  }
}
