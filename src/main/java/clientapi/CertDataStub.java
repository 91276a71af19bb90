/*
 * Service-side base for CertData: subclasses implement the two getters, and dispatchTransaction
 * maps incoming codes to them and writes each result into the reply.
 */
package clientapi;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseStub;
import binder.ParcelHelper;
import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class CertDataStub extends BaseStub implements CertData {
  /**
   * Returns the local object when the binder lives in this process and registered this descriptor,
   * so calls skip marshalling; otherwise wraps the binder in a CertDataProxy.
   */
  public static CertData asInterface(IBinder iBinder) {
    IInterface queryLocalInterface = iBinder.queryLocalInterface
        ("com.google.android.gms.common.internal.ICertData");
    if (queryLocalInterface instanceof CertData) {
      return (CertData) queryLocalInterface;
    }
    return new CertDataProxy(iBinder);
  }

  public CertDataStub() {
    super("com.google.android.gms.common.internal.ICertData");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
        IObjectWrapper certificate = getCertificate();
        reply.writeNoException();
        ParcelHelper.writeStrongInterface(reply, certificate);
        break;
      case 2:
        int version = getVersion();
        reply.writeNoException();
        reply.writeInt(version);
        break;
      default:
        return false;
    }
    return true;
  }
}
