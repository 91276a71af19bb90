/*
 * Reports a mode switch together with its open state and history tool type.
 */
package app.editor.listener;

import app.history.HistoryManager2;

/**
 * Mode change callback.
 */
public interface ModeCallback {
    void onModeChanged(int mode, boolean isOpen, HistoryManager2.ToolType toolType);
}
