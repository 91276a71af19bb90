package res;

/**
 * Native ad layouts, read from R.
 */
public final class AdsLayoutIds {
    public static final int smallNativeAd = R.layout.ads_native_small;

    private AdsLayoutIds() {
    }
}
