package res;

/**
 * The gallery's dark and light themes, for the pages that wrap their inflater in one.
 */
public final class StyleRes {

    public static final int dark = R.style.GalleryTheme_Dark;

    public static final int light = R.style.GalleryTheme_Light;
}
