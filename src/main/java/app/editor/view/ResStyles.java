package app.editor.view;

import app.camera.R;

/**
 * The styles this code names, under the names it uses: each one is the app's R.style entry.
 */
public final class ResStyles {
    private ResStyles() {
    }

    public static final int base_dialog = R.style.base_dialog;
    public static final int editor_cutout_dialog = R.style.editor_cutout_dialog;
    public static final int popup_animation = R.style.popup_animation;
    public static final int popup_switch_dialog = R.style.popup_switch_dialog;
    public static final int toolbar_title_appearance = R.style.toolbar_title_appearance;
}
