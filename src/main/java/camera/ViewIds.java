/*
 * Gathers the camera widgets' view ids under constants that hold the same values as their R.id
 * entries, so camera code can look up views through this one class. The private constructor
 * prevents instances.
 */
package camera;

import app.camera.R;

/**
 * View ids of the camera widgets.
 */
public final class ViewIds {
    public static final int categoryTitle = R.id.categoryTitle;
    public static final int countDownText = R.id.countDownText;
    public static final int fcd_btn_cancel = R.id.fcd_btn_cancel;
    public static final int fcd_btn_confirm = R.id.fcd_btn_confirm;
    public static final int fcd_list = R.id.fcd_list;
    public static final int fcd_title = R.id.fcd_title;
    public static final int fci_icon = R.id.fci_icon;
    public static final int fci_name = R.id.fci_name;
    public static final int tabIcon = R.id.tabIcon;
    public static final int tabTitle = R.id.tabTitle;
    public static final int top_more_animation_layout = R.id.top_more_animation_layout;
    public static final int top_more_item_img = R.id.top_more_item_img;
    public static final int top_more_item_text = R.id.top_more_item_text;
    public static final int top_more_recyclerview = R.id.top_more_recyclerview;
    public static final int top_more_root_layout = R.id.top_more_root_layout;

    /**
     * The constructor is private so the class serves only as a holder of constants.
     */
    private ViewIds() {
    }
}
