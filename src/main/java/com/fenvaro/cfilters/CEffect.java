package com.fenvaro.cfilters;

import android.content.res.AssetManager;

import java.lang.ref.WeakReference;

/**
 * A native camera effect drawn on the preview by CameraRenderer and usable by OffScreenProcessor on
 * a captured JPEG: a legacy effect by type id, or a colour lookup table made from a picture.
 */
public class CEffect {
    final long handle;
    private final int type;
    private final boolean legacy;

    /** A legacy effect; type is its id (ImageEffect.EffectId.getLegacyType()). */
    public CEffect(int type, AssetManager assetManager) {
        this.type = type;
        this.legacy = true;
        handle = NativeFilterBridge.effectCreateLegacy(new WeakReference<>(this), type, assetManager);
    }

    /** A lookup-table effect from an encoded picture of width x height. */
    public CEffect(byte[] lutPicture, int width, int height) {
        this.type = 0;
        this.legacy = false;
        handle = NativeFilterBridge.effectCreate(new WeakReference<>(this), lutPicture, width, height);
    }

    public void setIntensity(float intensity) {
        NativeFilterBridge.effectSetIntensity(handle, intensity);
    }

    public boolean hasIntensity() {
        return NativeFilterBridge.effectHasIntensity(handle);
    }

    /** Prepares the effect on the GL thread, once; external is true for the camera's OES texture. */
    void init(boolean external) {
        if (!NativeFilterBridge.effectIsInited(handle)) {
            NativeFilterBridge.effectInit(handle, type, external, legacy);
        }
    }

    /** Draws textureId through the effect on the current framebuffer (GL thread). */
    void draw(int textureId, float[] transform, int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        NativeFilterBridge.effectSetTransformMatrix(handle, transform);
        NativeFilterBridge.effectSetInputSize(handle, inputWidth, inputHeight);
        NativeFilterBridge.effectSetOutputSize(handle, outputWidth, outputHeight);
        NativeFilterBridge.effectOnDraw(handle, textureId, false);
    }

    public void release() {
        NativeFilterBridge.effectDestroy(handle);
    }

    /** Events the native effect posts about itself; none needs handling here. */
    void onNativeEvent(int what, int arg1, int arg2, Object obj) {
    }
}
