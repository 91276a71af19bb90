package app.ids;

/**
 * Colours of the shop screens, read from R.
 */
public final class StickerColors {
    public static final int ringColor = R.color.shop_ring;
    public static final int defaultBackground = R.color.shop_default_background;
    public static final int whiteBackground = R.color.shop_white_background;
    public static final int statusBarDark = R.color.shop_status_bar_dark;
    public static final int navigationBarDark = R.color.shop_navigation_bar_dark;
    public static final int statusBarLight = R.color.shop_status_bar_light;
    public static final int navigationBarLight = R.color.shop_navigation_bar_light;

    private StickerColors() {
    }
}
