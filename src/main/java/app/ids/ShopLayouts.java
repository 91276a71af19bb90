package app.ids;

/**
 * Layouts of the shop screens, read from R.
 */
public final class ShopLayouts {
    public static final int stickerShopLayout = R.layout.activity_sticker_shop;
    public static final int stickerShowLayout = R.layout.activity_sticker_show;
    public static final int fragment_sticker_download = R.layout.fragment_sticker_download;
    public static final int fragment_sticker_download_background = R.layout.fragment_sticker_download_background;
    public static final int itemCategory = R.layout.item_category;
    public static final int itemCategoryGrid = R.layout.item_category_grid;
    public static final int shopDetailLayout = R.layout.activity_shop_detail;
    public static final int fragment_shop_detail = R.layout.fragment_shop_detail;
    public static final int backgroundListDefault = R.layout.fragment_background_list_default;
    public static final int backgroundListWhite = R.layout.fragment_background_list_white;
    public static final int updateDialog = R.layout.dialog_shop_update;

    private ShopLayouts() {
    }
}
