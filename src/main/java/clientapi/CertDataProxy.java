/*
 * Client-side binder proxy for CertData: each getter sends a transaction with a fresh data parcel,
 * reads one value from the reply and recycles the reply. Code 1 fetches the certificate and code 2
 * the version, matching the codes CertDataStub dispatches on.
 */
package clientapi;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class CertDataProxy extends BaseProxy implements CertData {
  @Override
  public final int getVersion() throws RemoteException {
      Parcel reply = transactAndReadException(2, obtainData());
      int readInt = reply.readInt();
      reply.recycle();
      return readInt;
  }

  @Override
  public final IObjectWrapper getCertificate() throws RemoteException {
      Parcel reply = transactAndReadException(1, obtainData());
      IObjectWrapper certificate = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
      reply.recycle();
      return certificate;
  }

  CertDataProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.common.internal.ICertData");
  }
}
