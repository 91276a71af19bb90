package com.fenvaro.photos.gallery.simple;

/**
 * Views and menu items of the cutout detail screen.
 */
public final class GalleryIdHelper {

    public static final int simple_detail_toolbar = R.id.simple_detail_toolbar;

    public static final int simple_detail_bottom_bar = R.id.simple_detail_bottom_bar;

    public static final int tv_title = R.id.tv_title;

    public static final int tv_subtitle = R.id.tv_subtitle;

    public static final int menu_gift = R.id.menu_gift;

    public static final int menu_save = R.id.menu_save;

    public static final int menu_rename = R.id.menu_rename;

    public static final int menu_info = R.id.menu_info;

    public static final int menu_print = R.id.menu_print;

    public static final int menu_open = R.id.menu_open;
}
