/*
 * Gives the editor views short names for dimension resource ids. Each constant copies the R.dimen
 * entry of exactly the same name, with R imported from app.camera. It shares its simple name with
 * app.camera.DimenRes, so code that needs both must write one of them fully qualified.
 */
package app.editor.view;

import app.camera.R;

/**
 * The dimensions this code names, under the names it uses: each one is the app's R.dimen entry.
 */
public final class DimenRes {
    /**
     * Private so the holder is used only through its static fields.
     */
    private DimenRes() {
    }

    /**
     * Unlike the camera holder, no prefix is added: every constant name here is identical to its
     * R.dimen name, whether snake case or camel case. A renamed resource therefore has to be
     * renamed here too, or this line stops compiling.
     */
    public static final int autoScrollStep = R.dimen.autoScrollStep;
    public static final int backgroundItemHeight = R.dimen.backgroundItemHeight;
    public static final int backgroundItemWidth = R.dimen.backgroundItemWidth;
    public static final int background_thumb_corner = R.dimen.background_thumb_corner;
    public static final int background_thumb_height = R.dimen.background_thumb_height;
    public static final int background_thumb_width = R.dimen.background_thumb_width;
    public static final int blur_circle_radius = R.dimen.blur_circle_radius;
    public static final int blur_dot_radius = R.dimen.blur_dot_radius;
    public static final int blur_handle_radius = R.dimen.blur_handle_radius;
    /**
     * borderSmall, borderMedium and borderLarge are three separate entries; each size comes from
     * the dimension resources, not from this class.
     */
    public static final int borderLarge = R.dimen.borderLarge;
    public static final int borderMedium = R.dimen.borderMedium;
    public static final int borderPadding = R.dimen.borderPadding;
    public static final int borderSmall = R.dimen.borderSmall;
    public static final int borderWidth = R.dimen.borderWidth;
    public static final int bottomPanelHeight = R.dimen.bottomPanelHeight;
    public static final int boundsHeight = R.dimen.boundsHeight;
    public static final int boundsWidth = R.dimen.boundsWidth;
    public static final int brushDimension = R.dimen.brushDimension;
    public static final int brush_blur = R.dimen.brush_blur;
    public static final int brush_border_width = R.dimen.brush_border_width;
    public static final int brush_default_size = R.dimen.brush_default_size;
    public static final int brush_size = R.dimen.brush_size;
    public static final int cornerRadius = R.dimen.cornerRadius;
    public static final int defaultBlurRadius = R.dimen.defaultBlurRadius;
    public static final int defaultInnerBorderWidth = R.dimen.defaultInnerBorderWidth;
    public static final int defaultOuterBorderWidth = R.dimen.defaultOuterBorderWidth;
    public static final int defaultSpacing = R.dimen.defaultSpacing;
    /**
     * The dual_exposure_* and mosaic_* names keep their underscores because each constant mirrors
     * its resource name exactly.
     */
    public static final int dual_exposure_thumb_corner_radius = R.dimen.dual_exposure_thumb_corner_radius;
    public static final int dual_exposure_thumb_size = R.dimen.dual_exposure_thumb_size;
    public static final int editorPadding = R.dimen.editorPadding;
    public static final int elementMinSize = R.dimen.elementMinSize;
    public static final int extraSpacing = R.dimen.extraSpacing;
    public static final int handleSize = R.dimen.handleSize;
    public static final int itemMargin = R.dimen.itemMargin;
    public static final int itemPadding = R.dimen.itemPadding;
    public static final int min_item_size = R.dimen.min_item_size;
    public static final int mosaic_corner_radius = R.dimen.mosaic_corner_radius;
    public static final int mosaic_image_size = R.dimen.mosaic_image_size;
    public static final int outlineDashSize = R.dimen.outlineDashSize;
    public static final int outlineShadowWidth = R.dimen.outlineShadowWidth;
    public static final int outlineStrokeWidth = R.dimen.outlineStrokeWidth;
    public static final int panel_item_height = R.dimen.panel_item_height;
    public static final int pickerCircleRadius = R.dimen.pickerCircleRadius;
    public static final int pickerCornerRadius = R.dimen.pickerCornerRadius;
    public static final int pickerPadding = R.dimen.pickerPadding;
    public static final int popup_switch_slide_offset = R.dimen.popup_switch_slide_offset;
    /**
     * Each poster corner radius, height and width has a *Compact twin with its own resource entry,
     * so changing one leaves the other as it was.
     */
    public static final int posterCornerRadius = R.dimen.posterCornerRadius;
    public static final int posterCornerRadiusCompact = R.dimen.posterCornerRadiusCompact;
    public static final int posterHeight = R.dimen.posterHeight;
    public static final int posterHeightCompact = R.dimen.posterHeightCompact;
    public static final int posterWidth = R.dimen.posterWidth;
    public static final int posterWidthCompact = R.dimen.posterWidthCompact;
    /**
     * The poster_cover_* entries are separate resources from the poster* ones above, so they have
     * different ids.
     */
    public static final int poster_cover_height = R.dimen.poster_cover_height;
    public static final int poster_cover_radius = R.dimen.poster_cover_radius;
    public static final int poster_cover_width = R.dimen.poster_cover_width;
    public static final int radioPadding = R.dimen.radioPadding;
    public static final int stickerItemHeight = R.dimen.stickerItemHeight;
    public static final int stickerItemWidth = R.dimen.stickerItemWidth;
    public static final int textSize = R.dimen.textSize;
    public static final int text_icon_size = R.dimen.text_icon_size;
    /**
     * Entries are sorted by character code, with capitals before underscores before lower case; a
     * duplicate constant name will not compile.
     */
    public static final int thumbSize = R.dimen.thumbSize;
}
