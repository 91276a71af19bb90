package resources;

/**
 * Layouts of the gallery's detail screens.
 */
public final class LayoutRes {
  public static final int detailFragment = res.R.layout.gallery_fragment_detail;
}
