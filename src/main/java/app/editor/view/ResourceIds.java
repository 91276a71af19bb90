/*
 * Holds integer resource identifiers, one taken from the menu resources.
 */
package app.editor.view;

/**
 * raw资源的id
 */
public final class ResourceIds {
    public static final int resId = 2131558400;

    public static final int editor_toolbar_menu = app.camera.R.menu.editor_toolbar_menu;
}
