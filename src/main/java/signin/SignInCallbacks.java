/*
 * Concrete callbacks stub whose resolve-account handler does nothing with responses.
 */
package signin;

import com.google.android.gms.signin.internal.zak;

public class SignInCallbacks extends SignInCallbacksStub {
    @Override
    public void onResolveAccountResponse(zak response) {

    }
}
