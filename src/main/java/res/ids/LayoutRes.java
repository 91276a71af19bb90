package res.ids;

/**
 * Layouts of the gallery pages.
 */
public final class LayoutRes {

    public static final int timeLine = res.R.layout.fragment_media_list;
}
