package app.editor.view;

import app.camera.R;

/**
 * The animations this code names, under the names it uses: each one is the app's R.anim entry.
 */
public final class AnimRes {
    private AnimRes() {
    }

    public static final int activity_exit = R.anim.activity_exit;
    public static final int panelEnter = R.anim.panel_enter;
    public static final int panelExit = R.anim.panel_exit;
    public static final int panel_enter = R.anim.panel_enter;
    public static final int panel_exit = R.anim.panel_exit;
    public static final int shopEnter = R.anim.shop_enter;
    public static final int shopExit = R.anim.shop_exit;
    public static final int shop_enter = R.anim.shop_enter;
    public static final int shop_exit = R.anim.shop_exit;
    public static final int slideDown = R.anim.slide_down;
}
