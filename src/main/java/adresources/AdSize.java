/*
 * Names the native ad layout that each placement size inflates, each read from app.camera.R.
 */
package adresources;

/**
 * The layout of each native ad size, read from R.
 */
public final class AdSize {
    public static final int medium1 = app.camera.R.layout.ads_native;
    public static final int medium2 = app.camera.R.layout.ads_native;
    public static final int details = app.camera.R.layout.ads_native;
    /**
     * banner is the only size using the small native layout; every other size shares ads_native.
     */
    public static final int banner = app.camera.R.layout.ads_native_small;
    public static final int exit = app.camera.R.layout.ads_native;
    public static final int fullscreenSquare = app.camera.R.layout.ads_native;
    public static final int fullscreenTall = app.camera.R.layout.ads_native;

    private AdSize() {
    }
}
