/*
 * Declares the native entry points for GPU effects and off-screen image processing, and loads the
 * shared libraries behind them when the class first initializes. The effect methods and the
 * off-screen methods each take a long handle of the kind returned by their create methods, so
 * callers create first and then pass that value to every later call on the same object.
 * offScreenProcessJpegByCEffect takes both kinds of handle, which joins the two groups. Two
 * private static methods take a WeakReference and forward an event code with its arguments to a
 * CEffect or an OffScreenProcessor.
 */
package com.fenvaro.cfilters;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;

import java.lang.ref.WeakReference;

class NativeFilterBridge {

    static {
        // The cpng library is loaded first at every SDK level, and then exactly one effect library
        // is chosen.
        System.loadLibrary("cpng");
        // Android O is API level 26, so devices at 26 or higher get the v26 build and all older
        // devices get the plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            System.loadLibrary("native-effects-v26");
        else
            System.loadLibrary("native-effects");
    }

    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    static native int[] checkJpegSize(byte[] jpeg);

    //Native effect
    public static native long effectCreate(Object object, byte[] source, int x, int y);

    public static native long effectCreateLegacy(Object object, int type, AssetManager assetManager);

    public static native boolean effectIsInited(long handle);

    public static native void effectInit(long handle, int type, boolean external, boolean legacy);

    public static native void effectDestroy(long handle);

    public static native int effectDrawToFrameBuffer(long handle, int textureId, boolean flipVertical);

    public static native int effectGetProgram(long handle);

    public static native void effectOnDraw(long handle, int textureId, boolean flipVertical);

    public static native void effectSetInputSize(long handle, int width, int height);

    public static native void effectSetOutputSize(long handle, int width, int height);

    public static native void effectInitFrameBuffer(long handle, int width, int height);

    public static native void effectDestroyFrameBuffer(long handle);

    public static native void effectSetIntensity(long handle, float intensity);

    public static native boolean effectHasIntensity(long handle);

    public static native void effectSetTransformMatrix(long handle, float[] matrix);


    //Image process
    public static native long offScreenCreate(Object object);

    public static native boolean offScreenInit(long handle, int x, int y);

    public static native boolean offScreenIsInited(long handle);

    public static native void offScreenProcessBitmap(long handle, Bitmap bliBitmap, int fxType, AssetManager assetManager);

    public static native byte[] offScreenProcessJpeg(long handle, byte[] source, int fxType, AssetManager assetManager);

    /**
     * The third argument is an effect handle rather than an off-screen handle, so an effect built
     * with the effect methods can be applied to JPEG bytes here.
     */
    public static native byte[] offScreenProcessJpegByCEffect(long handle, byte[] source, long effectHanle);

    public static native void offScreenRelease(long handle);

    /**
     * The first argument is expected to be a WeakReference to a CEffect. A null argument, or a
     * reference whose target has been collected, silently drops the event, so the reference never
     * keeps the effect alive.
     */
    private static void effectPostEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
        if (mediaplayer_ref == null) {
            return;
        }
        CEffect player = (CEffect) ((WeakReference) mediaplayer_ref).get();
        if (player == null) {
            return;
        }
        player.onNativeEvent(what, arg1, arg2, obj);
    }


    /**
     * Same unwrapping as the effect callback, but the target is an OffScreenProcessor, and a null
     * or cleared reference again drops the event.
     */
    private static void offScreenPostEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
        if (mediaplayer_ref == null) {
            return;
        }
        OffScreenProcessor player = (OffScreenProcessor) ((WeakReference) mediaplayer_ref).get();
        if (player == null) {
            return;
        }
        player.onNativeEvent(what, arg1, arg2, obj);
    }


}
