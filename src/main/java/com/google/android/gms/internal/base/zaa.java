/*
 * Base Binder stub that registers itself as its own local interface under the given descriptor and
 * routes incoming calls. Codes above LAST_CALL_TRANSACTION go to Binder's default handling. User
 * codes first have their interface token checked. Anything not already handled falls to
 * dispatchTransaction, which returns false here.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa extends Binder implements IInterface {
  public static zac zaa;

  public zaa(String descriptor) {
    this.attachInterface(this, descriptor);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    return false;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    boolean dispatchResult = false;
    // Codes above the user range are system transactions handled by Binder itself
    if (code > LAST_CALL_TRANSACTION) {
      dispatchResult = super.onTransact(code, data, reply, flags);
    } else {
      // enforceInterface throws SecurityException when the caller wrote a different descriptor
      // token, so such a call never reaches dispatchTransaction.
      data.enforceInterface(this.getInterfaceDescriptor());
    }
    if (dispatchResult) {
      return true;
    }
    return dispatchTransaction(code, data, reply, flags);
  }
}
