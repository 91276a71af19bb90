/*
 * Turns an IBinder into a LocationCallback, returning the same-process object when
 * queryLocalInterface finds one of that type, and otherwise a LocationCallbackProxy.
 */
package location;

import android.os.IBinder;
import android.os.IInterface;

public abstract class LocationCallbackStub extends com.google.android.gms.internal.location.zzb implements LocationCallback {
    public static LocationCallback asInterface(IBinder iBinder) {
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
        if (queryLocalInterface instanceof LocationCallback) {
            return (LocationCallback) queryLocalInterface;
        }
        return new LocationCallbackProxy(iBinder);
    }
}
