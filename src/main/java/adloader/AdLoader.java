/*
 * Starts an ad load either on a background executor or directly on the calling thread, depending
 * on two runtime flags, and wraps request info in AdLoader instances that expose its query id.
 */
package adloader;

import android.content.Context;

import com.google.android.gms.internal.ads.be0;
import com.google.android.gms.internal.ads.dk0;
import com.google.android.gms.internal.ads.gy;
import com.google.android.gms.internal.ads.vz;

import ads.AdRequest;
import ads.AdRequestBuilder;

import adclient.AdRequestInfo;
import adclient.AdSettings;

public class AdLoader {
    private final AdRequestInfo info;

    public static void load(Context context, AdRequestBuilder requestBuilder, AdRequest adRequest, AdLoadCallback callback) {
        gy.c(context);
        // Load on a background executor when both flags are enabled
        if ((Boolean)vz.k.e() && (Boolean)AdSettings.getInstance().getValue(gy.M8)) {
            // The second flag is only read when the first is true; the task does the same be0
            // construction as the else branch, just off the caller's thread.
            dk0.b.execute(new LoadTask(context, requestBuilder, adRequest, callback));
        }
        else {
            // A null adRequest passes a null request instead of calling getRequest.
            new be0(context, requestBuilder, adRequest == null ? null : adRequest.getRequest()).b(callback);
        }
    }

    public AdLoader(AdRequestInfo requestInfo) {
        info = requestInfo;
    }

    public String getQueryId() {
        return info.getQueryId();
    }

}
