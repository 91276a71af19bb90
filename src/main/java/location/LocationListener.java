/*
 * Binder interface marker for location listeners with no declared methods.
 */
package location;

import android.os.IInterface;

public interface LocationListener extends IInterface {
}
