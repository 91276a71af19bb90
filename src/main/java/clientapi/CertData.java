/*
 * Binder interface exposing a certificate, wrapped as an IObjectWrapper, and an int version.
 */
package clientapi;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface CertData extends IInterface {

    IObjectWrapper getCertificate() throws RemoteException;

    int getVersion() throws RemoteException;

}
