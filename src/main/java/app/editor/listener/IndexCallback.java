/*
 * Reports the focused index, both when it is selected and when it changes.
 */
package app.editor.listener;

public interface IndexCallback {
    void onIndexSelected(int currentFocusIndex);

    void onIndexChanged(int currentFocusIndex);
}
