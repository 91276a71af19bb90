/*
 * Gathers integer codes for layer kinds together with resource ids used by the layer panels, all
 * as static final ints with no behaviour. The first six fields are literal codes. Every other
 * field copies an id from the generated R class, mostly R.string, but the ic_action_* and op_*
 * groups read R.drawable. Nothing in the types separates a layer code from a resource id, so any
 * int from here fits any int parameter, and a mix-up only shows at run time.
 */
package app.editor.view;

import app.camera.R;

/**
 * The kinds of editor layer (the modes Layer.getMode returns; the collage layer is 2) and the
 * strings and icons the layer panels name through this class.
 */
public final class LayerType {
    /**
     * The private constructor and the final class keep this a pure namespace that is never
     * instantiated or extended.
     */
    private LayerType() {
    }

    /**
     * The literal codes are 1, 3, 4, 5, 6 and 7, each distinct, so an equality test or switch over
     * them matches exactly one kind. The value 2 has no constant in this class. A new kind needs a
     * value not already used here, for example 8.
     */
    public static final int IMAGE = 1;
    public static final int MODE_FREE_SPLICING = 3;
    public static final int MODE_FREE_STUB = 4;
    public static final int STICKER = 5;
    public static final int TEXT = 6;
    public static final int DUAL_EXPOSURE = 7;
    /**
     * From here on the fields are resource ids, not layer codes. artCategory holds
     * R.string.artCategory, a number assigned by the generated R class that has no relation to the
     * 1 to 7 codes above, so it must never be compared with a layer mode.
     */
    public static final int artCategory = R.string.artCategory;
    public static final int background = R.string.background;
    public static final int background_add_label = R.string.background_add_label;
    public static final int beauty = R.string.beauty;
    public static final int blackWhite = R.string.blackWhite;
    /**
     * The seven blend_* fields are string ids only. Nothing in this class links a label to an
     * actual blending computation.
     */
    public static final int blend_add = R.string.blend_add;
    public static final int blend_darken = R.string.blend_darken;
    public static final int blend_lighten = R.string.blend_lighten;
    public static final int blend_multiply = R.string.blend_multiply;
    public static final int blend_normal = R.string.blend_normal;
    public static final int blend_overlay = R.string.blend_overlay;
    public static final int blend_screen = R.string.blend_screen;
    public static final int border = R.string.border;
    public static final int brightness = R.string.brightness;
    public static final int brushText = R.string.brushText;
    public static final int brush_default_text = R.string.brush_default_text;
    public static final int color_filter = R.string.color_filter;
    public static final int color_grading = R.string.color_grading;
    public static final int contrast = R.string.contrast;
    public static final int curve = R.string.curve;
    public static final int dialog_default_image_text = R.string.dialog_default_image_text;
    public static final int dialog_default_message = R.string.dialog_default_message;
    public static final int dual_exposure_select_image_first = R.string.dual_exposure_select_image_first;
    public static final int dual_exposure_status_empty = R.string.dual_exposure_status_empty;
    public static final int dual_exposure_status_selected = R.string.dual_exposure_status_selected;
    public static final int dual_exposure_title_brush = R.string.dual_exposure_title_brush;
    public static final int dual_exposure_title_opacity = R.string.dual_exposure_title_opacity;
    public static final int eraser = R.string.eraser;
    public static final int fileMissingMessage = R.string.fileMissingMessage;
    public static final int filterTitle = R.string.filterTitle;
    public static final int font_label_default = R.string.font_label_default;
    /**
     * The font labels are font_label_default plus second to tenth; this class has no
     * font_label_first. Text sorting puts eighth before fifth, so field order is not their
     * sequence.
     */
    public static final int font_label_eighth = R.string.font_label_eighth;
    public static final int font_label_fifth = R.string.font_label_fifth;
    public static final int font_label_fourth = R.string.font_label_fourth;
    public static final int font_label_ninth = R.string.font_label_ninth;
    public static final int font_label_second = R.string.font_label_second;
    public static final int font_label_seventh = R.string.font_label_seventh;
    public static final int font_label_sixth = R.string.font_label_sixth;
    public static final int font_label_tenth = R.string.font_label_tenth;
    public static final int font_label_third = R.string.font_label_third;
    public static final int fx = R.string.fx;
    public static final int graffiti = R.string.graffiti;
    public static final int hsl = R.string.hsl;
    /**
     * Unlike their neighbours, ic_action_first to ic_action_seventh read R.drawable. They are icon
     * ids for calls such as setImageResource, not text ids for getString.
     */
    public static final int ic_action_fifth = R.drawable.ic_action_fifth;
    public static final int ic_action_first = R.drawable.ic_action_first;
    public static final int ic_action_fourth = R.drawable.ic_action_fourth;
    public static final int ic_action_second = R.drawable.ic_action_second;
    public static final int ic_action_seventh = R.drawable.ic_action_seventh;
    public static final int ic_action_sixth = R.drawable.ic_action_sixth;
    public static final int ic_action_third = R.drawable.ic_action_third;
    public static final int mosaic = R.string.mosaic;
    public static final int multiple_sticker = R.string.multiple_sticker;
    /**
     * op_apply to op_value are drawables, while operate_apply to operate_tracking_stop below are
     * strings. There are eight of each, and the suffixes match except op_max and op_value, whose
     * string counterparts are operate_scale_max and operate_scale_value.
     */
    public static final int op_apply = R.drawable.op_apply;
    public static final int op_max = R.drawable.op_max;
    public static final int op_reset = R.drawable.op_reset;
    public static final int op_start = R.drawable.op_start;
    public static final int op_stop = R.drawable.op_stop;
    public static final int op_tracking_start = R.drawable.op_tracking_start;
    public static final int op_tracking_stop = R.drawable.op_tracking_stop;
    public static final int op_value = R.drawable.op_value;
    public static final int opacity = R.string.opacity;
    public static final int operate_apply = R.string.operate_apply;
    public static final int operate_reset = R.string.operate_reset;
    public static final int operate_scale_max = R.string.operate_scale_max;
    public static final int operate_scale_value = R.string.operate_scale_value;
    public static final int operate_start = R.string.operate_start;
    public static final int operate_stop = R.string.operate_stop;
    public static final int operate_tracking_start = R.string.operate_tracking_start;
    public static final int operate_tracking_stop = R.string.operate_tracking_stop;
    public static final int order = R.string.order;
    public static final int padding = R.string.padding;
    public static final int saveTitle = R.string.saveTitle;
    public static final int scale_too_large = R.string.scale_too_large;
    public static final int scale_too_small = R.string.scale_too_small;
    public static final int secondOptionText = R.string.secondOptionText;
    public static final int shareTitle = R.string.shareTitle;
    public static final int sharpen = R.string.sharpen;
    public static final int splice_sticker = R.string.splice_sticker;
    public static final int sticker = R.string.sticker;
    public static final int stitching = R.string.stitching;
    public static final int swap_hint = R.string.swap_hint;
    public static final int text = R.string.text;
    /**
     * toast_lower_limit and toast_upper_limit are separate entries from scale_too_small and
     * scale_too_large above; each of the four has its own R.string id.
     */
    public static final int toast_lower_limit = R.string.toast_lower_limit;
    public static final int toast_upper_limit = R.string.toast_upper_limit;
    public static final int transform = R.string.transform;
    public static final int white_balance = R.string.white_balance;
    public static final int width = R.string.width;
}
