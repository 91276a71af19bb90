/*
 * Runnable that carries the arguments AppOpenAdLoader.load captured and makes the same rs request
 * on a background executor. All fields are set once in the constructor and only read in run.
 */
package ads.appopen;

import android.content.Context;

import com.google.android.gms.internal.ads.ie0;
import com.google.android.gms.internal.ads.rs;

import adsapi.AdRequest;

  public final class LoadTask implements Runnable {
  public final Context context;
  public final String adUnitId;
  public final AdRequest request;
  /**
   * Holds the orientation value passed to load, despite the name.
   */
  public final int requestCode;
  public final AppOpenAdLoader.LoadCallback callback;

  @Override
  public final void run() {
    Context context = this.context;
    String adUnitId = this.adUnitId;
    AdRequest adRequest = this.request;
    int value = this.requestCode;
    AppOpenAdLoader.LoadCallback callback = this.callback;
    try {
      new rs(context, adUnitId, adRequest.getRequestData(), value, callback).a();
    } catch (IllegalStateException illegalStateException) {
      ie0.c(context).b(illegalStateException, "AppOpenAd.load");
    }
  }

  public LoadTask(Context context, String str, AdRequest adRequest, int i, AppOpenAdLoader.LoadCallback loadCallback) {
    this.context = context;
    this.adUnitId = str;
    this.request = adRequest;
    this.requestCode = i;
    this.callback = loadCallback;
  }
}
