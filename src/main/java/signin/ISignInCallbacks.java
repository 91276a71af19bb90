/*
 * Binder interface with one callback receiving a zak resolve-account response.
 */
package signin;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

public interface ISignInCallbacks extends IInterface {
    void onResolveAccountResponse(zak response);
}
