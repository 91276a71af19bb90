package resources;

/**
 * String resource ids used as integer constants.
 */
public final class StringIds {
  public static final int STRING_ID_ONE = 2131558406;
  public static final int STRING_ID_TWO = 2131558409;
  public static final int STRING_ID_THREE = 2131558416;
  public static final int STRING_ID_FOUR = 2131558417;
  // menus of the gallery detail screens: the popup for an image or a video, the camera and file manager toolbars
  public static final int imageDetail = res.R.menu.gallery_menu_image_detail;
  public static final int videoDetail = res.R.menu.gallery_menu_video_detail;
  public static final int cameraDetail = res.R.menu.gallery_menu_camera_detail;
  public static final int fileManagerDetail = res.R.menu.gallery_menu_file_manager_detail;
}
