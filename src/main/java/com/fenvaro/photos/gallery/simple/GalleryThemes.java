package com.fenvaro.photos.gallery.simple;

/**
 * The gallery's light and dark themes, for popups made over a themed context.
 */
public final class GalleryThemes {

    public static final int darkTheme = R.style.GalleryTheme_Dark;

    public static final int lightTheme = R.style.GalleryTheme_Light;

}
