package app.editor.view;

/**
 * raw资源的id
 */
public final class ResourceIds {
    /**
     * A fixed number that must match the current build's resource table.
     */
    public static final int resId = 2131558400;
}
