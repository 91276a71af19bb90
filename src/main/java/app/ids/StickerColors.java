/*
 * Names the shop screens' colour resources, including dark and light pairs for the status bar,
 * navigation bar, background and tab text. A few names are aliases of another colour, so changing
 * one entry here leaves its aliases on the old colour.
 */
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
    /**
     * darkBackground and lightBackground repeat defaultBackground and whiteBackground, and
     * posterStatusBar repeats statusBarDark.
     */
    public static final int darkBackground = R.color.shop_default_background;
    public static final int lightBackground = R.color.shop_white_background;
    public static final int defaultSelectedText = R.color.shop_selected_text_dark;
    public static final int defaultUnselectedText = R.color.shop_unselected_text_dark;
    public static final int selectedText = R.color.shop_selected_text;
    public static final int unselectedText = R.color.shop_unselected_text;
    public static final int fillColor = R.color.shop_fill;
    public static final int posterStatusBar = R.color.shop_status_bar_dark;
    public static final int progressColor = R.color.shop_progress;
    public static final int defaultSelected = R.color.shop_panel_selected;
    public static final int styledSelected = R.color.shop_panel_styled_selected;
    public static final int styledBackground = R.color.shop_panel_styled_background;
    /**
     * custom_sticker_background is the same colour as styledBackground.
     */
    public static final int custom_sticker_background = R.color.shop_panel_styled_background;

    /**
     * The private constructor keeps the class from being instantiated, since it only holds these
     * ids.
     */
    private StickerColors() {
    }
}
