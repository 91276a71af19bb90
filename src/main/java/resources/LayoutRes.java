package resources;

/**
 * Layouts of the gallery's detail screens.
 */
public final class LayoutRes {
  public static final int detailFragment = res.R.layout.gallery_fragment_detail;
  public static final int detailBottomControlBar = res.R.layout.gallery_lib_detail_bottom_control_bar;
}
