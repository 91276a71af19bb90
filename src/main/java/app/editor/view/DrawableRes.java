/*
 * Collects the editor's drawable ids in one holder, each static final int copied from the
 * generated R class when this class initializes. It has no methods and no mutable state. Each
 * value is an ordinary Android resource id and can go wherever a drawable id is taken, such as
 * ImageView.setImageResource or ContextCompat.getDrawable. The ids are plain ints, so the compiler
 * does not check that one of these is used where a drawable is wanted rather than a string or
 * layout id.
 */
package app.editor.view;

import app.camera.R;

/**
 * The drawables this code names, under the names it uses: each one is the app's R.drawable entry.
 */
public final class DrawableRes {
    /**
     * The private constructor keeps the class from being instantiated, and final stops
     * subclassing, so the class serves only as a namespace for its static fields.
     */
    private DrawableRes() {
    }

    /**
     * Each field keeps the spelling of its R entry, whether upper case, snake_case or camelCase:
     * DEFAULT_BACKGROUND equals R.drawable.DEFAULT_BACKGROUND and alternate_background equals
     * R.drawable.alternate_background. Renaming a field does not rename the resource, and renaming
     * the resource breaks the matching line at compile time.
     */
    public static final int DEFAULT_BACKGROUND = R.drawable.DEFAULT_BACKGROUND;
    public static final int alternate_background = R.drawable.alternate_background;
    public static final int badgePrimary = R.drawable.badgePrimary;
    public static final int badgeSecondary = R.drawable.badgeSecondary;
    public static final int brushTexture = R.drawable.brushTexture;
    public static final int dialog_default_image = R.drawable.dialog_default_image;
    public static final int dualExposureCover = R.drawable.dualExposureCover;
    public static final int emptyItem = R.drawable.emptyItem;
    public static final int extra = R.drawable.extra;
    public static final int flipHorizontal = R.drawable.flipHorizontal;
    public static final int flipVertical = R.drawable.flipVertical;
    public static final int horizontalHandle = R.drawable.horizontalHandle;
    /**
     * The ic_op_* fields and the ic_operate_* fields further down read separate R entries even
     * where the suffix matches. ic_op_apply holds R.drawable.ic_op_apply and ic_operate_apply
     * holds R.drawable.ic_operate_apply, so using one in place of the other changes which drawable
     * is loaded.
     */
    public static final int ic_op_apply = R.drawable.ic_op_apply;
    public static final int ic_op_max = R.drawable.ic_op_max;
    public static final int ic_op_reset = R.drawable.ic_op_reset;
    public static final int ic_op_start = R.drawable.ic_op_start;
    public static final int ic_op_stop = R.drawable.ic_op_stop;
    public static final int ic_op_tracking_start = R.drawable.ic_op_tracking_start;
    public static final int ic_op_tracking_stop = R.drawable.ic_op_tracking_stop;
    public static final int ic_op_value = R.drawable.ic_op_value;
    public static final int ic_operate_apply = R.drawable.ic_operate_apply;
    public static final int ic_operate_reset = R.drawable.ic_operate_reset;
    public static final int ic_operate_scale_max = R.drawable.ic_operate_scale_max;
    public static final int ic_operate_scale_value = R.drawable.ic_operate_scale_value;
    public static final int ic_operate_start = R.drawable.ic_operate_start;
    public static final int ic_operate_stop = R.drawable.ic_operate_stop;
    public static final int ic_operate_tracking_start = R.drawable.ic_operate_tracking_start;
    public static final int ic_operate_tracking_stop = R.drawable.ic_operate_tracking_stop;
    public static final int ic_poster_apply_all = R.drawable.ic_poster_apply_all;
    public static final int ic_poster_big = R.drawable.ic_poster_big;
    public static final int ic_poster_down = R.drawable.ic_poster_down;
    public static final int ic_poster_icon = R.drawable.ic_poster_icon;
    public static final int ic_poster_inside = R.drawable.ic_poster_inside;
    public static final int ic_poster_outside = R.drawable.ic_poster_outside;
    public static final int ic_poster_small = R.drawable.ic_poster_small;
    public static final int ic_poster_up = R.drawable.ic_poster_up;
    public static final int ic_switch_badge = R.drawable.ic_switch_badge;
    /**
     * These seven label_action_* entries have ordinal names, first to seventh. Fields are sorted
     * as text, so fifth comes first and third comes last, and field order says nothing about their
     * sequence.
     */
    public static final int label_action_fifth = R.drawable.label_action_fifth;
    public static final int label_action_first = R.drawable.label_action_first;
    public static final int label_action_fourth = R.drawable.label_action_fourth;
    public static final int label_action_second = R.drawable.label_action_second;
    public static final int label_action_seventh = R.drawable.label_action_seventh;
    public static final int label_action_sixth = R.drawable.label_action_sixth;
    public static final int label_action_third = R.drawable.label_action_third;
    /**
     * magicDefault is its own R entry and belongs to none of the numbered sets below.
     */
    public static final int magicDefault = R.drawable.magicDefault;
    /**
     * The magicSet fields are separate constants, not an array. Set 10 runs Item0 to Item8, set 5
     * has Item0, Item1, Item2 and Item4, set 6 has Item2 to Item8, set 7 has Item0 to Item4, set 8
     * has Item0 to Item2 and set 9 has Item0 to Item3. Set 10 precedes set 5 because names sort as
     * text, with '1' before '5'. Picking an item by set and index therefore means naming the field
     * directly.
     */
    public static final int magicSet10Item0 = R.drawable.magicSet10Item0;
    public static final int magicSet10Item1 = R.drawable.magicSet10Item1;
    public static final int magicSet10Item2 = R.drawable.magicSet10Item2;
    public static final int magicSet10Item3 = R.drawable.magicSet10Item3;
    public static final int magicSet10Item4 = R.drawable.magicSet10Item4;
    public static final int magicSet10Item5 = R.drawable.magicSet10Item5;
    public static final int magicSet10Item6 = R.drawable.magicSet10Item6;
    public static final int magicSet10Item7 = R.drawable.magicSet10Item7;
    public static final int magicSet10Item8 = R.drawable.magicSet10Item8;
    public static final int magicSet5Item0 = R.drawable.magicSet5Item0;
    public static final int magicSet5Item1 = R.drawable.magicSet5Item1;
    public static final int magicSet5Item2 = R.drawable.magicSet5Item2;
    public static final int magicSet5Item4 = R.drawable.magicSet5Item4;
    public static final int magicSet6Item2 = R.drawable.magicSet6Item2;
    public static final int magicSet6Item3 = R.drawable.magicSet6Item3;
    public static final int magicSet6Item4 = R.drawable.magicSet6Item4;
    public static final int magicSet6Item5 = R.drawable.magicSet6Item5;
    public static final int magicSet6Item6 = R.drawable.magicSet6Item6;
    public static final int magicSet6Item7 = R.drawable.magicSet6Item7;
    public static final int magicSet6Item8 = R.drawable.magicSet6Item8;
    public static final int magicSet7Item0 = R.drawable.magicSet7Item0;
    public static final int magicSet7Item1 = R.drawable.magicSet7Item1;
    public static final int magicSet7Item2 = R.drawable.magicSet7Item2;
    public static final int magicSet7Item3 = R.drawable.magicSet7Item3;
    public static final int magicSet7Item4 = R.drawable.magicSet7Item4;
    public static final int magicSet8Item0 = R.drawable.magicSet8Item0;
    public static final int magicSet8Item1 = R.drawable.magicSet8Item1;
    public static final int magicSet8Item2 = R.drawable.magicSet8Item2;
    public static final int magicSet9Item0 = R.drawable.magicSet9Item0;
    public static final int magicSet9Item1 = R.drawable.magicSet9Item1;
    public static final int magicSet9Item2 = R.drawable.magicSet9Item2;
    public static final int magicSet9Item3 = R.drawable.magicSet9Item3;
    /**
     * Holding the int loads nothing; the drawable is only built when Resources is asked for this
     * id.
     */
    public static final int mosaic_placeholder = R.drawable.mosaic_placeholder;
    public static final int redoWhite = R.drawable.redoWhite;
    public static final int resetImage = R.drawable.resetImage;
    public static final int themedBackIcon = R.drawable.themedBackIcon;
    public static final int undoWhite = R.drawable.undoWhite;
    public static final int verticalHandle = R.drawable.verticalHandle;
}
