package resources;

/**
 * Menu item ids of the gallery's detail screens.
 */
public final class ResId {
  public static final int menuSlideShow = res.R.id.action_slide_show;
}
