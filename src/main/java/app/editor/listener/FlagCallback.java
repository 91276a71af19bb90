package app.editor.listener;

/**
 * Flag callback for toggle interactions.
 */
public interface FlagCallback {
    /**
     * Toggle events of different shapes: a single flag, flags with values, or a flag with a
     * progress value.
     */
    void onFlagSet(boolean visible);

    void onAllFlagsChanged(boolean enabled, boolean useIndexShow, boolean autoRotate);

    void onFlagsChanged(boolean visible, boolean autoRotate);

    /**
     * progress is the seek bar value to show when the change comes from the user.
     */
    void onFlagChanged(boolean fromUser, int progress);
}
