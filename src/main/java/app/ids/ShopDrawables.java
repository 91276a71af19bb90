/*
 * Gives the shop screens' drawable resource ids short names that callers pass wherever a drawable
 * id is wanted. Each constant copies one R.drawable field when the class loads, and the class
 * holds no other state.
 */
package app.ids;

/**
 * Drawables of the shop screens, read from R.
 */
public final class ShopDrawables {
    public static final int placeholder = R.drawable.shop_placeholder;
    public static final int groupPlaceholder = R.drawable.shop_group_placeholder;
    public static final int progress_background = R.drawable.shop_progress_background;
    public static final int lightBackground = R.drawable.shop_light_background;
    public static final int selectedBackground = R.drawable.shop_selected_background;
    public static final int unselectedBackground = R.drawable.shop_unselected_background;
    public static final int iconExpanded = R.drawable.shop_panel_expanded;
    public static final int iconCollapsed = R.drawable.shop_panel_collapsed;
    public static final int ic_add_custom_sticker = R.drawable.shop_add_custom_sticker;
    public static final int colorChecked = R.drawable.shop_color_checked;
    public static final int colorCheckedDefault = R.drawable.shop_color_checked_default;

    /**
     * The private constructor keeps the class from being instantiated, since it only holds these
     * ids.
     */
    private ShopDrawables() {
    }
}
