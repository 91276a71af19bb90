package res;

/**
 * Colours of the native ad views, read from R.
 */
public final class AdsColorIds {
    public static final int background = R.color.ads_background;

    private AdsColorIds() {
    }
}
