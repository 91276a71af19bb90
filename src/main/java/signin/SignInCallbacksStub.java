/*
 * Binder stub that decodes incoming sign-in callback transactions by their code. The interface
 * descriptor string is handed to BinderStub in the constructor. dispatchTransact reads each known
 * code's typed arguments from data, in the order the sender wrote them. For a recognized code it
 * then writes a no-exception reply and returns true.
 */
package signin;

import android.os.Parcel;

import binder.BinderStub;
import binder.ParcelCompat;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbacksStub extends BinderStub implements ISignInCallbacks {
    public SignInCallbacksStub() {

        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    // Reads the arguments of each callback; only resolve-account responses are forwarded.
    @Override
    protected final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        switch(code) {
            case 3: {
                // Codes with several arguments must be read in write order, here a
                // ConnectionResult followed by a zaa.
                ConnectionResult connectionResult = ParcelCompat.readTypedObject(data, ConnectionResult.CREATOR);
                zaa resultData = ParcelCompat.readTypedObject(data, zaa.CREATOR);

                break;
            }
            case 4: {
                Status status = ParcelCompat.readTypedObject(data, Status.CREATOR);

                break;
            }
            case 6: {

                Status status = ParcelCompat.readTypedObject(data, Status.CREATOR);

                break;
            }
            case 7: {
                Status status = ParcelCompat.readTypedObject(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = ParcelCompat.readTypedObject(data, GoogleSignInAccount.CREATOR);

                break;
            }
            case 8: {
                zak resolveAccountResponse = ParcelCompat.readTypedObject(data, zak.CREATOR);

                this.onResolveAccountResponse(resolveAccountResponse);

                break;
            }
            case 9: {

                zag responseData = ParcelCompat.readTypedObject(data, zag.CREATOR);

                break;
            }
            default: {

                // Unknown codes return false and write nothing to reply.
                return false;
            }
        }

        // Every recognized code reaches this line, including codes whose arguments are only read,
        // so each gets the same empty success reply.
        reply.writeNoException();

        return true;
    }
}
