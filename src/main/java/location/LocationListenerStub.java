/*
 * Turns an IBinder into a LocationListener, returning the in-process object when
 * queryLocalInterface yields one, and otherwise a LocationListenerProxy; a null binder fails at
 * the first call.
 */
package location;

import android.os.IBinder;
import android.os.IInterface;

public abstract class LocationListenerStub extends com.google.android.gms.internal.location.zzb implements LocationListener {
    public static LocationListener asInterface(IBinder iBinder) {
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.ILocationListener");
        if (queryLocalInterface instanceof LocationListener) {
            return (LocationListener) queryLocalInterface;
        }
        return new LocationListenerProxy(iBinder);
    }
}
