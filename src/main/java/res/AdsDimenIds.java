package res;

/**
 * Dimens of the native ad views, read from R.
 */
public final class AdsDimenIds {
    public static final int adsTextMargin = R.dimen.ads_text_margin;

    private AdsDimenIds() {
    }
}
