package res.ids;

/**
 * Drawables of the album list.
 */
public final class DrawableRes {

    public static final int CHECKBOX = res.R.drawable.gallery_ic_select;

    public static final int OTHER_ALBUM_PLACEHOLDER = res.R.drawable.album_thumb_error;
}
