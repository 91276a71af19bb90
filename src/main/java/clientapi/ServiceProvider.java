/*
 * Binder interface with one call passing a GetServiceRequest together with a ConnectionCallbacks
 * object.
 */
package clientapi;

import android.os.IInterface;

import com.google.android.gms.common.internal.GetServiceRequest;

public interface ServiceProvider extends IInterface {
  void getService(ConnectionCallbacks connectionCallbacks, GetServiceRequest data);
}
