/*
 * Wraps a remote IBinder under the ILocationListener descriptor; the constructor is
 * package-private.
 */
package location;

import android.os.IBinder;

public final class LocationListenerProxy extends com.google.android.gms.internal.location.zza implements LocationListener {
    LocationListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.ILocationListener");
    }
}
