/*
 * Names the shop screens' string resources, with several names giving the same string.
 */
package app.ids;

/**
 * Strings of the shop screens, read from R.
 */
public final class ShopStrings {
    public static final int network_unavailable = R.string.shop_network_unavailable;
    public static final int downloaded = R.string.shop_downloaded;
    public static final int sticker_count_format = R.string.shop_sticker_count_format;
    public static final int idle_label = R.string.shop_use;
    public static final int backgroundTitle = R.string.shop_background_title;
    /**
     * Four names in all (with network_unavailable above) give shop_network_unavailable, and three
     * give shop_selected. One of those is SPLICING_SUCCESS, which therefore shows the selected
     * text.
     */
    public static final int NETWORK_UNAVAILABLE = R.string.shop_network_unavailable;
    public static final int no_network = R.string.shop_network_unavailable;
    public static final int STRING_NETWORK_ERROR = R.string.shop_network_unavailable;
    public static final int STRING_SELECTED = R.string.shop_selected;
    public static final int background_selected = R.string.shop_selected;
    public static final int SPLICING_SUCCESS = R.string.shop_selected;

    private ShopStrings() {
    }
}
