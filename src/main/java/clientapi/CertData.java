package clientapi;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.WrappedObject;

/**
 * Binder interface giving a certificate object and a version number.
 */
public interface CertData extends IInterface {

    WrappedObject getCertificate() throws RemoteException;

    int getVersion() throws RemoteException;

}
