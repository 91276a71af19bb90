/*
 * Names the camera screen's layout resources. Each constant copies an R.layout id whose resource
 * name is snake case with a camera_ prefix, while most constant names are camel case.
 */
package app.camera;

/**
 * Layouts of the camera screen.
 */
public final class LayoutIds {
    /**
     * Constant and resource names differ by more than the prefix (dragItem is camera_drag_item,
     * proControlLayout is camera_pro_control), so look a layout up by its R.layout name rather
     * than guessing it from the constant.
     */
    public static final int dragItem = R.layout.camera_drag_item;
    public static final int layoutPhoto = R.layout.camera_layout_photo;
    public static final int layoutVideo = R.layout.camera_layout_video;
    public static final int popupGroupPrefItem = R.layout.camera_popup_group_pref_item;
    public static final int popupGroupPrefs = R.layout.camera_popup_group_prefs;
    public static final int popupGroupSettingItem = R.layout.camera_popup_group_setting_item;
    public static final int popupGroupAdItem = R.layout.camera_popup_group_ad_item;
    public static final int choiceListDialog = R.layout.camera_choice_list_dialog;
    public static final int popupIconListItem = R.layout.camera_popup_icon_list_item;
    public static final int popupIconListPrefs = R.layout.camera_popup_icon_list_prefs;
    public static final int tabItem = R.layout.camera_tab_item;
    public static final int top_more_item_view = R.layout.camera_top_more_item_view;
    public static final int top_more_view = R.layout.camera_top_more_view;
    public static final int choiceItem = R.layout.camera_choice_item;
    public static final int proControlLayout = R.layout.camera_pro_control;
    public static final int iconItemLayout = R.layout.camera_icon_item;
    public static final int layoutCategory = R.layout.camera_layout_category;
    public static final int fileChooser = R.layout.camera_file_chooser;
    public static final int fileItem = R.layout.camera_file_item;

    /**
     * Private; nothing creates this holder.
     */
    private LayoutIds() {
    }
}
