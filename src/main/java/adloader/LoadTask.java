/*
 * Runnable that carries a load's arguments to an executor thread and, when run, performs the same
 * be0 load that AdLoader.load performs synchronously, passing the stored callback.
 */
package adloader;

import android.content.Context;

import com.google.android.gms.internal.ads.be0;

import ads.AdRequest;
import ads.AdRequestBuilder;

public final class LoadTask implements Runnable {
    public final Context context;
    public final AdRequestBuilder adRequestBuilder;
    public final AdRequest adRequest;
    public final AdLoadCallback callback;

    public LoadTask(Context context, AdRequestBuilder adRequestBuilder, AdRequest adRequest, AdLoadCallback adLoadCallback) {
        this.context = context;
        this.adRequestBuilder = adRequestBuilder;
        this.adRequest = adRequest;
        this.callback = adLoadCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        AdRequestBuilder adRequestBuilder = this.adRequestBuilder;
        AdRequest adRequest = this.adRequest;
        // A null adRequest yields a null request rather than a getRequest call.
        new be0(context, adRequestBuilder, adRequest == null ? null : adRequest.getRequest()).b(this.callback);
    }
}
