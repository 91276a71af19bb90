/*
 * Maps the strings of the poster controls, the quality choices, the style dialog and the
 * saved-settings message to their R.string entries, under the same names. The fields are sorted
 * alphabetically, which keeps each group together by its prefix.
 */
package resource2;

import app.camera.R;

/**
 * The strings this code names, under the names it uses: each one is the app's R.string entry.
 */
public final class StringRes {
    /**
     * The class holds only constants and is never instantiated.
     */
    private StringRes() {
    }

    /**
     * The poster strings come in opposite pairs (big and small, up and down, inside and outside)
     * along with the scale-limit tips. Keep a pair's strings together when adding one.
     */
    public static final int poster_apply_all = R.string.poster_apply_all;
    public static final int poster_big = R.string.poster_big;
    public static final int poster_down = R.string.poster_down;
    public static final int poster_icon = R.string.poster_icon;
    public static final int poster_inside = R.string.poster_inside;
    public static final int poster_max_scale_tip = R.string.poster_max_scale_tip;
    public static final int poster_min_scale_tip = R.string.poster_min_scale_tip;
    public static final int poster_outside = R.string.poster_outside;
    public static final int poster_small = R.string.poster_small;
    public static final int poster_up = R.string.poster_up;
    /**
     * The quality strings are high, low and medium. Their alphabetical order here is not their
     * rank.
     */
    public static final int quality_high = R.string.quality_high;
    public static final int quality_low = R.string.quality_low;
    public static final int quality_medium = R.string.quality_medium;
    /**
     * This settings string stands alone between the quality and style groups only because of the
     * alphabetical order.
     */
    public static final int settings_saved = R.string.settings_saved;
    /**
     * Two style choices plus the title and message of the style dialog.
     */
    public static final int style_default = R.string.style_default;
    public static final int style_dialog_message = R.string.style_dialog_message;
    public static final int style_dialog_title = R.string.style_dialog_title;
    public static final int style_white = R.string.style_white;
}
