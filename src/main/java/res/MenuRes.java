package res;

/**
 * Popup menus of the private detail screen: an item that has a private copy, a video, any other item.
 */
public final class MenuRes {

    public static final int privateCopy = R.menu.gallery_menu_private_copy_detail;

    public static final int video = R.menu.gallery_menu_video_detail;

    public static final int normal = R.menu.gallery_menu_image_detail;
}
