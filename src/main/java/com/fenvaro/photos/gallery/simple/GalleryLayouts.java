package com.fenvaro.photos.gallery.simple;

/**
 * Layouts of the media grid cells.
 */
public final class GalleryLayouts {

    public static final int IMAGE_ITEM = R.layout.gallery_item_image;

    public static final int IMAGE_ZOOM_ITEM = R.layout.gallery_item_image_zoom;

    public static final int VIDEO_ITEM = R.layout.gallery_item_video;

    public static final int VIDEO_ZOOM_ITEM = R.layout.gallery_item_video_zoom;

    public static final int AD_ITEM = R.layout.gallery_item_ad;

    // The picker's cells: photo, video (one layout), the camera tile, a slot of the chosen strip
    public static final int MEDIA_ITEM_LAYOUT = R.layout.gallery_item_select;

    public static final int SYSTEM_ITEM_LAYOUT = R.layout.gallery_item_select;

    public static final int CLICKABLE_ITEM_LAYOUT = R.layout.gallery_item_camera;

    public static final int SELECTION_ITEM_LAYOUT = R.layout.gallery_item_selection;

    public static final int galleryScrollView = R.layout.gallery_scroll_view;

    public static final int cutoutAlbumChildrenActivity = R.layout.gallery_activity_cutout_album;

    public static final int cutoutAlbumChildrenFragment = R.layout.gallery_fragment_cutout_album;

    public static final int fragment_cutout_detail = R.layout.gallery_fragment_cutout_detail;
}
