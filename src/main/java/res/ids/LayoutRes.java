/*
 * Holds the layout ids of the gallery's pages and activities, taken from res.R by its full name,
 * because this package has no R class of its own.
 */
package res.ids;

/**
 * Layouts of the gallery pages.
 */
public final class LayoutRes {

    /**
     * Unlike most fields here, this field's name differs from its layout's name.
     */
    public static final int timeLine = res.R.layout.fragment_media_list;

    public static final int fragment_album_children = res.R.layout.fragment_album_children;

    public static final int fragment_album = res.R.layout.fragment_album;

    public static final int fragment_private_album = res.R.layout.fragment_private_album;

    public static final int fragment_recycle_bin = res.R.layout.fragment_recycle_bin;

    /**
     * home and activity_album also differ from their layout names, so search for R.layout entries
     * by the value on the right.
     */
    public static final int home = res.R.layout.fragment_home_pager;

    public static final int activity_home = res.R.layout.activity_home;

    public static final int activity_album = res.R.layout.activity_lib_camera_album;

    public static final int searchFragment = res.R.layout.fragment_search;

    public static final int pickerActivity = res.R.layout.activity_gallery_picker;
}
