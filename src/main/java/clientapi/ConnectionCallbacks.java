/*
 * Binder callback interface of three notifications, all carrying an int status; two also pass a
 * service binder.
 */
package clientapi;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.zzj;

public interface ConnectionCallbacks extends IInterface {
  void notifyServiceConnected(int status, IBinder service, Bundle data);
  void notifyStatusAndExtras(int status, Bundle data);
  void notifyServiceConnectedWithConfig(int status, IBinder service, zzj data);
}
