/*
 * Maps the names the editor code uses for layouts to ids in the generated R.layout class, one
 * static final int per name, with no methods or state. Many fields are camelCase forms of
 * snake_case resource names, so the field name and the layout file name differ; the R reference on
 * the right is the name to search for. Each value is what LayoutInflater.inflate or setContentView
 * takes. Like every resource id, it is a plain int the compiler cannot tell apart from a string or
 * drawable id.
 */
package app.editor.view;

import app.camera.R;

/**
 * The layouts this code names, under the names it uses: each one is the app's R.layout entry.
 */
public final class LayoutRes {
    /**
     * The private constructor keeps the final class from being instantiated, so it only carries
     * constants.
     */
    private LayoutRes() {
    }

    /**
     * activityPhotoEditor reads R.layout.activity_photo_editor, generated from the layout file of
     * that name. Renaming the file changes the R field and breaks this line at compile time, while
     * renaming only this field leaves the layout untouched.
     */
    public static final int activityPhotoEditor = R.layout.activity_photo_editor;
    /**
     * Fields are sorted in ASCII order of their names, with capitals before the underscore. That
     * is why activityPhotoEditor comes before activity_editor_setting, and dialogConfirm before
     * dialog_confirm.
     */
    public static final int activity_editor_setting = R.layout.activity_editor_setting;
    public static final int activity_storage = R.layout.activity_storage;
    public static final int activity_zoom_image = R.layout.activity_zoom_image;
    public static final int adapter_cutout_title = R.layout.adapter_cutout_title;
    public static final int adapter_layer = R.layout.adapter_layer;
    public static final int adapter_mosaic = R.layout.adapter_mosaic;
    public static final int bottomItem = R.layout.bottom_item;
    public static final int categoryBackgroundFragment = R.layout.category_background_fragment;
    public static final int collageEditItem = R.layout.collage_edit_item;
    public static final int cutoutCategoryItem = R.layout.cutout_category_item;
    public static final int dialogCancelOperate = R.layout.dialog_cancel_operate;
    /**
     * dialogConfirm and dialog_confirm on the next line hold the same id, R.layout.dialog_confirm,
     * so code using either name inflates the same layout. Editing one line without the other would
     * make the two names point at different layouts.
     */
    public static final int dialogConfirm = R.layout.dialog_confirm;
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int dialog_message = R.layout.dialog_message;
    public static final int dialog_popup_type_switch = R.layout.dialog_popup_type_switch;
    public static final int downloadItem = R.layout.download_item;
    public static final int editRadioLayoutItem = R.layout.edit_radio_layout_item;
    public static final int editRadioRatioItem = R.layout.edit_radio_ratio_item;
    public static final int editor_fragment_cutout = R.layout.editor_fragment_cutout;
    public static final int fragmentCategoryFocus = R.layout.fragment_category_focus;
    public static final int fragmentCategoryVignette = R.layout.fragment_category_vignette;
    public static final int fragmentCrop = R.layout.fragment_crop;
    public static final int fragmentFilterPanel = R.layout.fragment_filter_panel;
    public static final int fragmentRosyWhiten = R.layout.fragment_rosy_whiten;
    public static final int fragmentSave = R.layout.fragment_save;
    public static final int fragmentWhiteBalance = R.layout.fragment_white_balance;
    public static final int fragment_border = R.layout.fragment_border;
    public static final int fragment_category_brush = R.layout.fragment_category_brush;
    public static final int fragment_category_main = R.layout.fragment_category_main;
    public static final int fragment_category_operate = R.layout.fragment_category_operate;
    public static final int fragment_category_skin = R.layout.fragment_category_skin;
    public static final int fragment_curves_panel = R.layout.fragment_curves_panel;
    public static final int fragment_dual_exposure = R.layout.fragment_dual_exposure;
    public static final int fragment_free_background = R.layout.fragment_free_background;
    public static final int fragment_free_operate = R.layout.fragment_free_operate;
    public static final int fragment_poster_cover = R.layout.fragment_poster_cover;
    public static final int fragment_poster_cover_multiple = R.layout.fragment_poster_cover_multiple;
    public static final int fragment_poster_operate = R.layout.fragment_poster_operate;
    public static final int fragment_ratio = R.layout.fragment_ratio;
    public static final int fragment_text_editor = R.layout.fragment_text_editor;
    public static final int fragment_thumbnail_list = R.layout.fragment_thumbnail_list;
    public static final int fragment_thumbnail_list_second = R.layout.fragment_thumbnail_list_second;
    public static final int fragment_tune_edit = R.layout.fragment_tune_edit;
    public static final int imageLayerItem = R.layout.image_layer_item;
    public static final int itemBackground = R.layout.item_background;
    public static final int itemBrushColor = R.layout.item_brush_color;
    /**
     * itemCategory here and item_category further down both read R.layout.item_category, another
     * pair of names for one id. itemPosterCover and item_poster_cover are a third such pair.
     */
    public static final int itemCategory = R.layout.item_category;
    public static final int itemCover = R.layout.item_cover;
    public static final int itemCropRatio = R.layout.item_crop_ratio;
    public static final int itemFile = R.layout.item_file;
    public static final int itemFilter = R.layout.item_filter;
    public static final int itemIcon = R.layout.item_icon;
    public static final int itemMedia = R.layout.item_media;
    public static final int itemMediaVariant = R.layout.item_media_variant;
    public static final int itemMenu = R.layout.item_menu;
    public static final int itemPath = R.layout.item_path;
    /**
     * itemPosterCover and itemPosterCoverCompact are distinct ids, item_poster_cover and
     * item_poster_cover_compact. Only the first has a snake_case twin in this class.
     */
    public static final int itemPosterCover = R.layout.item_poster_cover;
    public static final int itemPosterCoverCompact = R.layout.item_poster_cover_compact;
    public static final int itemSimpleThumb = R.layout.item_simple_thumb;
    public static final int itemTemplate = R.layout.item_template;
    public static final int itemThumb = R.layout.item_thumb;
    public static final int item_category = R.layout.item_category;
    public static final int item_category_multiple = R.layout.item_category_multiple;
    public static final int item_collage_thumbnail = R.layout.item_collage_thumbnail;
    public static final int item_font = R.layout.item_font;
    public static final int item_free_background = R.layout.item_free_background;
    public static final int item_icon_color = R.layout.item_icon_color;
    public static final int item_image = R.layout.item_image;
    /**
     * item_image_grid and item_image_grid_fallback are two separate layouts. Which one gets
     * inflated is decided by whoever uses them; this class only supplies both ids.
     */
    public static final int item_image_grid = R.layout.item_image_grid;
    public static final int item_image_grid_fallback = R.layout.item_image_grid_fallback;
    public static final int item_poster_cover = R.layout.item_poster_cover;
    public static final int item_progress = R.layout.item_progress;
    public static final int item_ratio = R.layout.item_ratio;
    public static final int item_text_chip = R.layout.item_text_chip;
    public static final int item_text_tab = R.layout.item_text_tab;
    public static final int layerPopup = R.layout.layer_popup;
    public static final int photoThumbItem = R.layout.photo_thumb_item;
    /**
     * photoThumbItem and photoThumbItemSupported read two different layouts, photo_thumb_item and
     * photo_thumb_item_supported.
     */
    public static final int photoThumbItemSupported = R.layout.photo_thumb_item_supported;
    public static final int popup_color = R.layout.popup_color;
    public static final int shapeViewLayout = R.layout.shape_view_layout;
    public static final int splicingCoverFragment = R.layout.splicing_cover_fragment;
    public static final int textBackgroundItem = R.layout.text_background_item;
    /**
     * topItem maps to top_item, and bottomItem above maps to bottom_item, following the same
     * camelCase-to-snake_case pattern as most fields here.
     */
    public static final int topItem = R.layout.top_item;
}
