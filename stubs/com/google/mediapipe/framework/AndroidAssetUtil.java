// Stands in for MediaPipe's framework (not served): hands the app's assets (graphs, models) to the native
// graph; the stand-in graph reads none, so there is nothing to hand over.
package com.google.mediapipe.framework;

import android.content.Context;

public final class AndroidAssetUtil {
    private AndroidAssetUtil() {
    }

    public static boolean initializeNativeAssetManager(Context context) {
        return context.getAssets() != null;
    }
}
