/*
 * Converts an IBinder to a DeviceOrientationListener: a local object of that type found under the
 * descriptor is returned directly, and any other binder is wrapped in a
 * DeviceOrientationListenerProxy.
 */
package location;

import android.os.IBinder;
import android.os.IInterface;

public class DeviceOrientationListenerStub extends com.google.android.gms.internal.location.zzb implements DeviceOrientationListener {
    public static DeviceOrientationListener asInterface(IBinder iBinder) {
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.IDeviceOrientationListener");
        if (queryLocalInterface instanceof DeviceOrientationListener) {
            return (DeviceOrientationListener) queryLocalInterface;
        }
        return new DeviceOrientationListenerProxy(iBinder);
    }
}
