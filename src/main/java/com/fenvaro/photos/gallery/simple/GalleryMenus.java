package com.fenvaro.photos.gallery.simple;

/**
 * The cutout detail's "more" menus.
 */
public final class GalleryMenus {

    public static final int cutout_detail_more = R.menu.gallery_cutout_detail_more;

    public static final int cutout_detail_more_other = R.menu.gallery_cutout_detail_more_other;
}
