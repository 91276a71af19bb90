package com.fenvaro.cfilters;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * Runs camera effects off the preview: on a bitmap in place, or on a captured JPEG, giving a new
 * JPEG (null when the picture cannot be read).
 */
public class OffScreenProcessor {
    private final long handle;

    public OffScreenProcessor() {
        handle = NativeFilterBridge.offScreenCreate(new WeakReference<>(this));
    }

    private void ensureInited(int width, int height) {
        if (!NativeFilterBridge.offScreenIsInited(handle)) {
            NativeFilterBridge.offScreenInit(handle, width, height);
        }
    }

    public void processBitmap(Bitmap bitmap, int fxType, AssetManager assetManager) {
        ensureInited(bitmap.getWidth(), bitmap.getHeight());
        NativeFilterBridge.offScreenProcessBitmap(handle, bitmap, fxType, assetManager);
    }

    public byte[] processJpeg(byte[] jpeg, int fxType, AssetManager assetManager) {
        int[] size = NativeFilterBridge.checkJpegSize(jpeg);
        if (size == null) {
            return null;
        }
        ensureInited(size[0], size[1]);
        return NativeFilterBridge.offScreenProcessJpeg(handle, jpeg, fxType, assetManager);
    }

    public byte[] processJpeg(byte[] jpeg, CEffect effect) {
        int[] size = NativeFilterBridge.checkJpegSize(jpeg);
        if (size == null) {
            return null;
        }
        ensureInited(size[0], size[1]);
        return NativeFilterBridge.offScreenProcessJpegByCEffect(handle, jpeg, effect.handle);
    }

    public void release() {
        NativeFilterBridge.offScreenRelease(handle);
    }

    /** Events the native processor posts about itself; none needs handling here. */
    void onNativeEvent(int what, int arg1, int arg2, Object obj) {
    }
}
