/*
 * Holds the string ids of the album list and album pages, from res.R by its full name, the same
 * way as the layouts of this package.
 */
package res.ids;

/**
 * Strings of the album list and album pages.
 */
public final class StringRes {

    public static final int albums = res.R.string.albums;

    /**
     * The mark and cancel strings come as a pair, and the item's current state chooses which one
     * to show.
     */
    public static final int mark_top = res.R.string.mark_top;

    public static final int cancel_mark_top = res.R.string.cancel_mark_top;

    /**
     * These three strings name operations that are in progress.
     */
    public static final int deleting = res.R.string.deleting;

    public static final int renaming = res.R.string.renaming;

    public static final int restoring = res.R.string.restoring;

    public static final int private_album = res.R.string.private_album;

    public static final int recycle_bin_title = res.R.string.recycle_bin_title;

    public static final int recycle_bin_delete_hint = res.R.string.recycle_bin_delete_hint;

    /**
     * Three count strings: images only, videos only, or both.
     */
    public static final int image_count = res.R.string.image_count;

    public static final int video_count = res.R.string.video_count;

    public static final int image_video_count = res.R.string.image_video_count;
}
