/*
 * Maps the view ids that the shop screens' code looks up to R.id entries, under several naming
 * styles at once. Many constants are aliases: one R.id value appears under two or three names, so
 * code using either name reaches the same view. Each constant is a plain copy made when the class
 * loads, so repointing one alias leaves the others on the old id.
 */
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
    /**
     * detailRootId through download_button all point at shop_detail_* ids, with camelCase,
     * snake_case and "Id"-suffixed names side by side; go by the R field, not the name style.
     */
    public static final int detailRootId = R.id.shop_detail_root;
    public static final int fragmentContainerId = R.id.shop_detail_container;
    public static final int root_layout = R.id.shop_detail_content;
    public static final int preview_image = R.id.shop_detail_preview;
    public static final int close_button = R.id.shop_detail_close;
    public static final int progress_view = R.id.shop_detail_progress;
    public static final int download_button = R.id.shop_detail_download;
    public static final int shopRootId = R.id.shop_root;
    public static final int backgroundLayoutId = R.id.shop_background;
    public static final int viewPagerId = R.id.shop_pager;
    public static final int rootLayout = R.id.shop_home_root;
    public static final int posterList = R.id.shop_poster_types;
    public static final int splicingList = R.id.shop_splicing_types;
    public static final int tabLayout = R.id.shop_tabs;
    public static final int pager = R.id.shop_home_pager;
    public static final int bottomLayout = R.id.shop_bottom;
    public static final int tabTitle = R.id.shop_tab_title;
    public static final int optionContainer = R.id.option_container;
    public static final int optionLabel = R.id.option_label;
    public static final int choiceContainer = R.id.choice_container;
    public static final int choiceLabel = R.id.choice_label;
    /**
     * backButtonId and closeButtonId share R.id.shop_back, and titleTextId and titleId share
     * R.id.shop_title. Callers using either name get the same view, so a layout that needs a
     * separate close button or title needs a new id here rather than an edit to one line.
     */
    public static final int backButtonId = R.id.shop_back;
    public static final int titleTextId = R.id.shop_title;
    public static final int titleId = R.id.shop_title;
    public static final int closeButtonId = R.id.shop_back;
    /**
     * contentLayoutId and secondaryLayoutId are both R.id.shop_screen_content, and containerId and
     * contentContainerId are both R.id.shop_screen_container. Despite their names, they never tell
     * two different views apart.
     */
    public static final int rootLayoutId = R.id.shop_screen_root;
    public static final int contentLayoutId = R.id.shop_screen_content;
    public static final int secondaryLayoutId = R.id.shop_screen_content;
    public static final int containerId = R.id.shop_screen_container;
    public static final int contentContainerId = R.id.shop_screen_container;
    public static final int RECYCLER_VIEW = R.id.shop_grid;
    public static final int EMPTY_LAYOUT = R.id.shop_grid_empty;
    public static final int CONTAINER_LAYOUT = R.id.shop_grid_root;
    public static final int free_shop_recycler = R.id.free_shop_recycler;
    public static final int free_shop_root = R.id.free_shop_root;
    /**
     * The item_* ids are named three times over (background..., freeBackground... and plain
     * names), and every name reaches the same views of one grid item. For example,
     * backgroundThumbnail, freeBackgroundThumbnail and backgroundImage all equal
     * R.id.item_thumbnail. This matches ShopLayouts, where the three item layouts are all
     * shop_grid_item.
     */
    public static final int backgroundThumbnail = R.id.item_thumbnail;
    public static final int backgroundAction = R.id.item_action;
    public static final int progressView = R.id.item_progress;
    public static final int backgroundProgressText = R.id.item_progress_text;
    public static final int backgroundOverlay = R.id.item_overlay;
    public static final int freeBackgroundThumbnail = R.id.item_thumbnail;
    public static final int freeBackgroundAction = R.id.item_action;
    public static final int freeBackgroundProgressText = R.id.item_progress_text;
    public static final int backgroundImage = R.id.item_thumbnail;
    public static final int downloadButton = R.id.item_action;
    public static final int progressText = R.id.item_progress_text;
    public static final int progressLayout = R.id.item_overlay;
    /**
     * badgeImage is the only item_* id with a single name here.
     */
    public static final int badgeImage = R.id.item_badge;
    /**
     * The panel_* ids each have one name. Their views belong to the sticker panel layout that
     * ShopLayouts names stickerPanel and groupItem.
     */
    public static final int shopButton = R.id.panel_shop;
    public static final int backButton = R.id.panel_back;
    public static final int addButton = R.id.panel_add;
    public static final int titleText = R.id.panel_title;
    public static final int panelContainer = R.id.panel_container;
    public static final int groupList = R.id.panel_groups;
    public static final int toggleImage = R.id.panel_toggle;
    public static final int stickerList = R.id.panel_stickers;
    public static final int viewPager = R.id.panel_pager;
    public static final int groupItemImage = R.id.panel_group_image;
    public static final int groupItemLayout = R.id.panel_group_layout;
    public static final int groupItemButton = R.id.panel_group_button;
    /**
     * These last ids carry no screen prefix in R and are used under their plain names.
     */
    public static final int stickerImage = R.id.sticker_image;
    public static final int colorImage = R.id.color_image;
    public static final int lockIcon = R.id.lock_icon;
    public static final int colorIcon = R.id.color_icon;
    public static final int rv_custom_stickers = R.id.rv_custom_stickers;

    /**
     * The private constructor keeps the class from being instantiated, since it only holds these
     * ids.
     */
    private ShopIds() {
    }
}
