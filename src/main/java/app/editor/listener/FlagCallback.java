package app.editor.listener;

/**
 * Flag callback for toggle interactions.
 */
public interface FlagCallback {
    /**
     * Toggle events of different shapes: a single flag, flags with values, or a flag with a
     * position.
     */
    void onFlagSet(boolean flag);

    void onAllFlagsChanged(boolean isChecked, boolean value, boolean value2);

    void onFlagsChanged(boolean isChecked, boolean value);

    /**
     * position names the row whose flag changed.
     */
    void onFlagChanged(boolean isChecked, int position);
}
