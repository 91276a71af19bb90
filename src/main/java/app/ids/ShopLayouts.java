/*
 * Names the shop screens' layout resources for inflation. Like ShopIds, it often keeps several
 * names for one resource file, so callers with different naming habits inflate the same layout.
 * Several screens come as a default and a white variant pair (background list, shop grid, free
 * shop), and tab items come in dark and light. The caller picks which one of each pair to inflate.
 */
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
    public static final int shopLayout = R.layout.activity_shop;
    public static final int shopFragment = R.layout.fragment_shop;
    public static final int tabItemDark = R.layout.shop_tab_item_dark;
    public static final int tabItemLight = R.layout.shop_tab_item_light;
    public static final int optionItemLayout = R.layout.shop_option_item;
    public static final int choiceItemLayout = R.layout.shop_choice_item;
    /**
     * posterLayout and freeBackgroundLayout both inflate activity_poster_shop, so both screens
     * share one layout and therefore one set of view ids.
     */
    public static final int posterLayout = R.layout.activity_poster_shop;
    public static final int freeBackgroundLayout = R.layout.activity_poster_shop;
    /**
     * LAYOUT_POSTER_DEFAULT equals LAYOUT_DEFAULT, and LAYOUT_POSTER_WHITE equals LAYOUT_WHITE.
     * The poster grid and the plain grid use the same two files.
     */
    public static final int LAYOUT_POSTER_DEFAULT = R.layout.fragment_shop_grid_default;
    public static final int LAYOUT_POSTER_WHITE = R.layout.fragment_shop_grid_white;
    public static final int LAYOUT_DEFAULT = R.layout.fragment_shop_grid_default;
    public static final int LAYOUT_WHITE = R.layout.fragment_shop_grid_white;
    public static final int fragment_free_shop = R.layout.fragment_free_shop;
    public static final int fragment_free_shop_white = R.layout.fragment_free_shop_white;
    /**
     * Three names share one shop_grid_item layout, whose views are reached through the item_* ids
     * in ShopIds.
     */
    public static final int backgroundItemLayout = R.layout.shop_grid_item;
    public static final int freeBackgroundItemLayout = R.layout.shop_grid_item;
    public static final int itemFreeBackground = R.layout.shop_grid_item;
    public static final int stickerPanel = R.layout.shop_sticker_panel;
    public static final int groupItem = R.layout.shop_panel_group_item;
    public static final int itemSticker = R.layout.shop_sticker_item;
    public static final int itemStickerSquare = R.layout.shop_sticker_item_square;
    public static final int stickerGrid = R.layout.shop_sticker_grid;
    public static final int fragment_sticker_custom_show = R.layout.fragment_sticker_custom_show;
    public static final int itemColor = R.layout.shop_color_item;

    /**
     * The private constructor keeps the class from being instantiated, since it only holds these
     * ids.
     */
    private ShopLayouts() {
    }
}
