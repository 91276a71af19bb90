package app.ids;

/**
 * View ids of the shop screens, read from R.
 */
public final class ShopIds {
    public static final int stickerShopList = R.id.sticker_shop_list;
    public static final int backgroundList = R.id.background_list;
    public static final int backgroundRoot = R.id.background_root;
    public static final int backgroundEmpty = R.id.background_empty;
    public static final int backgroundToolbar = R.id.background_toolbar;
    public static final int updateImage = R.id.update_image;
    public static final int updateCancel = R.id.update_cancel;
    public static final int updateConfirm = R.id.update_confirm;
    public static final int stickerShopDetail = R.id.sticker_shop_detail;
    public static final int stickerShowContainer = R.id.sticker_show_container;
    public static final int iv_close = R.id.iv_close;
    public static final int iv_group_background = R.id.iv_group_background;
    public static final int iv_group_icon = R.id.iv_group_icon;
    public static final int tv_group_name = R.id.tv_group_name;
    public static final int tv_sticker_count = R.id.tv_sticker_count;
    public static final int tv_download = R.id.tv_download;
    public static final int pv_download_progress = R.id.pv_download_progress;
    public static final int tv_use = R.id.tv_use;
    public static final int categoryLayout = R.id.category_layout;
    public static final int categoryImage = R.id.category_image;
    public static final int categoryTitle = R.id.category_title;
    public static final int detailRootId = R.id.shop_detail_root;
    public static final int fragmentContainerId = R.id.shop_detail_container;
    public static final int root_layout = R.id.shop_detail_content;
    public static final int preview_image = R.id.shop_detail_preview;
    public static final int close_button = R.id.shop_detail_close;
    public static final int progress_view = R.id.shop_detail_progress;
    public static final int download_button = R.id.shop_detail_download;

    private ShopIds() {
    }
}
