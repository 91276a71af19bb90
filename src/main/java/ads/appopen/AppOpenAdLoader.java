/*
 * Starts an app-open ad load after checking that the context, ad unit id and request are non-null
 * and that the call is on the main UI thread. When both flag checks pass, a LoadTask runs the same
 * rs request on the dk0.b executor; otherwise the request runs inline. Concrete subclasses stand
 * for a loaded ad and expose show, a content callback and response info.
 */
package ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.dk0;
import com.google.android.gms.internal.ads.gy;
import com.google.android.gms.internal.ads.rs;
import com.google.android.gms.internal.ads.vz;
import com.google.android.gms.internal.ads.xx;

import clientapi.SystemItem;

import adsapi.AdLoadCallback;
import adsapi.AdRequest;
import adsapi.FreeSticker;
import adsapi.ResponseInfo;

import adsconfig.StickerItem;

public abstract class AppOpenAdLoader {
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation, LoadCallback callback) {
        SystemItem.checkNotNull(context, "Context cannot be null.");
        SystemItem.checkNotNull(adUnitId, "adUnitId cannot be null.");
        SystemItem.checkNotNull(adRequest, "AdRequest cannot be null.");
        SystemItem.checkMainThread("#008 Must be called on the main UI thread.");
        gy.c(context);
        // The background path needs both vz.d.e() and the gy.M8 flag read through
        // StickerItem.getFlags() to be true; either being false keeps the work on the calling
        // thread.
        if (((Boolean) vz.d.e()).booleanValue() && ((Boolean) StickerItem.getFlags().b(gy.M8)).booleanValue()) {
            dk0.b.execute(new LoadTask(context, adUnitId, adRequest, orientation, callback));
        } else {
            // Nothing is caught here, so an IllegalStateException raised by the inline request
            // reaches the caller, whereas LoadTask catches and reports it.
            new rs(context, adUnitId, adRequest.getRequestData(), orientation, callback).a();
        }
    }

    public abstract void setContentCallback(FreeSticker freeSticker);

    public abstract void show(Activity activity);

    public abstract ResponseInfo getResponseInfo();

    public static abstract class LoadCallback extends AdLoadCallback<AppOpenAdLoader> {}
}
